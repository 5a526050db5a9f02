/*
 * Immutable serializable range tagged by a letter string; the start and end bounds are stored as
 * given at construction, without any ordering check.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class Index implements Serializable {
    private String zimu;
    private int startRange;
    private int endRange;

    public Index(String zimu, int startRange, int endRange) {
        this.zimu = zimu;
        this.startRange = startRange;
        this.endRange = endRange;
    }

    public String getZimu() {
        return zimu;
    }

    public int getStartRange() {
        return startRange;
    }

    public int getEndRange() {
        return endRange;
    }
}
