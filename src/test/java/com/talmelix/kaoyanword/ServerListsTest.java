/*
 * Tests of lists the app reads from the test server and then keeps. A word's phrases and example
 * sentences are checked through the sentence table's duanyu column. The listening lessons, their
 * sections and the paper list are kept in ObjectStorage. Each test starts from SyncTest.freshApp.
 * The cache checks change the stored copy and look at what the next opening shows.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.SyncTest.follow;
import static com.talmelix.kaoyanword.SyncTest.tab;
import static com.talmelix.kaoyanword.SyncTest.tap;
import static com.talmelix.kaoyanword.TestSupport.launch;
import static com.talmelix.kaoyanword.TestSupport.nextStarted;
import static com.talmelix.kaoyanword.TestSupport.screenText;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.ListenerDetailWarp;
import com.talmelix.kaoyanword.view.ListenerListFragment;
import com.talmelix.kaoyanword.view.YujuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.CetDatabase;
import unnamed.ObjectStorage;

/** Lists read from the server and cached. */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {

    @Before
    public void freshInstall() throws Exception {
        SyncTest.freshApp();
    }

    /**
     * Clicks a button on a fresh row view for word 0 and returns the activity started from the
     * list's context activity.
     */
    private static Activity openList(ListView words, int button) throws Exception {
        words.getAdapter().getView(0, null, words).findViewById(button).performClick();
        return follow((Activity) words.getContext());
    }

    @Test
    public void phrasesAndSentencesOfAWordComeFromTheServerThenFromTheCache() throws Exception {
        ListView words = SyncTest.wordList(launch());
        Activity phrases = openList(words, R.id.word_duanyu);
        waitFor(() -> screenText(phrases.findViewById(R.id.listview)).contains("abandon oneself to"));
        Activity sentences = openList(words, R.id.word_liju);
        waitFor(() -> screenText(sentences.findViewById(R.id.listview)).contains("They had to abandon the car in the snow."));
        // After the first fetch, the phrases are readable through CetDatabase, so they were
        // written to the database.
        assertEquals("abandon oneself to", CetDatabase.getInstance().getDuanyu("abandon").getDuanyuList().get(0).getEnglish());

        // Rewrites abandon's stored phrases in the database file. The next opening must show the
        // rewritten entry, so that read comes from the database and not from the server.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestSupport.DB.getPath(), null, 0);
        db.execSQL("update sentence set duanyu = '[{\"english\":\"from the cache\"}]' where word = 'abandon'");
        db.close();
        Activity again = openList(words, R.id.word_duanyu);
        waitFor(() -> screenText(again.findViewById(R.id.listview)).contains("from the cache"));
    }

    @Test
    public void listeningListsOpenTheirPagesAndAreCached() throws Exception {
        MainTabActivity main = launch();
        ListView lessons = tab(main, R.id.tab_zuowen, ListenerListFragment.class).findViewById(R.id.listview);
        waitFor(() -> screenText(lessons).contains("考研英语词汇精讲"));
        lessons.performItemClick(null, 0, 0);
        Activity detail = follow(main);
        ListView parts = detail.findViewById(R.id.listview);
        waitFor(() -> screenText(parts).contains("第一节"));
        parts.performItemClick(null, 1, 0);
        // Section rows pass their page address as the "url" extra of the started activity.
        assertEquals("http://api.vocab.example/api/resourse/listener/1-1.html", nextStarted(detail).getStringExtra("url"));
        assertNotNull(ObjectStorage.readObject("listenerlist"));
        assertNotNull(ObjectStorage.readObject("listenerdetail1"));
        // The cached copy gets a title and first section name that differ from the server's. After
        // reopening, the list is expected to show the server's section and title.
        ListenerDetailWarp cached = (ListenerDetailWarp) ObjectStorage.readObject("listenerdetail1");
        cached.setListener_title("旧标题");
        cached.getListener_detail().get(0).setDetail_name("旧的一节");
        ObjectStorage.writeObject("listenerdetail1", cached);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the cache is shown before the server answers
        lessons.performItemClick(null, 0, 0);
        ListView changed = follow(main).findViewById(R.id.listview);
        waitFor(() -> screenText(changed).contains("第一节"));
        assertEquals("考研英语词汇精讲", ((TextView) changed.findViewById(R.id.title)).getText().toString());

        // The listening papers come from the yuju tab; paper 0 opens its page by "url", and the
        // list is stored under "telangpu".
        tap(tab(main, R.id.tab_yuju, YujuFragment.class), "听力");
        Activity ting = follow(main);
        ListView papers = ting.findViewById(R.id.wordlistview);
        waitFor(() -> screenText(papers).contains("2017 考研英语听力 Section A"));
        papers.performItemClick(null, 0, 0);
        assertEquals("http://api.wordbook.example/api/resourse/ting/1.html", nextStarted(ting).getStringExtra("url"));
        assertNotNull(ObjectStorage.readObject("telangpu"));
    }
}
