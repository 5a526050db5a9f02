/*
 * Holds one detail entry as three strings, a name, a URL and a description, each read and written
 * unchanged; it also carries whatever it inherits from BaseModel.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class ListenerDetail extends BaseModel implements Serializable {
    /**
     * Package access lets same-package code set these without the setters.
     */
    String detail_name;
    String detail_url;
    String detail_desc;


    public String getDetail_name() {
        return detail_name;
    }

    public void setDetail_name(String detail_name) {
        this.detail_name = detail_name;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public void setDetail_desc(String detail_desc) {
        this.detail_desc = detail_desc;
    }

}
