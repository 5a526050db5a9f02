/*
 * Shows the detail list for the item named by the "listener_id" extra, filled first from a local
 * cache and then from the network. loadDetail starts a background cache read and a Retrofit
 * request, and the two race. The cached result is shown only if no adapter has been set yet. A
 * non-null network body always replaces the list and is written back to the cache under the same
 * key. A banner ad with a close button is added when the banner switch is on, and tapping a row
 * that has a detail URL opens it in a web view.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.ListenerDetail;
import com.talmelix.kaoyanword.model.ListenerDetailWarp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.AppApi;
import unnamed.ErrorReporter;
import unnamed.ListenerDetailAdapter;
import unnamed.ObjectStorage;
import unnamed.ThemeManager;

public class ListenerDetailActivity extends BaseActivity {
    /**
     * Package-private and shared with LoadDetailTask, which checks its adapter to decide whether
     * the cached result is still wanted.
     */
    ListView listView;
    /**
     * Hidden by the first showDetail call, even when that call receives null.
     */
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listener_detail_lay);
        initViews();
        loadDetail();
        applyTheme();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // super runs first so the base theming is applied before this screen's own background
        // colour.
        findViewById(R.id.yuju_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void loadDetail(){
        // A missing extra gives null here, and string concatenation then yields the key
        // "listenerdetailnull".
        String id = getIntent().getStringExtra("listener_id");
        String key = "listenerdetail" + id;
        // The cache read runs in the background while the network call below is queued straight
        // after it. The empty String array is only a placeholder, because the key travels in the
        // task's field.
        new LoadDetailTask(key).execute(new String[0]);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.vocab.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        AppApi service = retrofit.create(AppApi.class);
        Call<ListenerDetailWarp> call = service.getListenerDetail(id);
        // On Android, Retrofit delivers these callbacks on the main thread, so they can touch
        // views directly.
        call.enqueue(new Callback<ListenerDetailWarp>() {
            @Override
            public void onResponse(Call<ListenerDetailWarp> call, Response<ListenerDetailWarp> response) {
                // The body is null for an unsuccessful or empty response. In that case nothing is
                // cached and showDetail only swaps the progress bar for the list.
                ListenerDetailWarp warp = response.body();
                // Only a real body is written, so a failed fetch never overwrites an earlier
                // cached copy.
                if (warp != null)
                    new SaveDetailTask(key, warp).execute(new String[0]);
                // A network result is shown even if the cached copy is already on screen, and its
                // adapter replaces the earlier one.
                showDetail(warp);
            }

            @Override
            public void onFailure(Call<ListenerDetailWarp> call, Throwable t) {

            }
        });
    }

    private void initViews(){
        listView = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, whose item is null, so the check below also
                // covers taps on the header.
                ListenerDetail listenerDetail = (ListenerDetail) parent.getItemAtPosition(position);
                if (listenerDetail != null) {
                    // Rows without a detail URL open nothing, but the tap is still counted below.
                    if (!TextUtils.isEmpty(listenerDetail.getDetail_url())) {
                        Intent intent = new Intent(ListenerDetailActivity.this, WordWebViewActivity.class);
                        intent.putExtra("url", listenerDetail.getDetail_url());
                        startActivity(intent);
                    }
                }
                ErrorReporter.onEvent(WordApplication.appContext, "listener_detail_click");
            }
        });
        if(AdSwitches.isBannerAdEnabled()) {
            loadBannerAd();
        }

    }

    private void loadBannerAd(){
                final RelativeLayout container =
                        (RelativeLayout) findViewById(R.id.banner_ad_lay);
                // Created now but attached only when a banner arrives, in onADReceiv.
                final ImageView closeBanner = new ImageView(this);
                closeBanner.setImageResource(R.drawable.pic_delete);
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                // These rules place the close button at the container's right edge and top.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                closeBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the whole container, banner included, without removing the views.
                        container.setVisibility(View.GONE);
                    }
                });
                BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
                // The banner is added before the close button, so the button, as a later child, is
                // drawn on top of it.
                container.addView(bv);
                bv.setRefresh(30);
                // The listener is attached before loadAD, so the first result is not missed.
                bv.setADListener(new AbstractBannerADListener() {

                    @Override
                    public void onNoAD(AdError arg0) {
                        Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0.getErrorCode());
                    }

                    @Override
                    public void onADReceiv() {
                        Log.i("AD_DEMO", "ONBannerReceive");
                        // The close button is only shown once a banner has arrived
                        if (closeBanner.getParent() == null)
                            container.addView(closeBanner, lp);
                    }
                });
                bv.loadAD();
    }

    private void showDetail(ListenerDetailWarp mWarp){
        // Runs for any result, null included, so the spinner never stays up once either source has
        // answered.
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if(mWarp!=null){
            showHeader(mWarp);
            // A new adapter is created on each call, so a later network result replaces the cached
            // one.
            listView.setAdapter(new ListenerDetailAdapter(this, mWarp));
        }
    }

    /**
     * Created once and reused, so repeated showDetail calls do not stack extra headers onto the
     * list.
     */
    private View headerView;

    private void showHeader(ListenerDetailWarp mWarp){
        if(headerView==null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.listener_detail_header_lay, null);
            listView.addHeaderView(headerView);
        }
        View view = headerView;
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.detail_desc);
        ImageView bg = (ImageView) view.findViewById(R.id.detail_bg);
        title.setText(mWarp.getListener_title());
        desc.setText(mWarp.getListener_desc());
        // The background image is cached in memory and on disk, so a second visit reuses it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(mWarp.getListener_bg(), bg, options);
    }

    private class LoadDetailTask extends AsyncTask {

        String listenerKey;
        public LoadDetailTask(String key){
            listenerKey = key;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute was handed a String[] directly. fetchDetail then
            // ignores it in favour of listenerKey.
            return fetchDetail((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((ListenerDetailWarp)o);
        }

        protected ListenerDetailWarp fetchDetail(String... uris) {
            // The cast assumes the stored object is a ListenerDetailWarp, which is the only type
            // SaveDetailTask writes under these keys.
            ListenerDetailWarp warp = (ListenerDetailWarp) ObjectStorage.readObject(listenerKey);
            return warp;
        }

        protected void deliverResult(ListenerDetailWarp result) {
            super.onPostExecute(result);
            // Skipped once the network response has set an adapter, so an older cached copy never
            // replaces fresh data.
            if (listView.getAdapter() == null)
                showDetail(result);
        }
    }


    private class SaveDetailTask extends AsyncTask {
        String cacheKey;
        ListenerDetailWarp warp;

        public SaveDetailTask(String key, ListenerDetailWarp mwarp) {
            cacheKey = key;
            warp = mwarp;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveCache((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((ListenerDetailWarp) o);
        }

        protected ListenerDetailWarp saveCache(String... uris) {
            // The write happens on the background thread, using the object captured in the
            // constructor.
            ObjectStorage.writeObject(cacheKey, warp);
            return warp;
        }

        protected void handleResult(ListenerDetailWarp result) {
            super.onPostExecute(result);
        }
    }

}
