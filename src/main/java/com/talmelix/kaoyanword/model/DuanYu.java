/*
 * Builds an entry with three text fields from a JSON object string, and two lists of Word from
 * JSON array strings. Each parser catches its own failure, prints the stack trace and passes it to
 * ErrorReporter with the application context. It then leaves the affected fields as they were, so
 * callers never see an exception but may get null.
 */
package com.talmelix.kaoyanword.model;

import android.text.TextUtils;

import com.talmelix.kaoyanword.WordApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ErrorReporter;

public class DuanYu {
    String word;
    String duanyu;
    String yuju;

    public DuanYu() {
    }

    ArrayList<Word>duanyuList;

    /**
     * Null or empty input skips parsing. A missing key yields an empty string from optString,
     * while malformed JSON throws in the JSONObject constructor, so all three fields stay null.
     */
    public DuanYu(String duanyu)
    {
        if(!TextUtils.isEmpty(duanyu)){
            try {
                JSONObject object = new JSONObject(duanyu);
                this.word = object.optString("word");
                this.duanyu = object.optString("duanyu");
                this.yuju = object.optString("yuju");
            }catch (Exception e){
                e.printStackTrace();
                ErrorReporter.reportError(WordApplication.appContext,e);
            }
        }
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDuanyu() {
        return duanyu;
    }

    public void setDuanyu(String duanyu) {
        this.duanyu = duanyu;
    }

    public String getYuju() {
        return yuju;
    }

    public void setYuju(String yuju) {
        this.yuju = yuju;
    }
    public ArrayList<Word> getDuanyuList() {
        return duanyuList;
    }

    /**
     * Takes JSON text, not a list: for example [{"english":"a","chinese":"b"}] yields one Word
     * with those two values. The field is replaced only after every element is read. An empty
     * string keeps the previous list, and so does a non-object element, because optJSONObject
     * returns null for it and the next optString call throws.
     */
    public void setDuanyuList(String json) {
        try{
            if(!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                ArrayList<Word> dl = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Word word = new Word();
                    word.setEnglish(object.optString("english"));
                    word.setChinese(object.optString("chinese"));
                    dl.add(word);
                }
                this.duanyuList = dl;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext,e);
        }
    }
    public ArrayList<Word> getYujuList() {
        return yujuList;
    }

    /**
     * Parses exactly as setDuanyuList does, but stores the result in yujuList.
     */
    public void setYujuList(String json) {
        try{
            if(!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                ArrayList<Word> dl = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Word word = new Word();
                    word.setEnglish(object.optString("english"));
                    word.setChinese(object.optString("chinese"));
                    dl.add(word);
                }
                this.yujuList = dl;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext,e);
        }
    }

    ArrayList<Word>yujuList;

}
