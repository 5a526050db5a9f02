/*
 * Reuses the card of ListenerListItemView to show a detail entry, with the image url passed in by
 * the caller rather than read from the detail.
 */
package com.talmelix.kaoyanword.view;

import android.content.Context;

import com.talmelix.kaoyanword.model.ListenerDetail;

public class ListenerDetailItemView extends ListenerListItemView {

    public ListenerDetailItemView(Context context) {
        super(context);
    }

    public void bind(ListenerDetail detail, String bg) {
        show(bg, detail.getDetail_name(), detail.getDetail_desc());
    }
}
