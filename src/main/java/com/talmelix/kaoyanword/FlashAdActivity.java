/*
 * Shows a splash ad when the ad switch allows it, and otherwise finishes at once. The SDK object
 * gets this activity as its listener, so the callbacks below drive the screen. The skip text stays
 * hidden until the ad appears, its label is refreshed on each countdown tick, and the activity
 * finishes when the ad is dismissed, fails to load or the skip text is tapped. Back and Home key
 * presses are consumed while the splash is up.
 */
package com.talmelix.kaoyanword;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import unnamed.AdSwitches;

public class FlashAdActivity extends Activity implements
        SplashADListener {
    private SplashAD splashAD;
    private ViewGroup splashContainer;
    private TextView skipView;
    private long adStartTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splansh);
        skipView = (TextView) findViewById(R.id.skip_view);
        // Hidden until onADPresent shows it, so the skip text never appears over an empty
        // container.
        skipView.setVisibility(View.GONE);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // When ads are switched off nothing is fetched and the activity closes right away.
        if(AdSwitches.isAdEnabled()) {
            // This activity is passed both as the host and as the listener; the final argument
            // goes to the SDK as the fetch delay.
            fetchSplashAd(this, splashContainer, skipView, "YOUR_APP_ID",
                    "YOUR_SPLASH_POS_ID", this, 0);
        }else
        {
            finish();
        }
    }

    /**
     * 拉取开屏广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAd(Activity activity, ViewGroup adContainer,
                               View skipContainer, String appId, String posId, SplashADListener adListener,
                               int fetchDelay) {
        adStartTime = System.currentTimeMillis();
        // Results arrive only through the listener callbacks of this class.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId,
                adListener, fetchDelay);
    }

    /**
     * 广告成功展示回调
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        skipView.setVisibility(View.VISIBLE);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 广告倒计时回调
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds the remaining time to whole seconds: 2600 ms gives 3 and 2400 ms gives 2.
        skipView.setText(String.format("点击跳过 %d",
                Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /**
     * 广告消失回调
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Dismissal is one of the exits from this screen, alongside a skip tap and a load failure.
        finish();
    }

    /**
     * 广告加载失败回调
     *
     * @param error 加载错误
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                        error.getErrorCode(),
                        error.getErrorMsg()));
        // Finishing on failure keeps the user from being left on a blank ad container.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued on the main-thread handler once the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows these keys so they do not close the screen; all other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
