/*
 * Two launch tests. A cold start, with the test server running and the word database file deleted,
 * must reach MainTabActivity with four pages and fill cet.db again from the assets. Denying the
 * storage permission on SplanActivity must show an AlertDialog that explains the permission.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app starts from its launcher screen and lands on the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startLandsOnMainTabsWithTheWordDatabase() throws Exception {
        // The server is started and the database file removed first, so launch has to rebuild the
        // database rather than reuse one from an earlier test.
        TestSupport.startServer();
        TestSupport.DB.delete();
        MainTabActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        String text = screenText(main.getWindow().getDecorView());
        // Prints the screen text for inspection; the assertion below also uses it as its failure
        // message.
        System.out.println("== Screen: " + main.getClass().getSimpleName() + "\n" + text);
        assertTrue(text, text.contains("单词") && text.contains("我"));
        assertTrue("cet.db copied from the assets", TestSupport.waitFor(() -> TestSupport.DB.length() > 0));

        // The me tab is the last of the four pages, index 3.
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void refusingStorageShowsTheExplainingDialog() {
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class).setup().get();
        // Request code 1 with a denied write-storage result stands for the user's refusal; the
        // dialog checked is the latest one shown.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("存储空间权限"));
    }
}
