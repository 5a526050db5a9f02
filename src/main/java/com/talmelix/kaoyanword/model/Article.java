/*
 * Carries one article record as five strings, a title, a summary, two identifiers and the body
 * text, each read and written unchanged through its accessor pair and null until set.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

/**
 * All five fields are Strings, so Java serialization of an instance needs no extra handling.
 */
public class Article implements Serializable {
    private String at_title;
    private String at_summary;
    private String at_catid;
    private String at_aid;
    private String content;

    public String getAt_title() {
        return at_title;
    }

    public void setAt_title(String at_title) {
        this.at_title = at_title;
    }

    public String getAt_summary() {
        return at_summary;
    }

    public void setAt_summary(String at_summary) {
        this.at_summary = at_summary;
    }

    public String getAt_catid() {
        return at_catid;
    }

    public void setAt_catid(String at_catid) {
        this.at_catid = at_catid;
    }

    public String getAt_aid() {
        return at_aid;
    }

    public void setAt_aid(String at_aid) {
        this.at_aid = at_aid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
