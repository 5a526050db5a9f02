/*
 * Shows one of several lists, picked by the list_type query parameter of the launching intent's
 * data URI. onCreate builds the views and title bar, then loadListData reads list_type and
 * list_word, sets the title and starts WordLoadTask. On a worker thread the task fetches rows from
 * CetDatabase. For keyword-based phrase and sentence lists it falls back to a blocking Retrofit
 * call and caches the result. On the main thread it hands the list to YujuListAdapter. listType is
 * read again on every item click to decide between opening a detail screen and speaking the item's
 * English text.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talmelix.kaoyanword.model.DuanYu;
import com.talmelix.kaoyanword.model.Word;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.AppApi;
import unnamed.CetDatabase;
import unnamed.ErrorReporter;
import unnamed.SpeechPlayer;
import unnamed.ThemeManager;
import unnamed.WordDownloader;
import unnamed.YujuListAdapter;
import okhttp3.ResponseBody;

/**
 * Description  首页作文列表
 * 首页语句列表
 * 首页短语列表
 */

public class CommonListActivity extends BaseActivity {


    /**
     *对应的分类ID
     */
    private String listType="1";

    /**
     * Keyword from the list_word query parameter; stays null without a data URI and is used only
     * by the phrase ("3") and sentence ("4") lists.
     */
    private String listWord;
    ListView listView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuju_lay);

        // loadListData comes after initTitleBar because it calls setTitleText, and after initViews
        // because the task it starts ends by filling listView and progressBar.
        initViews();
        initTitleBar();
        loadListData();
        applyTheme();
    }


    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.yuju_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadListData() {
        Intent intent = getIntent();
        // Without a data URI, listType keeps its default "1" and listWord stays null, so the essay
        // list loads and no title is set.
        if (intent.getData()!=null){

            // list_type only overwrites the default when present; an empty value skips every title
            // branch and matches no case in loadWords, which then yields null data.
            if (intent.getData().getQueryParameter("list_type") != null)
                listType = intent.getData().getQueryParameter("list_type");
            listWord = intent.getData().getQueryParameter("list_word");
            if (!TextUtils.isEmpty(listType)){
                if (listType.equals("1")){
                    setTitleText("作文列表");
                }else if (listType.equals("2")){
                    setTitleText("语句列表");
                }else if (listType.equals("3")){
                    setTitleText("短语列表");
                }else if (listType.equals("4")){
                    setTitleText("语句列表");
                }else if (listType.equals("5")){
                    setTitleText("词汇列表");
                }
            }
        }

        // The empty array only satisfies the AsyncTask signature; loadWords ignores its params and
        // reads the fields instead.
        new WordLoadTask().execute(new String[0]);

    }

    private void initViews() {
        listView = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressbar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter row is cast to Word; "1"/"2" rows carry an article id, the others
                // English text to speak.
                Word word = (Word) parent.getItemAtPosition(position);
                // Types "1" and "2" open YuJuDetailActivity with the row's at_id; every other
                // type, including "3" to "5", reads the English text aloud as a sentence.
                if (listType.equals("1") ||listType.equals("2")){
                    Intent intent = new Intent(CommonListActivity.this, YuJuDetailActivity.class);
                    intent.putExtra("at_aid",word.getAt_id());//作文或者语句的id
                    intent.putExtra("title","语句");
                    startActivity(intent);
                    ErrorReporter.onEvent(WordApplication.appContext,"tab_zuowen_item");
                }else {
                    SpeechPlayer.getInstance().speak(WordApplication.appContext, word.getEnglish(),
                            WordDownloader.ContentType.Sentence);
                    ErrorReporter.onEvent(WordApplication.appContext,"word_duanyu_liju_itemclick");
                }
            }
        });

        //Banner弹窗广告
        if (AdSwitches.isBannerAdEnabled()) {
            // The banner is built only when the ad switch is on; otherwise banner_ad_lay stays as
            // the layout defines it.
            showBannerAd();
        }
        
    }

    /**
     * Puts a refreshing banner into banner_ad_lay and attaches a close icon once the first ad
     * arrives. Tapping the icon hides the whole container.
     */
    private void showBannerAd() {
        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);

        final ImageView closeCover = new ImageView(this);
        closeCover.setImageResource(R.drawable.pic_delete);

        RelativeLayout.LayoutParams rlp  = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
            }
        });

        BannerView mAdView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");

        mainLayout.addView(mAdView);

        //设置广告轮播时间
        mAdView.setRefresh(30);

        mAdView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // onADReceiv fires for each ad received, including refreshes, so the parent check
                // keeps the close icon from being added a second time.
                if (closeCover.getParent() == null)
                    mainLayout.addView(closeCover, rlp);
            }

        });
        mAdView.loadAD();
    }
    /**
     * Raw AsyncTask: doInBackground runs loadWords off the main thread, where the blocking network
     * calls in loadDuanYu/loadYuJu are allowed, and onPostExecute delivers the list on the main
     * thread.
     */
    private class WordLoadTask extends AsyncTask {
        @Override
        protected void onPostExecute(Object o) {
            showResult((ArrayList)o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadWords((String[])params);
        }

        /**
         * Two steps: listType is mapped to a position, then the position picks the source.
         * Example: "3" gives position 2, so loadDuanYu(listWord) runs and its duanyu list is
         * returned. Any unmatched type keeps position -1 and falls to the default branch.
         */
        protected ArrayList loadWords(String... params) {
            ArrayList data=null;
            int position=-1;
            switch (listType){
                case "1":
                    position=1;
                    break;
                case "2":
                    position=0;
                    break;
                case "3":
                    position=2;
                    break;
                case "4"://首页语句
                    position=3;
                    break;
                case "5":
                    position=4;
                    break;
            }
            switch (position){
                case 0://语句列表
                case 1://作文列表
                    // Both "1" and "2" pass listType itself as the category argument.
                    data = CetDatabase.getInstance().getArticlesByCategory(listType);
                    break;
                case 2://短语
                    DuanYu duanYu = loadDuanYu(listWord);
                    // A null DuanYu, from a cache miss plus a failed request, leaves data null.
                    if(duanYu!=null) {
                        data = duanYu.getDuanyuList();
                    }
                    break;
                case 3:
                    DuanYu yuJu =loadYuJu(listWord);
                    if(yuJu!=null) {
                        data = yuJu.getYujuList();
                    }
                    break;
                case 4:
                    data = CetDatabase.getInstance().getPhrases();
                    break;
                default:
                    data = null;
            }

            // clearItems runs on every path, including when data is null.
            AdSwitches.clearItems(data);
            return data;
        }

        protected void showResult(ArrayList list) {
            super.onPostExecute(list);
            showList(list);
        }
    }

    /**
     * Get a duanyu by search keyword
     *
     * @param keyword The keyword to search
     * @return The matched duanyu (actually a list)
     */
    private DuanYu loadDuanYu(String keyword) {

        // Checks the local cache first and only on a miss issues a synchronous request, so this
        // must run on a worker thread. The body is decoded with the platform default charset and
        // parsed by the DuanYu constructor. getDuanyu is copied into the duanyu list before
        // saving, so the cached and returned objects both carry it. Any exception is logged and
        // reported. The result is null if the failure comes before construction, and the built
        // object if it comes later, for example while saving.
        DuanYu duanYu = CetDatabase.getInstance().getDuanyu(keyword);

        if (duanYu==null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://app.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            AppApi appApi = retrofit.create(AppApi.class);

            Call<ResponseBody> call = appApi.getDuanyuWords(keyword);

            try {
                Response<ResponseBody> response = call.execute();
                ResponseBody wordsResponseBody = response.body();

                byte[] wordsData = wordsResponseBody.bytes();
                String wordsString = new String(wordsData);

                duanYu = new DuanYu(wordsString);
                duanYu.setDuanyuList(duanYu.getDuanyu());
                //先插入缓存  在读取
                CetDatabase.getInstance().saveDuanyu(duanYu);
            }catch (Exception e1) {
                e1.printStackTrace();
                ErrorReporter.reportError(getApplicationContext(), e1);
            }
        }
        return duanYu;
    }

    /**
     * Get sentences by search keyword
     *
     * @param keyword The keyword to search
     * @return The matched sentences (actually a list)
     */
    private DuanYu loadYuJu(String keyword) {

        // Same cache-then-network flow as loadDuanYu, but for sentences: it uses
        // getYuju/getSentences, copies getYuju into the yuju list and stores it with saveYuju.
        DuanYu duanYu = CetDatabase.getInstance().getYuju(keyword);

        if (duanYu==null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://app.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            AppApi appApi = retrofit.create(AppApi.class);

            Call<ResponseBody> call = appApi.getSentences(keyword);

            try {
                Response<ResponseBody> response = call.execute();
                ResponseBody wordsResponseBody = response.body();

                byte[] wordsData = wordsResponseBody.bytes();
                String wordsString = new String(wordsData);

                duanYu = new DuanYu(wordsString);
                duanYu.setYujuList(duanYu.getYuju());
                //先插入缓存  在读取
                CetDatabase.getInstance().saveYuju(duanYu);
            }catch (Exception e1) {
                e1.printStackTrace();
                ErrorReporter.reportError(getApplicationContext(), e1);
            }
        }
        return duanYu;
    }


    /**
     * Runs on the main thread from showResult; swaps the progress bar for the list and always
     * builds a fresh adapter, with whatever list came back.
     */
    private void showList(ArrayList list) {

        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new YujuListAdapter(this,list));
    }

}
