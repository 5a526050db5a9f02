/*
 * Holds a single result string, stored and returned unchanged.
 */
package com.talmelix.kaoyanword.model;

public class Reward {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
