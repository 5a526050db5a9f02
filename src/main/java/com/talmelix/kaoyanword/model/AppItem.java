/*
 * Serializable grid tile: two display names, the link a tap opens and the event id logged on tap,
 * all set through plain setters.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class AppItem implements Serializable {
    private String itemname;
    private String showname;
    private String url;
    private String umengId;
    /**
     * This class has a getter but no setter for it, so code here never assigns it.
     */
    private String color;

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUmengId() {
        return umengId;
    }

    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }

    public String getColor() {
        return color;
    }
}
