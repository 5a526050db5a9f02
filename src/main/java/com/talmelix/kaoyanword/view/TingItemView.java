/*
 * Single-title row built in code: a 16 sp text with 14 dp padding, filled by bind from a TingInfo
 * and recolored from the current theme on each bind.
 */
package com.talmelix.kaoyanword.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.TingInfo;

import unnamed.ThemeManager;

public class TingItemView extends LinearLayout {
    private TextView titleText;

    public TingItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // For example, density 3.0 gives 42 px of padding on every side.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        addView(titleText);
    }

    public void bind(TingInfo info) {
        titleText.setText(info.getTitle());
        titleText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
    }
}
