/*
 * Wraps two lists, one of Ds and one of WbArticle, behind accessors whose names differ from the
 * fields: dslist pairs with getDsArrayList and wb_articles with getArticles.
 */
package com.talmelix.kaoyanword.model;

import java.util.ArrayList;

public class DsWarp{
    ArrayList<Ds>dslist;
    ArrayList<WbArticle> wb_articles;

    public ArrayList<Ds> getDsArrayList() {
        return dslist;
    }

    public void setDsArrayList(ArrayList<Ds> dslist) {
        this.dslist = dslist;
    }
    public ArrayList<WbArticle> getArticles() {
        return wb_articles;
    }

    public void setArticles(ArrayList<WbArticle> wb_articles) {
        this.wb_articles = wb_articles;
    }
}
