package com.talmelix.kaoyanword.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.ListenerDetail;

import unnamed.ThemeManager;

public class ListenerDetailItemView extends LinearLayout {
    private ImageView bgImage;
    private TextView nameText;
    private TextView descText;

    public ListenerDetailItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        bgImage = new ImageView(context);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImage, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (80 * density)));
        nameText = new TextView(context);
        nameText.setTextSize(16);
        addView(nameText);
        descText = new TextView(context);
        descText.setTextSize(14);
        addView(descText);
    }

    public void bind(ListenerDetail detail, String bg) {
        ImageLoader.getInstance().displayImage(bg, bgImage);
        nameText.setText(detail.getDetail_name());
        descText.setText(detail.getDetail_desc());
        nameText.setTextColor(ThemeManager.getInstance().getColor2(getContext(), R.color.title_text_color));
        descText.setTextColor(ThemeManager.getInstance().getColor2(getContext(), R.color.common_text_color));
    }
}
