package com.talmelix.kaoyanword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 and 2: the app starts from its launcher screen and lands on the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static final File DB = new File("/data/data/com.talmelix.kaoyanword/databases/cet.db");

    /** Starts SplanActivity as the launcher does, with the permissions a user grants, and returns the main tabs. */
    static MainTabActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens the next screen", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text.append(screenText(group.getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void startLandsOnMainTabsWithTheWordDatabase() throws Exception {
        MainTabActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        String text = screenText(main.getWindow().getDecorView());
        System.out.println("== Screen: " + main.getClass().getSimpleName() + "\n" + text);
        assertTrue(text, text.contains("单词") && text.contains("我"));
        for (int i = 0; i < 100 && !DB.exists(); i++) Thread.sleep(50);
        assertTrue("cet.db copied from the assets", DB.length() > 0);

        main.findViewById(R.id.tab_me).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void refusingStorageShowsTheExplainingDialog() {
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class).setup().get();
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("存储空间权限"));
    }
}
