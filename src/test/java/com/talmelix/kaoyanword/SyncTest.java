/*
 * Robolectric tests for the data the app pulls at launch, plus helpers that SubmitTest reuses.
 * freshApp sets up a new install: a running test server, the shipped database,
 * StoragePaths.cacheDir under the test's external storage, and an emptied FileProvider cache.
 * follow, tab and tap move through the UI as a user would; follow resolves the last started intent
 * to a real activity class. The tests wait for the launch data to reach CetDatabase,
 * PreferenceHelper and ObjectStorage, then check the home card pager and the daily sentence pager
 * that display it.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.nextStarted;
import static com.talmelix.kaoyanword.TestSupport.screenText;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmelix.kaoyanword.model.AppInfo;
import com.talmelix.kaoyanword.model.AppItem;
import com.talmelix.kaoyanword.view.HomeFragment;
import com.talmelix.kaoyanword.view.YujuFragment;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CetDatabase;
import unnamed.DateUtils;
import unnamed.ObjectStorage;
import unnamed.PreferenceHelper;
import unnamed.StoragePaths;

/** The sync at launch and the screens it feeds. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void freshInstall() throws Exception {
        freshApp();
    }

    /** A new install: the server up, the shipped database, the app's storage paths on this test's external storage. */
    static void freshApp() throws Exception {
        TestSupport.startServer();
        TestSupport.freshDatabase();
        StoragePaths.cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/csj/cache";
        // FileProvider keeps a static cache of path roots in its private field sCache. Clearing it
        // by reflection makes the provider read its roots again rather than reuse those built for
        // an earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Opens the screen the given one started last, as Android resolves its intent. */
    static Activity follow(Activity from) throws Exception {
        Intent next = nextStarted(from);
        ComponentName c = next.resolveActivity(from.getPackageManager());
        return Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Taps a main tab and returns its fragment's view. */
    static View tab(MainTabActivity main, int tabId, Class<? extends Fragment> type) throws Exception {
        main.findViewById(tabId).performClick();
        // Polls until a fragment of the requested type is attached and has its view, since the
        // page may be created after the click.
        return waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return f.getView();
            }
            return null;
        });
    }

    /** Taps the grid item of that name. */
    static void tap(View root, String name) {
        // Unlike ShareTest.tapItem, this searches only the gridView under root and passes 0 as the
        // item id. If the name is absent, it fails the test.
        AdapterView<?> grid = root.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((AppItem) grid.getItemAtPosition(i)).getItemname().equals(name)) {
                grid.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " is not on the screen");
    }

    /** The word list as the 单词 tab's 顺序列表 opens it. */
    static ListView wordList(MainTabActivity main) throws Exception {
        tap(tab(main, R.id.tab_danci, HomeFragment.class), "顺序列表");
        ListView words = follow(main).findViewById(R.id.wordlistview);
        // The adapter is waited for because the list may receive it after setup.
        waitFor(() -> words.getAdapter() != null);
        return words;
    }

    @Test
    public void launchSavesSentencesArticlesAndAppInfo() throws Exception {
        launch();
        // Launch must store today's sentence under DateUtils.formatDate(), three recent articles,
        // the enable_ad and switch_bacdground_displaytime values, and an AppInfo under "appinfo".
        // The AppInfo is polled for separately, since ObjectStorage may still be empty when the
        // sentence arrives.
        waitFor(() -> CetDatabase.getInstance().getSentenceByDateline(DateUtils.formatDate()) != null);
        assertEquals("The best preparation for tomorrow is doing your best today.",
                CetDatabase.getInstance().getSentenceByDateline(DateUtils.formatDate()).getContent());
        assertEquals(3, CetDatabase.getInstance().getRecentWbArticles().getArticles().size());
        assertEquals("0", PreferenceHelper.getAppString("enable_ad"));
        assertEquals("600", PreferenceHelper.getAppString("switch_bacdground_displaytime"));
        AppInfo cached = waitFor(() -> (AppInfo) ObjectStorage.readObject("appinfo"));
        assertEquals("1.1", cached.getVersioninfo().getVersion());
    }

    @Test
    public void homePagerShowsSyncedArticlesAndOpensOne() throws Exception {
        MainTabActivity main = launch();
        ViewPager cards = main.findViewById(R.id.viewPager_ds);
        // The card pager needs an adapter and at least one child before its views can be read.
        // Tapping the first card's image must start WordWebViewActivity with the article's url.
        waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        assertEquals(3, cards.getAdapter().getCount());
        assertTrue(screenText(cards).contains("考研英语阅读高频词汇"));
        cards.getChildAt(0).findViewById(R.id.dsImg).performClick();
        Intent page = nextStarted(main);
        assertEquals(WordWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.wordbook.example/api/resourse/wb/wb1.html", page.getStringExtra("url"));

        PagerAdapter before = cards.getAdapter();
        // Building SplanActivity again must give the card pager a new adapter; the wait compares
        // adapters by identity.
        Robolectric.buildActivity(SplanActivity.class).setup();
        waitFor(() -> cards.getAdapter() != before);

        ViewPager tabs = main.findViewById(R.id.viewPager);
        // Moving the tabs pager to index 3 and back to 0 without smooth scrolling can make the
        // first tab's view again. Afterwards exactly one receiver for get_dalilysentence_finish
        // may be registered.
        tabs.setCurrentItem(3, false);
        tabs.setCurrentItem(0, false);
        assertEquals("the 单词 tab's view was made again: one receiver still", 1, shadowOf(main.getApplication()).getRegisteredReceivers()
                .stream().filter(r -> r.getIntentFilter().hasAction("get_dalilysentence_finish")).count());
    }

    @Test
    public void dailySentenceScreenPagesTheSyncedSentences() throws Exception {
        MainTabActivity main = launch();
        // Today's sentence is waited for first so the screen's pager includes it. The pager must
        // have at least three pages and show "1/" plus the page count; after setCurrentItem(2) the
        // counter must read "3/" plus the count.
        waitFor(() -> CetDatabase.getInstance().getSentenceByDateline(DateUtils.formatDate()) != null);
        tap(tab(main, R.id.tab_yuju, YujuFragment.class), "每日一句");
        Activity ds = follow(main);
        ViewPager pages = ds.findViewById(R.id.viewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        int count = pages.getAdapter().getCount();
        assertTrue(count >= 3);
        assertTrue(screenText(pages).contains("The best preparation for tomorrow is doing your best today.\n"));
        assertTrue(screenText(pages).contains("1/" + count));
        pages.setCurrentItem(2);
        waitFor(() -> screenText(pages).contains("3/" + count));
    }
}
