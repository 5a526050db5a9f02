/*
 * Immutable serializable pair of an English sentence and its Chinese text, both set only by the
 * constructor.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;

public class Sentence implements Serializable {
    private String english;
    private String chinese;

    public Sentence(String english, String chinese) {
        this.english = english;
        this.chinese = chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }
}
