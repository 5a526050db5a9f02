/*
 * Plain mutable bean for one article entry with title, description, link, image and time strings,
 * each behind a getter and setter without checks.
 */
package com.talmelix.kaoyanword.model;

public class WbArticle {
    private String title;
    private String desc;
    private String url;
    private String img;
    /**
     * Kept as text; no parsing into a date happens here.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
