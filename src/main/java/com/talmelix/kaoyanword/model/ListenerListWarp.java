/*
 * Wraps a single list of ListenerList entries. The getter returns the stored list itself, or null
 * before setListener_list is called.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenerListWarp implements Serializable {
    ArrayList<ListenerList>listener_list;

    public ArrayList<ListenerList> getListener_list() {
        return listener_list;
    }

    public void setListener_list(ArrayList<ListenerList> listener_list) {
        this.listener_list = listener_list;
    }
}
