/*
 * Shows a list of listening items fetched from the URL given as the url query parameter of the
 * launching intent's data. The list has two sources: a cached copy read by TingInfoLoadTask and
 * the server response, which is saved back to the cache. The cached copy fills the list only if no
 * adapter is set yet, while a non-empty server copy always replaces it. Tapping an item opens its
 * URL in WordWebViewActivity, and a closable banner ad is added when the banner switch is on.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.talmelix.kaoyanword.model.BaseModel;
import com.talmelix.kaoyanword.model.TingInfo;
import com.talmelix.kaoyanword.model.TingInfoWarp;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.AppApi;
import unnamed.ErrorReporter;
import unnamed.ObjectStorage;
import unnamed.TingAdapter;
import unnamed.ThemeManager;

public class TingListActivity extends BaseActivity {

    private ProgressBar progressBar;
    private ListView listView;
    TingAdapter adapter;
    /**
     * One list reused for every display: showTingList clears and refills it before creating an
     * adapter over it.
     */
    ArrayList<BaseModel> items = new ArrayList<BaseModel>();
    /**
     * Stays null when the intent has no data or no url parameter, and is passed to the request as
     * it is.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_list_lay);
        initViews();
        initTitleBar();
        loadTingList();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Runs after super so the container colour comes from the current theme's item_color.
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void loadTingList() {
        Intent intent = getIntent();
        if(intent != null){
            if(intent.getData() != null){
                url = intent.getData().getQueryParameter("url");
            }
        }
        // The cache name is fixed, so every url shares one cached list, the last one saved.
        new TingInfoLoadTask("telangpu").execute();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.wordbook.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        AppApi api = retrofit.create(AppApi.class);
        Call<TingInfoWarp> tingInfoWarpCall = api.getTingInfoByUrl(url);
        tingInfoWarpCall.enqueue(new Callback<TingInfoWarp>() {
            @Override
            public void onResponse(Call<TingInfoWarp> call, Response<TingInfoWarp> response) {
                TingInfoWarp tingInfoWarp = response.body();
                if (tingInfoWarp != null)
                    new TingInfoSaveTask("telangpu", tingInfoWarp).execute();
                // Called even with a null body so the progress bar is hidden.
                showTingList(tingInfoWarp);
            }

            @Override
            public void onFailure(Call<TingInfoWarp> call, Throwable t) {
                ErrorReporter.reportError(TingListActivity.this, t);
            }
        });
    }

    private class TingInfoLoadTask extends AsyncTask<String, Void, TingInfoWarp>{
        String name;
        public TingInfoLoadTask(String name){
            this.name = name;
        }
        @Override
        protected TingInfoWarp doInBackground(String... strings) {
            return loadTingInfoFromCache(strings);
        }

        protected TingInfoWarp loadTingInfoFromCache(String... strings){
            Object result = ObjectStorage.readObject(name);
            return (TingInfoWarp)result;
        }

        @Override
        protected void onPostExecute(TingInfoWarp tingInfoWarp) {
            deliverTingInfo(tingInfoWarp);
        }

        protected void deliverTingInfo(TingInfoWarp tingInfoWarp){
            super.onPostExecute(tingInfoWarp);
            // An adapter already set by the server response means the cached copy is dropped.
            if (listView.getAdapter() == null)
                showTingList(tingInfoWarp);
        }
    }

    private class TingInfoSaveTask extends AsyncTask<String, Void, TingInfoWarp> {
        String name;
        TingInfoWarp ting;
        public TingInfoSaveTask(String name, TingInfoWarp ting){
            this.name = name;
            this.ting = ting;
        }
        @Override
        protected TingInfoWarp doInBackground(String... strings) {
            return saveTingInfoToCache(strings);
        }

        protected TingInfoWarp saveTingInfoToCache(String... strings){
            ObjectStorage.writeObject(name, ting);
            return ting;
        }
        @Override
        protected void onPostExecute(TingInfoWarp tingInfoWarp) {
            //call on UI thread
            onTingInfoSaved(tingInfoWarp);
        }
        protected void onTingInfoSaved(TingInfoWarp tingInfoWarp){
            super.onPostExecute(tingInfoWarp);
        }

    }

    /**
     * Always hides the progress bar; the title changes only for a non-empty item name, and the
     * list is shown with a new adapter only when it holds items.
     */
    private void showTingList(TingInfoWarp tingInfoWarp) {
        progressBar.setVisibility(View.GONE);
        if(tingInfoWarp != null){
            String itemName = tingInfoWarp.getItemname();
            if(!TextUtils.isEmpty(itemName)) {
                setTitleText(itemName);
            }
            items.clear();
            items.addAll(tingInfoWarp.getDetail());
            if(items != null && items.size() > 0){
                listView.setVisibility(View.VISIBLE);
                // Filtering happens after visibility is set and before the adapter is built, so
                // the adapter sees only the filtered items.
                AdSwitches.clearItems(items);
                adapter = new TingAdapter(this, items);
                listView.setAdapter(adapter);
            }
        }


    }

    private void initViews() {
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        listView = (ListView)findViewById(R.id.wordlistview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Assumes every item left in the list is a TingInfo.
                TingInfo tingInfo = (TingInfo)adapterView.getItemAtPosition(pos);
                String url = tingInfo.getUrl();
                Intent intent = new Intent(TingListActivity.this, WordWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);

                ErrorReporter.onEvent(TingListActivity.this, "ting_list_item_click");
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // The banner is built only when its switch is on.
        if (AdSwitches.isBannerAdEnabled()) {
            loadBannerAd();
        }
    }
    /**
     * Builds a close button pinned to the container's top right that hides the whole banner area,
     * adds the banner view, and attaches the button when an ad arrives.
     */
    private void loadBannerAd() {
        final RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        final ImageView closeButton = new ImageView(this);
        closeButton.setImageResource(R.drawable.pic_delete);
        final LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bannerContainer.setVisibility(View.GONE);
            }
        });
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        bannerContainer.addView(bv);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // Ads can arrive more than once as the banner refreshes; adding a view that
                // already has a parent throws, so the button is added only the first time.
                if (closeButton.getParent() == null)
                    bannerContainer.addView(closeButton, closeParams);
            }
        });
        bv.loadAD();


    }
}
