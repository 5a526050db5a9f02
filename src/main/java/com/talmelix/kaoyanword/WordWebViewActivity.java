/*
 * Shows a web page inside the app: onCreate builds the title bar and WebView, then loads a URL
 * taken from the launching intent. The clients attached in initViews keep link taps inside the
 * WebView, feed the page title to the title bar and drive a progress bar, while the back key walks
 * the WebView history before leaving. Audio focus is requested on pause and released on destroy,
 * and finish reports how long the screen was open. An optional banner ad with a close button is
 * added when AdSwitches allows it.
 */
package com.talmelix.kaoyanword;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talmelix.kaoyanword.model.ShareInfo;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;

import unnamed.AdSwitches;
import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.ThemeManager;

public class WordWebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set in onCreate; finish subtracts it to report the time spent on this screen in
     * milliseconds.
     */
    long startTime;
    AudioManager audioManager;
    private String url;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_lay);
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        initTitleBar();
        initViews();
        // Taken just before the page starts loading, so the reported duration covers loading as
        // well as reading.
        startTime=System.currentTimeMillis();
        loadPageFromIntent();
    }

    @Override
    protected void applyTheme()
    {
        super.applyTheme();
        webView.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back from the stopped state reloads the current page instead of keeping the old
        // render.
        webView.reload();
    }

    /**
     * True between onPause and onResume; the focus listener uses it to decide whether to ask for
     * focus again.
     */
    boolean paused;
    protected void onResume()
    {
        super.onResume();
        paused=false;
    }

    protected void onPause()
    {
        super.onPause();
        paused=true;
        // While in the background the activity asks for transient audio focus on the music stream.
        requestFocus();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        webView.destroy();
        // Gives up the focus requested in onPause and in the listener; the same listener instance
        // has to be passed for the system to match the earlier requests.
        audioManager.abandonAudioFocus(audioFocusListener);
    }
    private AudioManager.OnAudioFocusChangeListener audioFocusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss while paused triggers a new request; transient losses, and any
            // loss while in the foreground, are ignored.
            if(paused&&focusChange==AudioManager.AUDIOFOCUS_LOSS)
            {
                requestFocus();
            }
        }
    };
    //获得焦点
    private void requestFocus()
    {
        audioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void loadPageFromIntent() {

        Intent intent=getIntent();
        // An intent with a data URI carries the page in that URI's url query parameter; otherwise
        // the url string extra is used.
        if(intent.getData()!=null) {
            url = intent.getData().getQueryParameter("url");
        }else{
            url=intent.getStringExtra("url");
        }

        webView.loadUrl(url);


    }

    public void finish()
    {
        super.finish();
        // Elapsed milliseconds since startTime, narrowed to int, become the value of the
        // webview_time_duration event.
        int delta=(int)(System.currentTimeMillis()-startTime);
        ErrorReporter.onEventValue(getApplicationContext(),"webview_time_duration",delta);
    }

    private void initViews() {
        webView=(WebView)findViewById(R.id.webview);

        progressBar=(ProgressBar)findViewById(R.id.myProgressBar);


        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop on, http resources inside an https page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        if(AdSwitches.isSpecialBannerAdEnabled()) {
            initBannerAd();
        }
        // Only key-down events are examined, so the matching key-up falls through. A back press
        // steps back in WebView history while there is any; when there is none, returning false
        // lets the activity handle back and close.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() != KeyEvent.ACTION_DOWN){
                    return false;
                }
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(webView.canGoBack()){
                        webView.goBack();
                        return  true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected ShareInfo createShareInfo() {
        ShareInfo shareInfo=new ShareInfo();
        // The share picture is looked up through AppUtils.findExistingFile by its remote address,
        // and the returned path is attached as the share file.
        String imageFile=AppUtils.findExistingFile("http://app.vocab.example/api/resourse/share_pic_kaoyan.png");
        shareInfo.setShareFile(imageFile);
        shareInfo.setTitle(getString(R.string.share_tpis));
        // The share text is the share_webview format string filled with the page currently shown
        // and the app's store page.
        String content=getString(R.string.share_webview,webView.getUrl(),"https://www.coolapk.com/apk/com.talmelix.kaoyanword");
        shareInfo.setShareText(content);
        return shareInfo;
    }

    private void initBannerAd()
    {
        RelativeLayout adContainer = (RelativeLayout)this.findViewById(R.id.banner_ad_lay);
        BannerView bv = new BannerView(this, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
        adContainer.addView(bv);
        final ImageView deleteImageView=new ImageView(this);
        deleteImageView.setImageResource(R.drawable.pic_delete);
        final RelativeLayout.LayoutParams deleteLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close icon sits at the right of the ad container, but it is added only after an ad
        // arrives.
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the whole container, banner included, for the rest of this
                // activity's life.
                adContainer.setVisibility(View.GONE);
            }
        });
        // With a refresh set, the banner loads ads repeatedly, so onADReceiv can fire more than
        // once.
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        "BannerNoAD，eCode=" + error.getErrorCode());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The parent check keeps repeated ad arrivals from adding the same close icon
                // twice, which a ViewGroup would reject because a view can have only one parent.
                if (deleteImageView.getParent() == null)
                    adContainer.addView(deleteImageView,deleteLayoutParams);
            }
        });
        bv.loadAD();

    }
    class LinkWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each title the page reports replaces the title bar text.
            WordWebViewActivity.this.setTitleText(title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again if it was hidden and moves
            // it, so a new navigation after a finished one brings the bar back.
            super.onProgressChanged(view, newProgress);
            //如果进度条已经加载完成
            if (100 == newProgress) {
                //让进度条消失
                progressBar.setVisibility(View.GONE);
            } else {
                //否则
                if (View.GONE == progressBar.getVisibility()) {
                    //让进度条显示
                    progressBar.setVisibility(View.VISIBLE);
                }
                //设置当前的进度值
                progressBar.setProgress(newProgress);
            }
        }
    }
}
