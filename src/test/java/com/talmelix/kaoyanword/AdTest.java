package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.nextStarted;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CetDatabase;
import unnamed.PreferenceHelper;

/** Ads through the GDT stand-in, which serves none: splash, banners, and the splash on return. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** What the system reports of the app's process: in the background, or in front. */
    static void appInBackground(boolean background) {
        Application app = RuntimeEnvironment.getApplication();
        // Only this one process is reported. IMPORTANCE_CACHED counts as background and
        // IMPORTANCE_FOREGROUND as in front.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.uid = app.getApplicationInfo().uid;
        process.importance = background ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    /** Leaves the app to the background (or to another screen of it), waits, and comes back. */
    static void leaveAndReturn(ActivityController<MainTabActivity> main, boolean background, long millis) throws Exception {
        // With background false, the screen stops while the process stays in front, as when
        // another screen of the app covers it.
        appInBackground(background);
        main.pause().stop();
        // This is real time, not looper time. 1100 ms is just over the 1 s that the tests set in
        // switch_bacdground_displaytime.
        Thread.sleep(millis);
        appInBackground(false);
        main.restart().resume();
    }

    @Test
    public void withAdsOnTheSplashWaitsOutTheMissingAdAndShowsAgainAfterTheConfiguredTimeAway() throws Exception {
        TestSupport.freshDatabase();
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PreferenceHelper.putAppString("enable_ad", "1");
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class).setup().get();
        // After 1.5 s with ads on and no ad served, the splash must not have moved on yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull("no ad: the splash stays 2 s, not the 1.5 s of ads off", shadowOf(splash).getNextStartedActivity());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, nextStarted(splash)).setup();
        // App info is fetched twice, so the test waits for both broadcasts. The settings are then
        // written again so values from those fetches do not replace the test's.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "get_appinfo_finish".equals(i.getAction())).count() == 2);
        PreferenceHelper.putAppString("enable_ad", "1");
        PreferenceHelper.putAppString("switch_bacdground_displaytime", "1");

        leaveAndReturn(main, true, 1100);
        FlashAdActivity ad = Robolectric.buildActivity(FlashAdActivity.class, nextStarted(main.get())).setup().get();
        // With no ad served, the return splash closes itself.
        assertTrue("no ad: the return splash closes", ad.isFinishing());
    }

    @Test
    public void noReturnSplashWhenBackSoonerOrWhenTheAppStayedInFront() throws Exception {
        TestSupport.freshDatabase();
        PreferenceHelper.putAppString("enable_ad", "1");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        leaveAndReturn(main, true, 0);
        // Coming straight back is well within the default 600 s, so no splash is started.
        assertNull("back within the default 600 s", shadowOf(main.get()).getNextStartedActivity());

        PreferenceHelper.putAppString("switch_bacdground_displaytime", "1");
        // The app stayed in front, so even 1.1 s away past the 1 s setting starts no splash.
        leaveAndReturn(main, false, 1100);
        assertNull("another screen of the app covered it", shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void bannersRunThroughTheAdSdkAndStayEmpty() throws Exception {
        TestSupport.freshDatabase();
        Intent essays = new Intent(Intent.ACTION_VIEW, Uri.parse("csjword://commonlist?list_type=1"));
        PreferenceHelper.putAppString("enable_ad", "1");
        for (String bannerOn : new String[]{"0", "1"}) {
            PreferenceHelper.putAppString("enable_banner_ad", bannerOn);
            CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class, essays).setup().get();
            ViewGroup banner = list.findViewById(R.id.banner_ad_lay);
            // With banners on, banner_ad_lay holds only the BannerView. With banners off, it is
            // empty.
            assertEquals("the banner without its close button", bannerOn.equals("1") ? 1 : 0, banner.getChildCount());
            assertTrue(bannerOn.equals("0") || banner.getChildAt(0) instanceof BannerView);
        }
    }

    /**
     * This is a depth-first search for the first BannerView under view. It returns null if there
     * is none.
     */
    static BannerView banner(View view) {
        if (view instanceof BannerView) return (BannerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BannerView found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aSecondBannerAdFromTheRefreshKeepsOneCloseButton() throws Exception {
        TestSupport.freshDatabase();
        PreferenceHelper.putAppString("enable_ad", "1");
        PreferenceHelper.putAppString("enable_banner_ad", "1");
        PreferenceHelper.putAppString("enable_specially_banner_ad", "1");
        Application app = RuntimeEnvironment.getApplication();
        // Every screen here is expected to show a banner.
        Intent[] screens = {QuizTest.scheme("csjword://commonlist?list_type=1"), QuizTest.scheme("csjword://product"),
                QuizTest.scheme("csjword://tinglist?url=http://api.wordbook.example/api/v2/ting.php"),
                new Intent(app, ListenerDetailActivity.class).putExtra("listener_id", "1"),
                QuizTest.scheme("csjword://browser?url=http://m.iciba.com/abandon"), QuizTest.scheme("csjword://zhongyinceshi"),
                QuizTest.scheme("csjword://cuoti"), QuizTest.scheme("csjword://shengcitest"), QuizTest.scheme("csjword://spelltest?type=ALL"),
                new Intent(app, SentenceDetailActivity.class).putExtra("word", CetDatabase.getInstance().getWord(1)),
                QuizTest.scheme("csjword://dsdetail")};
        for (Intent screen : screens) {
            View decor = WordListTest.start(screen).getWindow().getDecorView();
            // Some screens add the banner later, so the test waits until one is found.
            BannerView banner = waitFor(() -> banner(decor));
            // The SDK listener is read by reflection. Calling onADReceiv twice acts like a refresh
            // delivering a second ad.
            AbstractBannerADListener listener = ReflectionHelpers.getField(banner, "listener");
            listener.onADReceiv();
            listener.onADReceiv();
            // The parent must hold the banner and exactly one close button: 2 children.
            assertEquals(screen.toString(), 2, ((ViewGroup) banner.getParent()).getChildCount());
        }
    }
}
