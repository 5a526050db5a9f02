/*
 * Serializable group of TingInfo entries under one item name; getDetail returns the stored list
 * itself, so callers share it.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TingInfoWarp implements Serializable {
    private String itemname;
    private ArrayList<TingInfo> detail;

    public String getItemname() {
        return itemname;
    }

    public ArrayList<TingInfo> getDetail() {
        return detail;
    }
}
