/*
 * Wraps one list of ProductItem. getProduct_list returns the same object passed to
 * setProduct_list, or null if none was set.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductItemWarp implements Serializable {
    ArrayList<ProductItem> product_list;

    public ArrayList<ProductItem> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<ProductItem> product_list) {
        this.product_list = product_list;
    }
}
