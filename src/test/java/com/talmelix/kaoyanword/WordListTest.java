/*
 * Robolectric tests that drive the word-list, letter-index and word-page screens as a user would,
 * then check the screen text, the word database through CetDatabase and QuizTest.column, and the
 * saved list positions through PreferenceHelper. The helpers chain together: fromHome launches
 * through the splash and clicks a home grid cell, follow waits for the activity that screen
 * started and builds it with start, and list waits until the word list has its adapter. Some tests
 * change the fresh database with TestSupport.update before opening a screen, so that change is
 * already in place when the screen loads its rows.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Index;
import com.talmelix.kaoyanword.model.Word;
import com.talmelix.kaoyanword.view.HomeFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CetDatabase;
import unnamed.PreferenceHelper;

/** The word lists, the letter index and the word pages. */
@RunWith(RobolectricTestRunner.class)
public class WordListTest {

    @Before
    public void setUp() throws Exception {
        // Clears CetDatabase's cached instance and copies the shipped cet.db again, so marks and
        // saved positions from one test cannot reach the next.
        TestSupport.freshDatabase();
    }

    /**
     * Builds and fully sets up the activity an intent names, so its views and adapters exist on
     * return. The cast is unchecked, so the caller's variable type must match the activity or the
     * assignment throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent i) throws Exception {
        String name = i.getComponent() != null ? i.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(name), i).setup().get();
    }

    /**
     * Uses the intent the given activity started last, waited for through waitFor, so it fails
     * after 200 rounds if nothing was started.
     */
    static <T extends Activity> T follow(Activity from) throws Exception {
        return start(TestSupport.nextStarted(from));
    }

    /**
     * The item is a position in HomeFragment's grid; positions 0, 2 and 3 open the screens these
     * tests cast them to. Only the HomeFragment among the tab fragments gets the click.
     */
    static <T extends Activity> T fromHome(int item) throws Exception {
        MainTabActivity main = TestSupport.launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) ((AdapterView<?>) f.getView().findViewById(R.id.gridView)).performItemClick(null, item, 0);
        }
        return follow(main);
    }

    static ListView list(final Activity a) throws Exception {
        // The adapter is set after the list loads, so this gives null until then and waitFor keeps
        // idling the main looper.
        return waitFor(() -> { ListView l = (ListView) a.findViewById(R.id.wordlistview); return l.getAdapter() != null ? l : null; });
    }

    /**
     * Looks the page up by its word, not by index, because ViewPager keeps only the pages near the
     * current one as children and reuses them. A word whose page is not attached fails here.
     */
    static View page(ViewPager pager, String english) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (english.equals(((TextView) p.findViewById(R.id.wordEnglish)).getText().toString())) return p;
        }
        throw new AssertionError("no page for " + english);
    }

    static String english(ListView l, int position) {
        return ((Word) l.getItemAtPosition(position)).getEnglish();
    }

    @Test
    public void orderListShowsEachWordWithPhoneticMeaningAndExample() throws Exception {
        // Removes the example of row _id 2, which the check on position 1 below expects to show
        // blank.
        TestSupport.update("update four set example = null where _id = 2");
        WordListActivity list = fromHome(0);
        ListView l = list(list);
        assertEquals(40, l.getCount());
        View row = l.getAdapter().getView(0, null, l);
        String item = TestSupport.screenText(row);
        assertTrue(item, item.contains("abandon") && item.contains("[əˈbændən]") && item.contains("放弃") && item.contains("They had to abandon the car"));
        // Marking the first word sets the mark column of row 1, and rebinding the row then shows
        // 删除.
        row.findViewById(R.id.word_fav).performClick();
        assertEquals(1, QuizTest.column("mark", 1));
        assertTrue(TestSupport.screenText(l.getAdapter().getView(0, row, l)).contains("删除"));
        row.findViewById(R.id.word_liju).performClick();
        assertEquals("csjword://commonlist?list_type=4&list_word=abandon", TestSupport.nextStarted(list).getDataString());
        // Passing row as convertView also checks that abandon's example does not stay on the
        // recycled view.
        assertEquals("abnormal has no example", "", ((TextView) l.getAdapter().getView(1, row, l).findViewById(R.id.exampleEnglishText)).getText().toString());
    }

    @Test
    public void letterIndexOpensTheLettersWords() throws Exception {
        IndexActivity index = fromHome(2);
        ((AdapterView<?>) index.findViewById(R.id.gridView)).performItemClick(null, 2, 0);
        // Cell 2 is the letter C, whose six words run from capacity to contribute.
        ListView l = list(follow(index));
        assertEquals(6, l.getCount());
        assertEquals("capacity", english(l, 0));
        assertEquals("contribute", english(l, 5));
    }

    @Test
    public void theLetterRangesFollowOnAndHoldOnlyTheirLettersWords() throws Exception {
        AdapterView<?> grid = (AdapterView<?>) start(QuizTest.scheme("csjword://index")).findViewById(R.id.gridView);
        assertEquals(26, grid.getCount());
        int words = 0;
        for (int i = 0; i < 26; i++) {
            Index letter = (Index) grid.getItemAtPosition(i);
            assertEquals(String.valueOf((char) ('A' + i)), letter.getZimu());
            // The letter ranges must follow on with no gap: for example C ends at 665..1224, so D
            // must start at 1225.
            if (i > 0) assertEquals(((Index) grid.getItemAtPosition(i - 1)).getEndRange() + 1, letter.getStartRange());
            for (Object w : CetDatabase.getInstance().getWordsInRange(letter)) {
                assertTrue(((Word) w).getEnglish(), ((Word) w).getEnglish().toUpperCase().startsWith(letter.getZimu()));
                words++;
            }
        }
        // The per-letter lists add up to the 40 words of the full list, so together the ranges
        // cover every word.
        assertEquals(40, words);
    }

    @Test
    public void wordPageMarksAndMovesOnAndTheListComesBackThere() throws Exception {
        // Removes absorb's examples so that its page, which the pager fills by reusing a view,
        // must show an empty sentence.
        TestSupport.update("update four set example = null where _id = 4");
        WordListActivity list = fromHome(0);
        ListView l = list(list);
        l.performItemClick(null, 1, 0);
        SentenceDetailActivity detail = follow(list);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // burenshi on abnormal marks it and moves the pager from 1 to 2; curr_postion counts from
        // one, so it shows "3".
        page(pager, "abnormal").findViewById(R.id.burenshi).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3", ((TextView) detail.findViewById(R.id.curr_postion)).getText().toString());
        assertEquals("absorb, on a reused page, has no examples", "", ((TextView) page(pager, "absorb").findViewById(R.id.sentenceEnglish1)).getText().toString());
        // abolish is pressed with renshi; it must not appear in the marked words checked next, and
        // the pager moves on to item 3.
        page(pager, "abolish").findViewById(R.id.renshi).performClick();
        ArrayList<Word> marked = CetDatabase.getInstance().getMarkedWords();
        StringBuilder names = new StringBuilder();
        for (Word w : marked) names.append(w.getEnglish()).append(' ');
        assertEquals("abnormal consequence feasible sustain ", names.toString());
        // The list's rows reflect the marks made on the word page: abnormal shows 删除, abolish
        // shows 添加.
        assertTrue(TestSupport.screenText(l.getAdapter().getView(1, null, l)).contains("删除"));
        assertTrue(TestSupport.screenText(l.getAdapter().getView(2, null, l)).contains("添加"));
        // The page reached, 3, is saved under the full list's key, and reopening the list with the
        // same intent scrolls there.
        assertEquals(3, PreferenceHelper.getUserValue(detail, "all_name-"));
        assertEquals(3, list(start(list.getIntent())).getFirstVisiblePosition());
    }

    @Test
    public void shengciDeleteModeRemovesExactlyTheSelectedWords() throws Exception {
        WordListActivity list = fromHome(3);
        ListView l = list(list);
        assertEquals(4, l.getCount());
        Toolbar bar = (Toolbar) list.findViewById(R.id.toolbar);
        // The toolbar menu is filled in after the list appears, so the test waits before reading
        // it.
        waitFor(() -> bar.getMenu().size() > 0);
        assertEquals("编辑", bar.getMenu().getItem(0).getTitle().toString());
        // The first action switches the list into select mode.
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        l.performItemClick(null, 0, 0);
        l.performItemClick(null, 1, 0);
        // A second click on row 1 clears its selection, so only rows 0 and 2 are deleted and
        // consequence moves up to the top.
        l.performItemClick(null, 1, 0);
        l.performItemClick(null, 2, 0);
        assertEquals(View.VISIBLE, l.getAdapter().getView(2, null, l).findViewById(R.id.del_word).getVisibility());
        // Once rows are selected, the first action's title changes to 删除; pressing it deletes
        // them, and the title returns to 编辑.
        waitFor(() -> "删除".equals(bar.getMenu().getItem(0).getTitle().toString()));
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        waitFor(() -> "编辑".equals(bar.getMenu().getItem(0).getTitle().toString()));
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("consequence", english(l, 0));
        assertEquals(2, CetDatabase.getInstance().getMarkedWords().size());
    }

    @Test
    public void eachListKindSavesAndRestoresItsOwnPosition() throws Exception {
        // Random, per-letter and marked-word lists each keep their own saved position, so moving
        // in one must not change another.
        Intent random = QuizTest.scheme("csjword://wordlist?random=true");
        Intent letterC = new Intent(RuntimeEnvironment.getApplication(), WordListActivity.class).putExtra("index", new Index("C", 665, 1224));
        Intent shengci = QuizTest.scheme("csjword://wordlist?shengci=true");
        for (Intent i : new Intent[]{random, letterC, shengci}) {
            WordListActivity list = start(i);
            // Opens each list's first word and then moves its pager to item 2 (item 1 for the
            // marked-word list), which saves that list's position.
            list(list).performItemClick(null, 0, 0);
            SentenceDetailActivity detail = follow(list);
            ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(i == shengci ? 1 : 2);
        }
        // The random list saves under "all_random_name-" and a letter list saves under
        // "all_index_name-" plus its letter; the full list was never opened, so its key still
        // reads -1.
        assertEquals(2, PreferenceHelper.getUserValue(RuntimeEnvironment.getApplication(), "all_random_name-"));
        assertEquals(2, PreferenceHelper.getUserValue(RuntimeEnvironment.getApplication(), "all_index_name-C"));
        assertEquals(-1, PreferenceHelper.getUserValue(RuntimeEnvironment.getApplication(), "all_name-"));
        assertEquals(2, list(start(random)).getFirstVisiblePosition());
        assertEquals(2, list(start(letterC)).getFirstVisiblePosition());
        assertEquals(1, list(start(shengci)).getFirstVisiblePosition());
        // The letter D shares the letter list screen but was never opened, so its list starts at
        // the top.
        assertEquals(0, list(start(new Intent(letterC).putExtra("index", new Index("D", 1225, 1556)))).getFirstVisiblePosition());
    }
}
