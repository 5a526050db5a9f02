/*
 * Hosts four fragments in a ViewPager behind a custom tab bar and runs the start-up work: reminder
 * scheduling, theming, a completeness check on the song cache, a one-time share picture download
 * and a delayed version check. setupTabListeners must run first because it looks up the pager,
 * flags and tab labels that later steps use. Each tab tap or page change shows only that tab's
 * flag and logs an event. Back needs two presses within two seconds, and activity results are
 * passed on to every fragment.
 */
package com.talmelix.kaoyanword;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.VersionInfo;
import com.talmelix.kaoyanword.view.ListenerListFragment;
import com.talmelix.kaoyanword.view.PersonalFragment;
import com.talmelix.kaoyanword.view.WordDialogs;
import com.talmelix.kaoyanword.view.HomeFragment;
import com.talmelix.kaoyanword.view.YujuFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ErrorReporter;
import unnamed.FragmentListPagerAdapter;
import unnamed.FlagSwitch;
import unnamed.NotificationHelper;
import unnamed.ProgressDispatcher;
import unnamed.ReminderScheduler;
import unnamed.StoragePaths;
import unnamed.ThemeManager;
import unnamed.ToastUtils;
import unnamed.WordDownloader;

public class MainTabActivity extends BaseActivity{

    private ViewPager viewPager;
    /**
     * Indicator views, one per tab. After each page change only the selected tab's flag is
     * visible.
     */
    private View danciFlag;
    private View yujuFlag;
    private View zuowenFlag;
    private View meFlag;
    private LocalActivityManager mLocalActivityManager;
    private TextView danciText;
    private TextView yujuText;
    private TextView zuowenText;
    private TextView meText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_lay);
        FlagSwitch.getInstance().turnOff();
        // Created in single mode and given the saved state before the tabs are set up.
        mLocalActivityManager = new LocalActivityManager(this,true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);

        // Must come before setupFragments, which uses the viewPager field assigned here.
        setupTabListeners();

        setupFragments();

        scheduleReminder();

        // Runs after setupTabListeners, because applyTheme tints the tab labels and flags found
        // there.
        initTheme();
        ensureSongResources();
        downloadSharePic();
        scheduleVersionCheck();

    }
    private void scheduleVersionCheck() {
        // Created on the main thread in onCreate, so the check runs on the UI thread one second
        // later.
        Handler mhandler = new Handler();
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // If the app info has not loaded within that second, the check is skipped and not
                // retried here.
                if(WordApplication.appInfo!=null){
                    final VersionInfo versioninfo = WordApplication.appInfo.getVersioninfo();
                    if(versioninfo!=null){
                        String local = AppUtils.getVersionName(WordApplication.appContext);
                        String server = versioninfo.getVersion();
                        // Only string inequality is tested, so a local "1.0" against a server
                        // "1.1" opens the dialog. An empty version on either side skips it.
                        if(!TextUtils.isEmpty(server)&&!TextUtils.isEmpty(local)&&!server.equals(local)){
                            // Avoids showing a dialog on an activity that began closing during the
                            // delay.
                            if(!isFinishing()){
                                showUpdateDialog(versioninfo);
                            }
                        }

                    }
                }

            }
        }, 1000);
    }
    private void showUpdateDialog(final VersionInfo versionInfo) {
        WordDialogs.ChoiceDialogBuilder dialogBuilder = WordDialogs.ChoiceDialogBuilder.create(this, new WordDialogs.ChoiceListener() {


            @Override
            public void onChoice(boolean isCancel, boolean isOk) {
                if (isCancel) {
                    ErrorReporter.onEvent(WordApplication.appContext,  "version_update_clickcancel");
                } else if (isOk) {
                    if (versionInfo != null) {
                        String apkUrl = versionInfo.getVersionurl();
                        if (!TextUtils.isEmpty(apkUrl)) {
                            // Install an already downloaded package, otherwise fetch it
                            String downloadFilePath = AppUtils.getApkPath(apkUrl);
                            // A package already downloaded for this URL is installed directly
                            // instead of being fetched again.
                            if (!TextUtils.isEmpty(downloadFilePath) && new File(downloadFilePath).exists()) {
                                AppUtils.installApk(MainTabActivity.this, downloadFilePath);
                            } else {
                                downloadApk(apkUrl);
                            }
                        }
                    }
                    // Logged whenever OK is chosen, even if no URL was available.
                    ErrorReporter.onEvent(WordApplication.appContext,  "version_update_click");
                }

            }
        });
        dialogBuilder.setTitle("发现新版本");
        dialogBuilder.setContent(versionInfo.getVersiondesc());
        dialogBuilder.setCancelText("取消");
        dialogBuilder.setOkText("更新");
        dialogBuilder.createDialog().show();
    }

    private void downloadApk(final String url) {
        WordDownloader.downloadResource(this, url, new ProgressDispatcher() {
            @Override
            protected void onProgress(long current, long total, boolean done) {
                // Multiplying before dividing keeps precision: 512 of 2048 gives 51200 / 2048 =
                // 25, whereas dividing first would give 0 until the download is complete.
                int percent = (int) (current * 100 / total);
                NotificationHelper.showDownloadNotification(MainTabActivity.this,  percent, url, getString(R.string.app_name));
            }
        });
    }

    private void downloadSharePic() {
        // The local file name comes from the URL, so the picture is downloaded only once, and with
        // no progress callback.
        String filePath = StoragePaths.cacheDir + File.separator + AppUtils.getFileName("http://api.vocab.example/api/resourse/share_pic_kaoyan.png");
        File f = new File(filePath);
        if (!f.exists()) {
            WordDownloader.downloadResource(MainTabActivity.this, "http://api.vocab.example/api/resourse/share_pic_kaoyan.png", null);
        }
    }

    @Override
    protected void applyTheme() {
        // Uses the tab labels and flags set by setupTabListeners, so it must not run before that
        // method.
        View root = findViewById(R.id.rootLin);
        root.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.app_color));
        findViewById(R.id.main_tab_switch_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.app_color));
        danciText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        yujuText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        zuowenText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        meText.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));

        danciFlag.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        yujuFlag.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        zuowenFlag.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        meFlag.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void ensureSongResources(){
        String dirPath = StoragePaths.cacheDir + File.separator + "song";
        File dir = new File(dirPath);
        if (dir.exists()) {
            String[] files = dir.list();
            // dir.list() returns null if the path is not a directory or cannot be read. A missing
            // directory, a null list or fewer than 5593 entries all lead to the full zip download.
            if (files != null && files.length >= 5593) {
                return;
            }
        }
        WordDownloader.downloadWordZip(this);
    }

    private void scheduleReminder(){
        ReminderScheduler.scheduleReminder(this);
    }

    private void setupFragments(){
        // The order of the adds fixes page positions 0 to 3, which must match the indices used by
        // onPageSelected and the tab click handlers.
        ArrayList<Fragment> fragments = new ArrayList<>();
        HomeFragment wordFragment = new HomeFragment();
        YujuFragment yuJuFragment = new YujuFragment();
        ListenerListFragment zuowenFragment = new ListenerListFragment();
        PersonalFragment meFragment = new PersonalFragment();
        fragments.add(wordFragment);
        fragments.add(yuJuFragment);
        fragments.add(zuowenFragment);
        fragments.add(meFragment);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void setupTabListeners(){
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Fires for swipes and also for setCurrentItem calls from the tab taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // The unselected flags use INVISIBLE rather than GONE, so they keep their
                        // space and the tab bar layout does not shift.
                        danciFlag.setVisibility(View.VISIBLE);
                        yujuFlag.setVisibility(View.INVISIBLE);
                        zuowenFlag.setVisibility(View.INVISIBLE);
                        meFlag.setVisibility(View.INVISIBLE);
                        ErrorReporter.onEvent(getApplicationContext(),  "tab_word");
                        break;
                    case 1:
                        danciFlag.setVisibility(View.INVISIBLE);
                        yujuFlag.setVisibility(View.VISIBLE);
                        zuowenFlag.setVisibility(View.INVISIBLE);
                        meFlag.setVisibility(View.INVISIBLE);
                        ErrorReporter.onEvent(getApplicationContext(),  "tab_yuju");
                        break;
                    case 2:
                        danciFlag.setVisibility(View.INVISIBLE);
                        yujuFlag.setVisibility(View.INVISIBLE);
                        zuowenFlag.setVisibility(View.VISIBLE);
                        meFlag.setVisibility(View.INVISIBLE);
                        ErrorReporter.onEvent(getApplicationContext(),  "tab_zuowen");
                        break;
                    case 3:
                        danciFlag.setVisibility(View.INVISIBLE);
                        yujuFlag.setVisibility(View.INVISIBLE);
                        zuowenFlag.setVisibility(View.INVISIBLE);
                        meFlag.setVisibility(View.VISIBLE);
                        ErrorReporter.onEvent(getApplicationContext(),  "tab_wo");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.tab_danci).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                ErrorReporter.onEvent(getApplicationContext(), "tab_word");
            }
        });
        danciFlag = findViewById(R.id.tab_danci_flag);
        findViewById(R.id.tab_yuju).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                ErrorReporter.onEvent(getApplicationContext(), "tab_yuju");
            }
        });
        yujuFlag = findViewById(R.id.tab_yuju_flag);
        findViewById(R.id.tab_zuowen).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                ErrorReporter.onEvent(getApplicationContext(), "tab_zuowen");
            }
        });
        zuowenFlag = findViewById(R.id.tab_zuowen_flag);
        findViewById(R.id.tab_me).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                ErrorReporter.onEvent(getApplicationContext(),  "tab_wo");
            }
        });
        meFlag = findViewById(R.id.tab_me_flag);

        danciText = (TextView) findViewById(R.id.tab_danci_text);
        yujuText = (TextView) findViewById(R.id.tab_yuju_text);
        zuowenText = (TextView) findViewById(R.id.tab_zuowen_text);
        meText = (TextView) findViewById(R.id.tab_wo_text);

    }


    /**
     * Starts at 0, so the first Back press always shows the toast.
     */
    private long lastBackPressTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press 1500 ms after the first finishes the activity. One at 2500 ms shows
            // the toast again and restarts the window.
            if(System.currentTimeMillis() - lastBackPressTime > 2000){
                ToastUtils.showToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            }else {
                this.finish();
            }
            // Returning true consumes the key, so the default Back handling never closes the
            // activity directly.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to every fragment held by the support fragment manager, so
        // fragments see results that arrive at this activity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment: fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}
