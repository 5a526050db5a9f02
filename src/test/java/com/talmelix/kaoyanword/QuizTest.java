/*
 * Tests of the quiz screens: the two four-choice tests, the cuoti retest, the shengci test and the
 * spelling test. Each test resets the database through TestSupport.freshDatabase and opens a
 * screen from the home grid or through a csjword scheme intent. It then clicks options or letters
 * and checks background colours, the cuoti and mark columns of table four read straight from the
 * database file, the sounds the shadow media player received, and positions saved through
 * PreferenceHelper. answer picks a right or wrong option by its text, and pick and spell drive the
 * letter grid.
 */
package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static com.talmelix.kaoyanword.WordListTest.follow;
import static com.talmelix.kaoyanword.WordListTest.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.Index;
import com.talmelix.kaoyanword.model.SpellZimu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import unnamed.PreferenceHelper;

/** The four-choice tests on ceshi_lay and the spelling test. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The four option views in screen order, as searched by answer.
     */
    static final int[] ANSWERS = {R.id.daan1, R.id.daan2, R.id.daan3, R.id.daan4};
    /**
     * Filled by the media-info provider set in setUp, one entry per played source; each test
     * instance has its own list.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(100, 0); });
    }

    /**
     * Opens the database file with flags 0, which is read-write, and returns one int column of
     * table four for the given _id. The cursor is expected to have that row, because moveToFirst
     * is not checked.
     */
    static int column(String column, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(TestSupport.DB.getPath(), null, 0);
        Cursor c = db.rawQuery("select " + column + " from four where _id = " + id, null);
        c.moveToFirst();
        int v = c.getInt(0);
        db.close();
        return v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static TextView answer(Activity a, String text, boolean right) throws Exception {
        // Waits until the fourth option has text, so all four are filled. With right true it
        // returns the option whose text equals the given meaning; with right false it returns the
        // first option that differs. If neither is found, it fails with an AssertionError.
        waitFor(() -> !text(a, R.id.daan4).isEmpty());
        for (int id : ANSWERS) {
            if (text(a, id).equals(text) == right) return (TextView) a.findViewById(id);
        }
        throw new AssertionError();
    }

    /**
     * Expects the background to be a ColorDrawable; any other drawable would throw a
     * ClassCastException.
     */
    static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * A raw resource as the URI the media player gets, so it can be compared with the entries in
     * played.
     */
    DataSource sound(int raw) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("android.resource://com.talmelix.kaoyanword/" + raw));
    }

    /**
     * With auto-advance and click sound set to "1", a right answer colours the option
     * ceshi_item_ok, sets cuoti of word 1851 to 1 and plays only answer_right. The screen then
     * moves on to the second word, and position 2 is saved under "ceshi_name-".
     */
    @Test
    public void englishChineseTestColoursMarksSoundsAndMovesOn() throws Exception {
        PreferenceHelper.putAppString("word_test_auto", "1");
        PreferenceHelper.putAppString("test_click_audio", "1");
        CeShiActivity test = fromHome(4);
        waitFor(() -> text(test, R.id.english).equals("facilitate"));
        TextView right = answer(test, "vt. 使容易，使便利；促进", true);
        right.performClick();
        assertEquals(color(R.color.ceshi_item_ok), background(right));
        assertEquals(1, column("cuoti", 1851));
        assertEquals(List.of(sound(R.raw.answer_right)), played);
        waitFor(() -> text(test, R.id.english).equals("behalf"));
        assertEquals("2", text(test, R.id.curr_postion));
        assertEquals(2, PreferenceHelper.getUserValue(test, "ceshi_name-"));
    }

    /**
     * In the Chinese-to-English test, a wrong pick colours the option ceshi_item_error, raises
     * cuoti to 2, plays nothing and does not advance. The shengci button sets mark to 1 and
     * changes its label to del_shengci. Next and previous save this screen's own position key. The
     * cuoti screen then lists the one word, and a right answer brings cuoti back to 1.
     */
    @Test
    public void wrongAnswerMarksCuotiWithoutSoundOrAdvanceAndTheCuotiTestRetestsIt() throws Exception {
        PreferenceHelper.putAppString("word_test_auto", "1");
        Activity zhongying = Robolectric.buildActivity(ZhongyinCeShiActivity.class, scheme("csjword://zhongyinceshi")).setup().get();
        waitFor(() -> text(zhongying, R.id.english).equals("vt. 使容易，使便利；促进"));
        TextView wrong = answer(zhongying, "facilitate", false);
        wrong.performClick();
        assertEquals(color(R.color.ceshi_item_error), background(wrong));
        assertEquals(2, column("cuoti", 1851));
        // Two seconds of looper time would run any delayed move to the next word; a position still
        // at 1 shows that a wrong answer stays put.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", text(zhongying, R.id.curr_postion));
        assertTrue(played.isEmpty());
        zhongying.findViewById(R.id.shengci).performClick();
        assertEquals(1, column("mark", 1851));
        assertEquals(zhongying.getString(R.string.del_shengci), text(zhongying, R.id.shengci));
        zhongying.findViewById(R.id.xiayiti).performClick();
        waitFor(() -> PreferenceHelper.getUserValue(zhongying, "ceshizhongying_name-") == 2);
        zhongying.findViewById(R.id.shangyiti).performClick();
        waitFor(() -> text(zhongying, R.id.english).equals("vt. 使容易，使便利；促进"));
        // The other test's key is still -1, so each test keeps its own saved position.
        assertEquals(-1, PreferenceHelper.getUserValue(zhongying, "ceshi_name-"));

        Activity cuoti = Robolectric.buildActivity(CuotiActivity.class, scheme("csjword://cuoti")).setup().get();
        waitFor(() -> text(cuoti, R.id.english).equals("facilitate"));
        assertEquals("1", text(cuoti, R.id.total_postion));
        answer(cuoti, "vt. 使容易，使便利；促进", true).performClick();
        assertEquals(1, column("cuoti", 1851));
    }

    /**
     * The AsyncTask executor is replaced by a no-op, so no word ever loads. Clicks on an option,
     * the shengci button and the phonetic button must then leave mark of word 1851 at 0.
     */
    @Test
    public void tapsBeforeTheFirstWordHasLoadedDoNothing() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the first word is still loading
        Activity zhongying = Robolectric.buildActivity(ZhongyinCeShiActivity.class, scheme("csjword://zhongyinceshi")).setup().get();
        for (int id : new int[]{R.id.daan1, R.id.shengci, R.id.showPhoneTic}) zhongying.findViewById(id).performClick();
        assertEquals(0, column("mark", 1851));
    }

    /**
     * The shengci test holds 4 words and starts at abolish, _id 3. A wrong answer keeps mark at 1
     * and a right one clears it to 0. After 2 s the screen still shows the word, and it moves on
     * only through xiayiti.
     */
    @Test
    public void shengciTestTakesARightWordOutOfTheBookAndKeepsAWrongOne() throws Exception {
        Activity test = Robolectric.buildActivity(ShengciTestActivity.class, scheme("csjword://shengcitest")).setup().get();
        waitFor(() -> text(test, R.id.english).equals("abolish"));
        assertEquals("4", text(test, R.id.total_postion));
        answer(test, "vt. 废除，废止，取消", false).performClick();
        assertEquals(1, column("mark", 3));
        answer(test, "vt. 废除，废止，取消", true).performClick();
        assertEquals(0, column("mark", 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("abolish", text(test, R.id.english));
        test.findViewById(R.id.xiayiti).performClick();
        assertEquals("consequence", text(test, R.id.english));
    }

    /**
     * A VIEW intent for a csjword link, the way these screens are opened directly; ReadingTest and
     * DownloadTest use it too.
     */
    static Intent scheme(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Clicks the first unchecked tile whose letter matches, so a repeated letter takes a separate
     * tile each time; it fails once no such tile remains.
     */
    static void pick(SpellTestActivity a, String letter) {
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            SpellZimu z = (SpellZimu) grid.getItemAtPosition(i);
            if (!z.isChecked() && z.getZimu().equals(letter)) {
                grid.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no letter " + letter);
    }

    /**
     * One pick per character, in order.
     */
    static void spell(SpellTestActivity a, String word) {
        for (char c : word.toCharArray()) pick(a, String.valueOf(c));
    }

    @Test
    public void spellTestInOrderTakesLettersDeletesAndMarks() throws Exception {
        // Home grid item 6 leads to a grid whose first entry opens the spelling test at abandon,
        // word 1.
        Activity grid = fromHome(6);
        ((AdapterView<?>) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        SpellTestActivity spell = follow(grid);
        waitFor(() -> text(spell, R.id.chinese).startsWith("vt. 放弃"));
        spell(spell, "aban");
        pick(spell, "o");
        // abandon has 7 letters: after 5 picks the field shows "abano" and two full-width dashes
        // for the empty slots. del removes the last letter, leaving 4 letters and 3 dashes.
        assertEquals("abano－－", text(spell, R.id.english));
        spell.findViewById(R.id.del).performClick();
        assertEquals("aban－－－", text(spell, R.id.english));
        spell(spell, "don");
        assertEquals("abandon", text(spell, R.id.english));
        // A correct spelling sets cuoti to 1 and keeps englishok hidden. xiayiti then loads the
        // second word and saves 2 under "spell_name-".
        assertEquals(1, column("cuoti", 1));
        assertEquals(View.INVISIBLE, spell.findViewById(R.id.englishok).getVisibility());
        spell.findViewById(R.id.xiayiti).performClick();
        waitFor(() -> text(spell, R.id.chinese).startsWith("adj. 反常的"));
        assertEquals(2, PreferenceHelper.getUserValue(spell, "spell_name-"));
    }

    @Test
    public void wrongSpellingShowsTheWordAndMarksIt() throws Exception {
        SpellTestActivity spell = Robolectric.buildActivity(SpellTestActivity.class, scheme("csjword://spelltest?type=ALL")).setup().get();
        waitFor(() -> text(spell, R.id.chinese).startsWith("vt. 放弃"));
        // "abandno" uses all 7 letters with the last two swapped; the mistake reveals englishok,
        // raises cuoti to 2 and sets mark to 1.
        spell(spell, "abandno");
        assertEquals(View.VISIBLE, spell.findViewById(R.id.englishok).getVisibility());
        assertEquals(2, column("cuoti", 1));
        assertEquals(1, column("mark", 1));
    }

    @Test
    public void eachWayIntoTheSpellTestStartsAtItsSavedPosition() throws Exception {
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        // Stores a position for each way into the test: 3, 2, and 667 under the key ending in C.
        PreferenceHelper.saveUserValue(ctx, 3, "spell_name-");
        PreferenceHelper.saveUserValue(ctx, 2, "spell_random_name-");
        PreferenceHelper.saveUserValue(ctx, 667, "spell_index_name-C");
        Activity grid = Robolectric.buildActivity(CommonGridActivity.class, scheme("csjword://commongird?list_type=1")).setup().get();
        AdapterView<?> ways = (AdapterView<?>) grid.findViewById(R.id.gridView);
        String[] expected = {"vt. 废除", "n. 代表", "n. 环境"};
        // The three ways in grid order are expected to open at the meanings listed in expected. A
        // way that opens IndexActivity is first taken through its item 2.
        for (int way = 0; way < 3; way++) {
            ways.performItemClick(null, way, 0);
            Activity next = follow(grid);
            if (next instanceof IndexActivity) {
                ((AdapterView<?>) next.findViewById(R.id.gridView)).performItemClick(null, 2, 0);
                next = follow(next);
            }
            final Activity spell = next;
            String start = expected[way];
            waitFor(() -> text(spell, R.id.chinese).startsWith(start));
        }
        // A new Index D covering 1225 to 1556 has no saved position, so the test starts at its
        // first word and curr_postion shows 1.
        Intent d = new Intent(ctx, SpellTestActivity.class).putExtra("index", new Index("D", 1225, 1556));
        SpellTestActivity fresh = Robolectric.buildActivity(SpellTestActivity.class, d).setup().get();
        waitFor(() -> text(fresh, R.id.chinese).startsWith("n. 辩论"));
        assertEquals("1", text(fresh, R.id.curr_postion));
    }
}
