/*
 * Groups a title, a description, a background string and a list of ListenerDetail entries into one
 * serializable object. getListener_detail returns the stored list itself, so edits made through it
 * change this object.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenerDetailWarp implements Serializable {
    /**
     * Java serialization writes this list, and each ListenerDetail in it, along with the wrapper.
     * The list is null until setListener_detail runs.
     */
    ArrayList<ListenerDetail> listener_detail;
    String listener_desc;
    String listener_bg;
    String listener_title;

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

    public ArrayList<ListenerDetail> getListener_detail() {
        return listener_detail;
    }

    public void setListener_detail(ArrayList<ListenerDetail> listener_detail) {
        this.listener_detail = listener_detail;
    }
}
