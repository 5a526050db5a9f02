/*
 * Holds one list entry as four strings (an id, a title, a description and a background) and
 * extends BaseModel. Its three text fields match those in ListenerDetailWarp, and values are
 * stored exactly as given, null included.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class ListenerList extends BaseModel implements Serializable{
    /**
     * Package access lets same-package code assign these directly.
     */
    String listener_id;
    String listener_title;
    String listener_desc;
    String listener_bg;

    public String getListener_id() {
        return listener_id;
    }

    public void setListener_id(String listener_id) {
        this.listener_id = listener_id;
    }

    public String getListener_title() {
        return listener_title;
    }

    public void setListener_title(String listener_title) {
        this.listener_title = listener_title;
    }

    public String getListener_desc() {
        return listener_desc;
    }

    public void setListener_desc(String listener_desc) {
        this.listener_desc = listener_desc;
    }

    public String getListener_bg() {
        return listener_bg;
    }

    public void setListener_bg(String listener_bg) {
        this.listener_bg = listener_bg;
    }
}
