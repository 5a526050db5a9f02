/*
 * Tests of the reading screens: lists opened from the YujuFragment grid or from csjword commonlist
 * links, the article page, the web page opened from a word row, and the dictionary search. Each
 * test resets the database, then waits for a ListView adapter or for text before checking counts,
 * first entries and the activity started next.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.QuizTest.scheme;
import static com.talmelix.kaoyanword.QuizTest.text;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static com.talmelix.kaoyanword.WordListTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmelix.kaoyanword.model.Word;
import com.talmelix.kaoyanword.view.YujuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The 语句 tab's lists and article page, the web page and the word search. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    /**
     * Launches the main tabs, clicks the grid item in each attached YujuFragment and returns the
     * activity started from main, cast to the caller's type.
     */
    static <T extends Activity> T fromYuju(int item) throws Exception {
        MainTabActivity main = TestSupport.launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof YujuFragment) ((AdapterView<?>) f.getView().findViewById(R.id.gridView)).performItemClick(null, item, 0);
        }
        return follow(main);
    }

    static ListView loaded(Activity a) throws Exception {
        // The lambda returns null until the adapter is set, so waitFor yields the list only once
        // it has data.
        return waitFor(() -> { ListView l = (ListView) a.findViewById(R.id.listview); return l.getAdapter() != null ? l : null; });
    }

    /**
     * Rows are expected to be Word objects; returns the English of row 0.
     */
    static String first(ListView l) {
        return ((Word) l.getItemAtPosition(0)).getEnglish();
    }

    /**
     * Grid item 0 lists 3 essays under that title; row 1 opens an article whose content starts
     * with its heading.
     */
    @Test
    public void essayListOpensTheArticle() throws Exception {
        CommonListActivity list = fromYuju(0);
        ListView l = loaded(list);
        assertEquals(3, l.getCount());
        assertEquals("作文列表", text(list, R.id.title));
        l.performItemClick(null, 1, 0);
        YuJuDetailActivity article = follow(list);
        waitFor(() -> text(article, R.id.articlecontent).startsWith("A Healthy Lifestyle"));
    }

    /**
     * list_type 2 and 5 read sentence and phrase rows, with 3 and 10 entries. A link without
     * list_type falls back to the 3 essays.
     */
    @Test
    public void sentenceAndPhraseListsReadTheirOwnRows() throws Exception {
        ListView sentences = loaded(Robolectric.buildActivity(CommonListActivity.class, scheme("csjword://commonlist?list_type=2")).setup().get());
        assertEquals(3, sentences.getCount());
        assertEquals("开头常用句型", first(sentences));
        ListView phrases = loaded(Robolectric.buildActivity(CommonListActivity.class, scheme("csjword://commonlist?list_type=5")).setup().get());
        assertEquals(10, phrases.getCount());
        assertEquals("account for", first(phrases));
        ListView untyped = loaded(Robolectric.buildActivity(CommonListActivity.class, scheme("csjword://commonlist")).setup().get());
        assertEquals("no list_type: the essays, as without a link", 3, untyped.getCount());
    }

    @Test
    public void webPageLoadsShowsTitleAndProgressGoesBackAndShares() throws Exception {
        WordListActivity words = WordListTest.fromHome(0);
        ListView l = WordListTest.list(words);
        // The lookup button on the first word row opens the web page for that word.
        l.getAdapter().getView(0, null, l).findViewById(R.id.word_search_jinshan).performClick();
        WordWebViewActivity page = follow(words);
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://m.iciba.com/abandon", shadow.getLastLoadedUrl());
        // Mixed content is never allowed. Progress shows 40, and at 100 the bar is hidden; the
        // page title then replaces the toolbar title.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((android.widget.ProgressBar) page.findViewById(R.id.myProgressBar)).getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.myProgressBar).getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "abandon - 金山词霸");
        assertEquals("abandon - 金山词霸", text(page, R.id.title));
        // The key listener is read by reflection from View's private mListenerInfo, since View has
        // no getter for it.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history, the back key returns false and leaves the key to others.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        shadow.pushEntryToHistory("http://m.iciba.com/abandon");
        // A followed link goes through shouldOverrideUrlLoading and loads in the same view. With
        // two history entries, back is consumed and calls goBack once.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.iciba.com/abandoned");
        assertEquals("http://m.iciba.com/abandoned", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("http://m.iciba.com/abandoned");
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is filled after the page is created, so the test waits for it; its
        // first item, share, opens a dialog that holds sharewx.
        waitFor(() -> menu.size() > 0);
        assertEquals("分享", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sharewx));
    }

    @Test
    public void searchFiltersTheDictionaryAsYouTypeAndOpensTheWord() throws Exception {
        // Grid item 5 opens the search with 30 words. Typing "ab" without submitting filters the
        // list to 3, with abolish third, and clicking it opens SentenceDetailActivity on that
        // word.
        SearchActivity search = fromYuju(5);
        ListView l = loaded(search);
        assertEquals(30, l.getCount());
        Menu menu = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> menu.size() > 0);
        ((SearchView) menu.findItem(R.id.ab_search).getActionView()).setQuery("ab", false);
        waitFor(() -> l.getAdapter().getCount() == 3);
        assertEquals("abolish", ((Word) l.getItemAtPosition(2)).getEnglish());
        l.performItemClick(null, 2, 0);
        SentenceDetailActivity detail = follow(search);
        assertTrue(TestSupport.screenText(detail.findViewById(R.id.viewPager)).contains("abolish"));
    }
}
