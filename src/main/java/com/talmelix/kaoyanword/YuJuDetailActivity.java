/*
 * Shows one article: the id and title come from the launching intent, a LoadArticleTask reads the
 * article from CetDatabase on a background thread, and the result is rendered as HTML in a single
 * TextView. onDestroy reports how long the screen stayed open.
 */
package com.talmelix.kaoyanword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Article;

import unnamed.AdSwitches;
import unnamed.CetDatabase;
import unnamed.ErrorReporter;
import unnamed.ThemeManager;

public class YuJuDetailActivity extends BaseActivity {

    private String articleId;
    TextView contentView;
    long startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuju_detail_lay);

        initViews();

        AdSwitches.isBannerAdEnabled();
        initTitleBar();
        loadArticle();
        startTime=System.currentTimeMillis();
    }

    @Override
    protected void applyTheme()
    {
        super.applyTheme();
        findViewById(R.id.yuju_detail_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
        contentView.setTextColor(ThemeManager.getInstance().getColor(this,R.color.common_text_color));

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        int delta=(int)(System.currentTimeMillis()-startTime);
        // Milliseconds since the end of onCreate, narrowed to int, become the value of this
        // analytics event.
        ErrorReporter.onEventValue(this,"tab_yuju_or_zuowen_detail_duartion",delta);
    }
    private void loadArticle() {
        articleId=getIntent().getStringExtra("at_aid");
        setTitleText(getIntent().getStringExtra("title"));
        // execute is called with no arguments; the task uses the id given to its constructor
        // instead of params.
        new LoadArticleTask(articleId).execute();
    }
    private void initViews() {

        contentView=(TextView)findViewById(R.id.articlecontent);
    }

    private void showArticle(Article article) {
        // A null result from the database leaves the text empty.
        if (contentView != null && article != null) {
            // The article content is HTML markup, turned into styled text before display.
            contentView.setText(Html.fromHtml(article.getContent()));
        }
    }
    private class LoadArticleTask extends AsyncTask<String,Void, Article> {

        private String articleId ;
        public LoadArticleTask(String id) {
            this.articleId = id;

        }
        @Override
        protected Article doInBackground(String... params) {
            return fetchArticle(params);
        }

        @Override
        protected void onPostExecute(Article article) {
            deliverArticle(article);
        }

        protected Article fetchArticle(String... params) {
            return CetDatabase.getInstance().getArticleContent(articleId);
        }
        protected void deliverArticle(Article article){
            // Reached through onPostExecute, so it runs on the main thread, where contentView may
            // be touched.
            super.onPostExecute(article);
            showArticle(article);
        }
    }
}
