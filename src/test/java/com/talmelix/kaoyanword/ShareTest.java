package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.nextStarted;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.AppItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.StoragePaths;

/** Jobs 11 and 17: the daily sentence's copy, save and share, and the share sheet's targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Plays an app on this device: an activity of package pkg answering action. */
    static void installApp(String pkg, String action) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName(pkg, pkg + ".Entry");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    /** Taps the grid item of that name on a tab of the main screen. */
    static void tapItem(MainTabActivity main, int tab, String name) throws Exception {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tabPage : main.getSupportFragmentManager().getFragments()) {
            AdapterView<?> grid = tabPage.getView().findViewById(R.id.gridView);
            for (int i = 0; grid != null && i < grid.getCount(); i++) {
                if (((AppItem) grid.getItemAtPosition(i)).getItemname().equals(name)) {
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps a target of the share sheet that is showing. */
    static void shareTo(int target) throws Exception {
        Dialog sheet = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(target) != null ? d : null;
        });
        sheet.findViewById(target).performClick();
        assertTrue("the sheet closes", !sheet.isShowing());
    }

    @Test
    public void dailySentenceCopiesSavesAndSharesItsPicture() throws Exception {
        TestSupport.freshDatabase();
        MainTabActivity main = launch();
        tapItem(main, R.id.tab_yuju, "每日一句");
        DsDetailActivity ds = Robolectric.buildActivity(DsDetailActivity.class, nextStarted(main)).setup().get();
        ViewPager pager = ds.findViewById(R.id.viewPager);
        View page = waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                if (((TextView) v.findViewById(R.id.curr_flag)).getText().toString().startsWith("1/")) return v;
            }
            return null;
        });
        String english = ((TextView) page.findViewById(R.id.sentenceEng)).getText().toString();
        String date = ((TextView) page.findViewById(R.id.date)).getText().toString();

        page.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) ds.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(english + " " + ((TextView) page.findViewById(R.id.sentenceChn)).getText(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.jietu).performClick();
        File saved = new File(StoragePaths.dailySentenceDir + "/" + date + ".png");
        assertTrue(saved + " saved", waitFor(() -> saved.length() > 0));

        installApp("com.sina.weibo", "com.sina.weibo.action.SHARE");
        page.findViewById(R.id.share).performClick();
        shareTo(R.id.sharewb);
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class, nextStarted(ds)).setup().get();
        Intent post = shadowOf(weibo).getNextStartedActivityForResult().intent;
        assertTrue(post.getStringExtra("_weibo_message_text").contains(english));
        assertTrue(new File(post.getStringExtra("_weibo_message_image")).length() > 0);
    }

    @Test
    public void meTabSharesTheAppToQqAndReadsQqsAnswer() throws Exception {
        MainTabActivity main = launch();
        installApp("com.tencent.mobileqq", "com.tencent.mobileqq.action.SHARE_TO_QQ");
        tapItem(main, R.id.tab_me, "分享");
        shareTo(R.id.qq_friend);
        ShadowActivity.IntentForResult toQq = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10103, toQq.requestCode);
        assertEquals("考研英语单词", toQq.intent.getStringExtra("title"));
        assertTrue(toQq.intent.getStringExtra("summary").contains("coolapk.com"));
        shadowOf(main).receiveResult(toQq.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
