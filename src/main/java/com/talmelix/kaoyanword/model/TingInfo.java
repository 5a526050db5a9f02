/*
 * Read-only title and url, extending BaseModel, with no setters.
 */
package com.talmelix.kaoyanword.model;

public class TingInfo extends BaseModel {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
