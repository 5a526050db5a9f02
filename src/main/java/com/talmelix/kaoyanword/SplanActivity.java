/*
 * Runs the launch screen: onCreate starts a worker thread that copies the bundled database and
 * fetches the daily sentence, loads the app configuration from a local cache and from the server,
 * then asks for the storage permission and then the phone-state permission before loading a splash
 * ad. When the ad switch is off, or the ad is dismissed, fails or is skipped, jumpToMain opens
 * MainTabActivity and finishes. Both configuration sources end in handleAppInfo, and the shared
 * flag appInfoFromServer stops a late cached copy from replacing a server copy. A denied
 * permission shows a dialog whose buttons both finish the activity.
 */
package com.talmelix.kaoyanword;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.AppInfo;
import com.talmelix.kaoyanword.model.Ds;
import com.talmelix.kaoyanword.model.DsWarp;
import com.talmelix.kaoyanword.model.VersionInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AdSwitches;
import unnamed.AppApi;
import unnamed.AppUtils;
import unnamed.CetDatabase;
import unnamed.DatabaseCopier;
import unnamed.DateUtils;
import unnamed.ErrorReporter;
import unnamed.ObjectStorage;
import unnamed.PreferenceHelper;

/**
 * Acts as the listener of its own splash ad, so the SplashADListener methods below drive the end
 * of the launch flow.
 */
public class SplanActivity extends Activity implements SplashADListener {

    private SplashAD splashAD;
    private ViewGroup splashContainer;
    private TextView skipView;
    /**
     * Wall-clock time of the ad request, set in fetchSplashAd; onNoAD subtracts it to find how
     * long the screen has already shown.
     */
    private long startTime = 0;
    /**
     * Read only by onNoAD, e.g. a failure 500 ms after the request waits 2000 - 500 = 1500 ms
     * more.
     */
    private int minDisplayMillis = 2 * 1000; // 无广告时启动页的最短展示时间
    /**
     * Kept as a field so onDestroy can drop the delayed jump posted by onNoAD.
     */
    private Handler handler = new Handler(Looper.getMainLooper());// 主线程的Handler
    /**
     * The two request codes must differ: onRequestPermissionsResult and showPermissionDialog tell
     * the storage and phone steps apart only by them.
     */
    private int storagePermissionRequestCode = 1;
    private int phonePermissionRequestCode = 2;
    /**
     * Written by the server callback and read by AppInfoLoadTask, both on the main thread, so a
     * cached copy loaded after a server response is passed on as null.
     */
    private boolean appInfoFromServer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splansh);
        // Must come before the permission chain, because loadSplashAd hands splashContainer and
        // skipView to the ad SDK.
        initViews();

        syncDailySentence();
        fetchAppInfo();
        // Starts the permission chain; the two calls above run in the background and do not hold
        // it up.
        requestStoragePermission();
    }


    private void initViews() {
        skipView = (TextView) findViewById(R.id.skip_view);
        // Stays hidden until onADPresent, so no skip control shows before an ad is on screen.
        skipView.setVisibility(View.GONE);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the ad early; the isFinishing guard in jumpToMain keeps a later dismissal
                // callback from opening a second main screen.
                jumpToMain();
            }
        });
    }

    /**
     * First step of the chain: with storage already granted it goes straight on, otherwise the
     * answer comes back through onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(SplanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SplanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        } else {
            requestPhonePermission();
        }
    }

    /**
     * Second step; only a granted phone-state permission leads on to the splash ad.
     */
    private void requestPhonePermission() {
        if (ContextCompat.checkSelfPermission(SplanActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SplanActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, phonePermissionRequestCode);
        } else {
            loadSplashAd();
        }
    }

    /**
     * Every path out of here ends in jumpToMain, through the ad callbacks or the fixed delay
     * below.
     */
    private void loadSplashAd() {
        /**
         * 如果广告开关没有开启就不显示广告
         */
        boolean adEnabled = AdSwitches.isAdEnabled();
        if (adEnabled) {
            // Passes this activity as the listener, so the SDK reports presentation, ticks,
            // dismissal and failure back to this class.
            fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this,
                    0);

        } else {
            // 延时1.5秒后进入主页面
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    jumpToMain();

                }
            }, 1500);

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
    private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Taken before the SDK is constructed so onNoAD measures from the start of the request.
        startTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener,
                fetchDelay);
    }


    private void jumpToMain() {
        // Several paths reach here (skip tap, dismissal, no-ad timer, ads-off timer); the first
        // one calls finish, which makes isFinishing true, so the later ones do nothing.
        if (!isFinishing()) {
            Intent intent = new Intent(SplanActivity.this, MainTabActivity.class);
            startActivity(intent);
            // Finishing removes the launch screen from the back stack under the main screen.
            SplanActivity.this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request that is interrupted delivers empty arrays; the method then returns without
        // going on with the chain.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Each request asks for exactly one permission, so only the first result is checked.
        if(requestCode == storagePermissionRequestCode ){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                requestPhonePermission();
            }else{
                showPermissionDialog(storagePermissionRequestCode);
            }

        }else if(requestCode == phonePermissionRequestCode){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                loadSplashAd();
            }else{
                showPermissionDialog(phonePermissionRequestCode);
            }
        }
    }

    /**
     * Picks the message by request code; both buttons finish the activity, the positive one after
     * opening this app's system settings page.
     */
    private void showPermissionDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplanActivity.this);
        String message = null;
        if(requestCode == phonePermissionRequestCode){
            message = "考研英语单词使用电话权限确定本机设备ID，以保证软件的安全性。不会拨打其他号码。\n请在设置-应用-考研英语单词-权限中开启电话权限。";
        }else if(requestCode == storagePermissionRequestCode){
            message = "为了更好的体验app的完整功能,将单词数据进行本地存储，需要您开启存储空间权限。\n请在设置-应用-考研英语单词-权限中开启存储空间权限。";
        }
        builder.setTitle("权限申请")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The settings action expects a package: URI naming this app.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        finish();
                    }
                })
        .show();
    }

    /**
     * Runs on its own thread because the copy and the blocking network call in fetchDailySentence
     * must stay off the main thread. The broadcast is sent after a normal run even when nothing
     * new was fetched, and is skipped when anything throws.
     */
    private void syncDailySentence() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startCopyTime = System.currentTimeMillis();
                DatabaseCopier.copyDatabase(SplanActivity.this);
                // Reports the copy time in milliseconds as the event value, cast to int.
                ErrorReporter.onEventValue(getApplicationContext(), "copy_database",
                        (int) (System.currentTimeMillis() - startCopyTime)
                );
                try {
                    long startDsTime = System.currentTimeMillis();
                    DsWarp dsWarp = fetchDailySentence();
                    if (dsWarp != null) {
                        // Sentences and articles are saved only when the server returned a body.
                        CetDatabase.getInstance().saveDailySentences(dsWarp);
                        CetDatabase.getInstance().saveWbArticles(dsWarp.getArticles());
                    }
                    ErrorReporter.onEventValue(getApplicationContext(), "get_daliysentence_fromnet",
                            (int) (System.currentTimeMillis() - startDsTime)
                    );
                    sendBroadcast(new Intent("get_dalilysentence_finish"));
                } catch (Throwable e1) {
                    e1.printStackTrace();

                    ErrorReporter.reportError(getApplicationContext(), e1);
                }
            }
        }).start();
    }

    /**
     * Keyed by today's date from DateUtils.formatDate. It skips the network only when a sentence
     * for that key exists and the article store is not empty; e.g. today's sentence stored but no
     * articles still triggers a fetch.
     */
    private DsWarp fetchDailySentence() {
        String key = DateUtils.formatDate();
        Ds ds = CetDatabase.getInstance().getSentenceByDateline(key);
        boolean isRemoteLoading = CetDatabase.getInstance().isWbArticlesEmpty();
        if (ds != null && !isRemoteLoading) {
            return null;
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.wordbook.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Call<DsWarp> call = retrofit.create(AppApi.class).getByUrl("http://api.wordbook.example/api/v2/getds.php");
        try {
            // Blocking call, allowed here because the caller runs on a worker thread; the body is
            // null for an unsuccessful HTTP response.
            return call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();

            ErrorReporter.reportError(getApplicationContext(), e);
        }
        // Reached after an IOException has been reported, so the caller saves nothing.
        return null;
    }

    /**
     * Starts two sources that race: the cached copy via AppInfoLoadTask and the server request
     * below. If the server answers first the flag is set and the cache result becomes null; if the
     * cache answers first it is applied and the server copy then overrides it.
     */
    private void fetchAppInfo() {
        new AppInfoLoadTask("appinfo").execute();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.wordbook.example/")
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        AppApi api = retrofit.create(AppApi.class);
        String date = DateUtils.formatDateTime();
        String deviceInfo = AppUtils.getDeviceInfo(this);
        String deviceId = AppUtils.getDeviceId(this);
        Call<AppInfo> appInfoCall = api.getAppInfo(deviceId,date,deviceInfo);
        appInfoCall.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {
                AppInfo appInfo = response.body();
                // True only with a body; a failed request leaves it false, so the cached copy
                // still applies.
                appInfoFromServer = appInfo != null;
                if (appInfo != null)
                    new AppInfoSaveTask("appinfo", appInfo).execute();
                handleAppInfo(appInfo);
            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {
                // On failure handleAppInfo is not called from this path, so only the cached copy
                // can send the finish broadcast.
                ErrorReporter.reportError(SplanActivity.this, t);
            }
        });
    }

    /**
     * With null it only sends the broadcast. Otherwise ad keys follow a version gate: e.g. flag
     * "1", configured version "2.0", installed "2.1" enables all ads; flag "1" with equal
     * versions, or any other flag value, applies the server switches.
     */
    private void handleAppInfo(AppInfo appInfo) {
        if(appInfo != null) {
            // Must be stored first, since isAdVersionMatched and applyAdSwitches read this static
            // rather than the parameter.
            WordApplication.appInfo = appInfo;
            String enableVersionAdInfo = appInfo.getEnable_ad_with_version();
            if (enableVersionAdInfo != null && enableVersionAdInfo.equals("1")) {
                if (isAdVersionMatched()) {
                    applyAdSwitches();
                } else {
                    enableAllAds();
                }
            }else {
                applyAdSwitches();
            }
        }

        // Sent on every call, so listeners may receive it once per source, up to twice per launch.
        sendBroadcast(new Intent("get_appinfo_finish"));
    }

    /**
     * Copies server switches into preferences. For the five channels named below, a channel switch
     * of "1" stores the general enable_ad value and any other value, empty included, stores the
     * channel switch itself; e.g. channel "0" with general "1" stores "0". Other channels store
     * the general value.
     */
    private void applyAdSwitches(){
        if(WordApplication.appInfo == null){
            return;
        }
        AppInfo appInfo = WordApplication.appInfo;
        String huaweiAdSwitch = appInfo.getHuawei_enable_ad();
        String vivoAdSwitch = appInfo.getVivo_enable_ad();
        String oppoAdSwitch = appInfo.getOppo_enable_ad();
        String jinliAdSwitch = appInfo.getJinli_enable_ad();
        String samsungAdSwitch = appInfo.getSamsung_enable_ad();
        String enableAdStr = appInfo.getEnable_ad();
        String enableSpeciallyAppItem = appInfo.getEnable_specially_appitem();
        String enableBannerAdStr = appInfo.getEnable_banner_ad();
        String enableSpeciallyBannerAdStr = appInfo.getEnable_specially_banner_ad();
        String enableNativeAdStr = appInfo.getEnable_native_ad();
        // Stored for every channel before the channel check.
        PreferenceHelper.putAppString("switch_bacdground_displaytime",
                appInfo.getSwitch_bacdground_displaytime());
        // Each comparison calls equals on the constant, so a null channel value falls to the final
        // else.
        String channelNo = AppUtils.getMetaDataValue("UMENG_CHANNEL");
        if("huawei".equals(channelNo)){
            if(!TextUtils.isEmpty(huaweiAdSwitch) && huaweiAdSwitch.equals("1")) {
                PreferenceHelper.putAppString("enable_ad", enableAdStr);
            }else{
                PreferenceHelper.putAppString("enable_ad", huaweiAdSwitch);
            }
        }else if("oppo".equals(channelNo)){
            if(!TextUtils.isEmpty(oppoAdSwitch) && oppoAdSwitch.equals("1")) {
                PreferenceHelper.putAppString("enable_ad", enableAdStr);
            }else{
                PreferenceHelper.putAppString("enable_ad", oppoAdSwitch);
            }
        }
        else if("vivo".equals(channelNo)){
            if(!TextUtils.isEmpty(vivoAdSwitch) && vivoAdSwitch.equals("1")) {
                PreferenceHelper.putAppString("enable_ad", enableAdStr);
            }else{
                PreferenceHelper.putAppString("enable_ad", vivoAdSwitch);
            }
        }else if("jinli".equals(channelNo)){
            if(!TextUtils.isEmpty(jinliAdSwitch) && jinliAdSwitch.equals("1")) {
                PreferenceHelper.putAppString("enable_ad", enableAdStr);
            }else{
                PreferenceHelper.putAppString("enable_ad", jinliAdSwitch);
            }
        }else if("samsung".equals(channelNo)){
            if(!TextUtils.isEmpty(samsungAdSwitch) && samsungAdSwitch.equals("1")) {
                PreferenceHelper.putAppString("enable_ad", enableAdStr);
            }else{
                PreferenceHelper.putAppString("enable_ad", samsungAdSwitch);
            }

        }else{
            PreferenceHelper.putAppString("enable_ad", enableAdStr);
        }
        //banner广告
        PreferenceHelper.putAppString("enable_banner_ad", enableBannerAdStr);
        //应用精选
        PreferenceHelper.putAppString("enable_specially_appitem", enableSpeciallyAppItem);
        //特惠推荐的banner广告
        PreferenceHelper.putAppString("enable_specially_banner_ad", enableSpeciallyBannerAdStr);
        //	原生广告
        PreferenceHelper.putAppString("enable__ad", enableNativeAdStr);

    }
    /**
     * Writes "1" to the same five ad keys applyAdSwitches writes, leaving the display-time key as
     * it was.
     */
    private void enableAllAds() {
        //total ad
        PreferenceHelper.putAppString("enable_ad", "1");
        //banner广告
        PreferenceHelper.putAppString("enable_banner_ad","1" );
        //应用精选
        PreferenceHelper.putAppString("enable_specially_appitem", "1");
        //特惠推荐的banner广告
        PreferenceHelper.putAppString("enable_specially_banner_ad","1" );
        //	原生广告
        PreferenceHelper.putAppString("enable__ad", "1");
    }
    /**
     * Exact string match only: "2.0" against "2.0.0" is false, as is a missing config, version
     * block or version string.
     */
    private boolean isAdVersionMatched() {
        AppInfo appInfo = WordApplication.appInfo;
        if (appInfo != null) {
            VersionInfo versionInfo = appInfo.getVersioninfo();
            if (versionInfo != null) {
                String deviceVersion = AppUtils.getVersionName(WordApplication.appContext);
                String configVersion = versionInfo.getVersion();
                if (!TextUtils.isEmpty(configVersion) && !TextUtils.isEmpty(deviceVersion) &&
                        configVersion.equals(deviceVersion)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the object given to the constructor on a background thread; the execute arguments are
     * ignored and nothing further runs on the main thread.
     */
    private class AppInfoSaveTask extends AsyncTask<String, Void, AppInfo> {
        String name;
        AppInfo appInfo;
        public AppInfoSaveTask(String name, AppInfo appInfo){
            this.name = name;
            this.appInfo = appInfo;
        }
        @Override
        protected AppInfo doInBackground(String... strings) {
            return saveAppInfoToCache(strings);
        }

        protected AppInfo saveAppInfoToCache(String... strings){
            ObjectStorage.writeObject(name, appInfo);
            return appInfo;
        }
        @Override
        protected void onPostExecute(AppInfo appInfo) {
            //call on UI thread
            onAppInfoSaved(appInfo);
        }
        protected void onAppInfoSaved(AppInfo appInfo){
            super.onPostExecute(appInfo);
        }

    }

    /**
     * Reads the object stored under the given name on a background thread and hands it to
     * handleAppInfo on the main thread.
     */
    private class AppInfoLoadTask extends AsyncTask<String, Void, AppInfo>{
        String name;
        public AppInfoLoadTask(String name){
            this.name = name;
        }
        @Override
        protected AppInfo doInBackground(String... strings) {
            return loadAppInfoFromCache(strings);
        }

        protected AppInfo loadAppInfoFromCache(String... strings){
            Object result = ObjectStorage.readObject(name);
            return (AppInfo)result;
        }

        @Override
        protected void onPostExecute(AppInfo appInfo) {
            deliverAppInfo(appInfo);
        }

        protected void deliverAppInfo(AppInfo appInfo){
            super.onPostExecute(appInfo);
            // Substitutes null once a server copy has been handled, so handleAppInfo only sends
            // the broadcast.
            handleAppInfo(appInfoFromServer ? null : appInfo);
        }
    }
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // The skip view becomes visible only here, once an ad is on screen.
        skipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds remaining time to whole seconds: 2400 ms gives 2, 2600 ms gives 3.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Leaves for the main screen as soon as the SDK reports the ad closed.
        jumpToMain();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        /**
         * 无广告时强制最短等待2秒后再跳转至主页面
         */
        long alreadyDelayMills = System.currentTimeMillis() - startTime;
        // E.g. a failure 800 ms after the request waits 1200 ms; after 2500 ms it jumps at once.
        long shouldDelayMills = alreadyDelayMills > minDisplayMillis ? 0 : minDisplayMillis
                - alreadyDelayMills;// 计算还需要延时多少毫秒
        // Posted on the field handler so onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                jumpToMain();
            }
        }, shouldDelayMills);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null removes every pending callback, so the delayed jump cannot run after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 屏蔽返回键和Home键
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
