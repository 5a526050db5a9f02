/*
 * Read-only serializable product record with a name, package name, download link and icon link;
 * with no setters or constructor, its fields are only filled by deserialization or reflection.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class ProductItem implements Serializable {
    private String product_name;
    private String package_name;
    private String product_download_url;
    private String product_icon_url;

    public String getProduct_name() {
        return product_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getProduct_download_url() {
        return product_download_url;
    }

    public String getProduct_icon_url() {
        return product_icon_url;
    }
}
