/*
 * Shows a grid of products, filling it from a locally cached copy and from the server.
 * loadProducts starts a background read of the object cached under "productlist" and, in parallel,
 * a Retrofit request for the same list. A non-null server response is written back to that cache
 * and shown at once. The cached copy is shown only if the grid still has no adapter when the read
 * finishes. Tapping a product launches its app if the package is installed, otherwise a dialog
 * installs an already downloaded APK or starts a download that reports progress in a notification.
 */
package com.talmelix.kaoyanword;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talmelix.kaoyanword.model.ProductItem;
import com.talmelix.kaoyanword.model.ProductItemWarp;
import com.talmelix.kaoyanword.view.WordDialogs;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.ObjectStorage;
import unnamed.ProgressDispatcher;
import unnamed.NotificationHelper;
import unnamed.ThemeManager;
import unnamed.WordDownloader;
import unnamed.ProductGridAdapter;

public class ProductListActivity extends BaseActivity {

    /**
     * Visible while loading; showProducts hides it and reveals the grid on both the cache path and
     * the network path.
     */
    private ProgressBar progressBar;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_lay);

        initTitleBar();
        setTitleText("产品列表");
        initViews();

        // Runs after initViews because both callbacks use gridView and progressBar.
        loadProducts();

    }

    private void loadProducts() {
        // The cache read races the network call; ProductListLoadTask.onLoaded skips its result if
        // the network list already set an adapter.
        new ProductListLoadTask("productlist").execute();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.wordservice.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AppApi api = retrofit.create(AppApi.class);

        Call<ProductItemWarp> call = api.getProductList(AppUtils.getDeviceInfo(this));
        call.enqueue(new Callback<ProductItemWarp>() {
            @Override
            public void onResponse(Call<ProductItemWarp> call, Response<ProductItemWarp> response) {
                // Retrofit gives a null body for a non-2xx response or an empty payload.
                ProductItemWarp warp = response.body();

                // Only a real result is cached, so a failed response does not overwrite the stored
                // copy.
                if (warp != null)
                    new ProductListSaveTask("productlist" , warp).execute();

                // Called even with null: the progress bar is hidden but no adapter is set, so a
                // later cache result can still fill the grid.
                showProducts(warp);
            }

            // On a network failure only the cache task can fill the grid; it still calls
            // showProducts, which hides the progress bar even when nothing was cached.
            @Override
            public void onFailure(Call<ProductItemWarp> call, Throwable t) {
            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.lay_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

    }

    /**
     * Sets an adapter only when both the wrapper and its list are non-null, but always ends the
     * loading state.
     */
    private void showProducts(ProductItemWarp warp) {
        if (warp != null) {
            ArrayList<ProductItem> list = warp.getProduct_list();
            if (list != null) {
                ProductGridAdapter adapter = new ProductGridAdapter(this, list);
                gridView.setAdapter(adapter);
            }

        }
        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position, which carries the package name and
                // download details.
                ProductItem item = (ProductItem) parent.getItemAtPosition(position);
                // If the package is installed the app is opened; otherwise the user is offered a
                // download.
                if (AppUtils.isPackageInstalled(WordApplication.appContext, item.getPackage_name())) {
                    AppUtils.launchApp(WordApplication.appContext, item.getPackage_name());
                } else {
                    showDownloadDialog(item);
                }

                // Logged after either branch, so every tap counts once.
                ErrorReporter.onEvent(WordApplication.appContext, "product_list_itemclick");

            }
        });

        if (AdSwitches.isSpecialBannerAdEnabled()) {
            showBannerAd();
        }
    }

    /**
     * Places a banner in banner_ad_lay and adds a close button only once an ad has actually
     * arrived.
     */
    private void showBannerAd() {
        // 创建广告View
        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_ad_lay);
        final ImageView closeImage = new ImageView(this);
        closeImage.setImageResource(R.drawable.pic_delete);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together these rules pin the close button to the top right corner of the banner layout.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole banner layout, ad included, not just the button.
                bannerLayout.setVisibility(View.GONE);
            }
        });

        // 创建BannerView
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        bannerLayout.addView(bv);
        bv.setRefresh(30);

        // 设置广告事件监听
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError arg0) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                // onADReceiv意味着返回的广告包含了可用的广告内容
                Log.i("AD_DEMO", "ONBannerReceive");

                // The banner refreshes and may call back more than once; Android throws if a view
                // that already has a parent is added again, so the button is added only the first
                // time.
                if (closeImage.getParent() == null)
                    bannerLayout.addView(closeImage, lp);
            }
        });
        // The listener is set before this call so that no callback is missed.
        bv.loadAD();
    }

    /**
     * Cancel only logs an event. OK installs the APK if the file for this URL already exists,
     * otherwise starts a download; an empty URL does nothing except log the event.
     */
    private void showDownloadDialog(final ProductItem item) {

        WordDialogs.ChoiceDialogBuilder builder = WordDialogs.ChoiceDialogBuilder.create(this, new WordDialogs.ChoiceListener() {
            @Override
            public void onChoice(boolean isCancel, boolean isOk) {
                if (isCancel) {

                    ErrorReporter.onEvent(WordApplication.appContext, "product_downloaddialog_cancel");

                } else if (isOk) {
                    if (item != null) {
                        String url = item.getProduct_download_url();
                        if (!TextUtils.isEmpty(url)) {
                            // The local path is derived from the URL, so a second tap on the same
                            // product finds the finished file and installs it without downloading
                            // again.
                            String filePath = AppUtils.getApkPath(url);
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                AppUtils.installApk(ProductListActivity.this, filePath);
                            } else {
                                downloadApk(url, item.getProduct_name());
                            }
                        }
                    }

                    ErrorReporter.onEvent(WordApplication.appContext, "product_downloaddialog_ok");
                }
            }
        });
        builder.setTitle(item.getProduct_name());
        builder.setContent("欢迎体验我们的产品");
        builder.setCancelText("取消");
        builder.setOkText("下载");

        builder.createDialog().show();
    }

    /**
     * Each progress callback converts bytes into a whole percent, for example 512 of 2048 gives
     * 51200 / 2048 = 25, and updates one notification for this URL.
     */
    private void downloadApk(final String url, final String name) {
        WordDownloader.downloadResource(this, url, new ProgressDispatcher() {
            @Override
            protected void onProgress(long download, long all, boolean isComplete) {
                // The multiplication is done in long before the cast to int, so large byte counts
                // do not overflow.
                int percent = (int) (download * 100 / all);
                NotificationHelper.showDownloadNotification(ProductListActivity.this, percent, url, name);
            }
        });
    }

    /**
     * Reads the cached product list off the main thread and hands it to the UI thread.
     */
    private class ProductListLoadTask extends AsyncTask<String, Void, ProductItemWarp> {
        String cacheKey;

        public ProductListLoadTask(String key) {
            cacheKey = key;
        }

        @Override
        protected ProductItemWarp doInBackground(String... params) {
            return loadCachedWarp(params);
        }

        protected ProductItemWarp loadCachedWarp(String... params) {
            // The stored object is cast back to the wrapper type; it may be null when nothing was
            // saved yet.
            ProductItemWarp warp = (ProductItemWarp) ObjectStorage.readObject(cacheKey);
            return warp;
        }

        @Override
        protected void onPostExecute(ProductItemWarp warp) {
            onLoaded(warp);
        }

        protected void onLoaded(ProductItemWarp warp) {
            super.onPostExecute(warp);
            // A non-null adapter means the network result arrived first, so the older cached copy
            // is not shown over it.
            if (gridView.getAdapter() == null)
                showProducts(warp);
        }
    }

    /**
     * Writes a fresh server result to storage off the main thread; it makes no change to the UI.
     */
    private class ProductListSaveTask extends AsyncTask<String, Void, ProductItemWarp> {
        String cacheKey;
        ProductItemWarp warp;

        public ProductListSaveTask(String key, ProductItemWarp value) {
            cacheKey = key;
            warp = value;
        }

        @Override
        protected ProductItemWarp doInBackground(String... params) {
            return saveWarp(params);
        }

        protected ProductItemWarp saveWarp(String... params) {
            // Stored under the same key that ProductListLoadTask reads.
            ObjectStorage.writeObject(cacheKey, warp);
            return warp;
        }

        @Override
        protected void onPostExecute(ProductItemWarp warp) {
            onSaved(warp);
        }

        protected void onSaved(ProductItemWarp warp) {
            super.onPostExecute(warp);
        }
    }
}
