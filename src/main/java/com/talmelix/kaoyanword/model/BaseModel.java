/*
 * Serializable base for list entries, tagging each one as a regular item or an ad through an int
 * type code.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    /**
     * Starts at 0, which equals TYPE_ITEM, until setItemType changes it.
     */
    int itemType;
    public boolean isAdType(){
        return (itemType == TYPE_AD);
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static int TYPE_ITEM = 0;
    public static int TYPE_AD = 1;
}
