/*
 * Holds one word entry: an int id, English and Chinese text, a phonetic string, an example
 * Sentence, a flag stored as an int, two untyped lists and a string id, plus cet4_rowid with
 * package access. Accessors store values as given, and only isShengci converts anything.
 */
package com.talmelix.kaoyanword.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Word extends BaseModel implements Serializable {
    int cet4_rowid;
    private int _id;
    private String english;
    private String chinese;
    private String phonetic;
    private Sentence example;
    private int isShengci;
    /**
     * sentenceList and daAn are raw ArrayLists, so nothing checks their element type at compile
     * time and callers must cast what they read.
     */
    private ArrayList sentenceList;
    private String at_id;
    private ArrayList daAn;

    public int getCet4_rowid() {
        return cet4_rowid;
    }

    public void setCet4_rowid(int cet4_rowid) {
        this.cet4_rowid = cet4_rowid;
    }
    public String getAt_id() {
        return at_id;
    }

    public void setAt_id(String at_id) {
        this.at_id = at_id;
    }

    public ArrayList getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(ArrayList sentenceList) {
        this.sentenceList = sentenceList;
    }
    public ArrayList getDaAn() {
        return daAn;
    }

    public void setDaAn(ArrayList daAn) {
        this.daAn = daAn;
    }

    public int get_id() {
        return _id;
    }

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public Sentence getExample() {
        return example;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setExample(Sentence example) {
        this.example = example;
    }

    /**
     * Returns true only when the stored int is exactly 1, so 0, 2 or -1 all give false. setShengci
     * stores any int without checking it.
     */
    public boolean isShengci() {
        return isShengci == 1;
    }

    public void setShengci(int shengci) {
        isShengci = shengci;
    }
}
