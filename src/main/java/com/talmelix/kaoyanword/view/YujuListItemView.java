/*
 * Two-line row built in code, showing a word's English text at 16 sp above its Chinese text at 14
 * sp, with 12 dp padding. setWord fills both lines and recolors them from the current theme on
 * each call, giving the Chinese line its own color resource.
 */
package com.talmelix.kaoyanword.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.R;
import com.talmelix.kaoyanword.model.Word;

import unnamed.ThemeManager;

public class YujuListItemView extends LinearLayout {
    private TextView englishText;
    private TextView chineseText;

    public YujuListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        englishText = new TextView(context);
        englishText.setTextSize(16);
        chineseText = new TextView(context);
        chineseText.setTextSize(14);
        addView(englishText);
        addView(chineseText);
    }

    public void setWord(Word word) {
        englishText.setText(word.getEnglish());
        chineseText.setText(word.getChinese());
        englishText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        chineseText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.chinese_color));
    }
}
