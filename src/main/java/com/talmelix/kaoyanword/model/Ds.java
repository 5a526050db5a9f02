/*
 * Plain mutable holder of six string fields, each with a matching getter and setter and no checks,
 * so any unset field reads as null.
 */
package com.talmelix.kaoyanword.model;

public class Ds {
    private String picture2;
    private String content;
    private String note;
    /**
     * Kept as raw text; this class does no date parsing or formatting.
     */
    private String dateline;
    private String tts;
    private String translation;

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
