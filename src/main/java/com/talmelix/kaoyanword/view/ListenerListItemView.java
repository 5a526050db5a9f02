/*
 * Builds a vertical card in code: a cropped image 120 dp tall, a 16 sp title and a 14 sp
 * description, with 12 dp padding. Both bind methods fill it through show, which loads the image
 * and sets and recolors the texts.
 */
package com.talmelix.kaoyanword.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.ListenerList;

import unnamed.ThemeManager;

public class ListenerListItemView extends LinearLayout {
    private ImageView bgImage;
    private TextView titleText;
    private TextView descText;

    public ListenerListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Density turns dp into pixels; for example, at density 2.0 the padding is 24 px and the
        // image 240 px tall.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        bgImage = new ImageView(context);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImage, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * density)));
        titleText = new TextView(context);
        titleText.setTextSize(16);
        addView(titleText);
        descText = new TextView(context);
        descText.setTextSize(14);
        addView(descText);
    }

    public void bind(ListenerList item) {
        show(item.getListener_bg(), item.getListener_title(), item.getListener_desc());
    }

    protected void show(String image, String title, String desc) {
        // The image loader fills the view asynchronously and needs the init done in
        // WordApplication first.
        ImageLoader.getInstance().displayImage(image, bgImage);
        titleText.setText(title);
        descText.setText(desc);
        // Colors are set on every bind, so each rebind picks up the current theme's text color.
        titleText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        descText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
    }
}
