package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.QuizTest.background;
import static com.talmelix.kaoyanword.QuizTest.color;
import static com.talmelix.kaoyanword.QuizTest.scheme;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static com.talmelix.kaoyanword.WordListTest.follow;
import static com.talmelix.kaoyanword.WordListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.kaoyanword.model.AppItem;
import com.talmelix.kaoyanword.model.SpellZimu;
import com.talmelix.kaoyanword.view.HomeFragment;
import com.talmelix.kaoyanword.view.PersonalFragment;
import com.talmelix.kaoyanword.view.YujuFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.PreferenceHelper;
import unnamed.ThemeManager;

/** The main tabs, the daily word notification and the settings with night mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before each test so that counts asserted later, such as the 40 rows of the word list,
     * start from the same database state whatever order the tests run in.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    /**
     * Returns a time on today's date at the given hour and minute. Seconds and milliseconds keep
     * their current values, so today(12, 0) is noon plus whatever seconds the clock shows. Tests
     * pass the result to SystemClock.setCurrentTimeMillis to place the reminder inside or outside
     * its active hours.
     */
    static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * Sends the PendingIntent of the alarm that the shadow AlarmManager reports as scheduled next.
     * It returns the notification posted under id 10590, or null if none was posted. An alarm must
     * already be scheduled, because peekNextScheduledAlarm is dereferenced directly.
     */
    static Notification fireAlarm(Context app) throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        // Runs the work queued on the main looper so that whatever the alarm's receiver posts has
        // happened before the notification is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10590);
    }

    /**
     * Returns the first fragment of the given class held by the activity's support
     * FragmentManager. If none is attached, for example because that tab's page has not been
     * created, it fails the test with an AssertionError.
     */
    static <T extends Fragment> T fragment(MainTabActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError();
    }

    @Test
    public void tabsSwipeAndBackTwiceLeaves() throws Exception {
        MainTabActivity main = TestSupport.launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // After the pager moves to index 2, only tab_zuowen_flag shows. tab_danci_flag is
        // INVISIBLE, so it is hidden but still keeps its space.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_zuowen_flag).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tab_danci_flag).getVisibility());
        // The same ACTION_DOWN back event is sent twice. The first press alone must not finish the
        // activity; the second, right after it, must.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "unnamed")
    public void dailyNotificationShowsTheNextWordAndOpensTheList() throws Exception {
        MainTabActivity main = TestSupport.launch();
        SettingActivity settings = start(scheme("csjword://setting"));
        // Turns the reminder on from the settings screen, then sets the clock to noon. The next
        // test shows that noon falls inside the hours in which the reminder posts.
        settings.findViewById(R.id.show_notification_switch).performClick();
        SystemClock.setCurrentTimeMillis(today(12, 0));
        // the app's process has ended by the time the alarm fires: the word list starts a new one
        Field theme = ThemeManager.class.getDeclaredField("instance");
        theme.setAccessible(true);
        theme.set(null, null);
        Notification n = fireAlarm(main);
        // For a fresh database the reminder's title must be "abnormal", and tapping it must open a
        // word list of 40 rows in the day item colour.
        assertEquals("abnormal", shadowOf(n).getContentTitle().toString());
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, and
        // start launches it the way a tap on the notification would.
        WordListActivity list = start(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(40, WordListTest.list(list).getCount());
        assertEquals(color(R.color.item_color), background(list.findViewById(R.id.container_lay)));
    }

    @Test
    @Config(instrumentedPackages = "unnamed")
    public void notificationOnlyInActiveHoursWithTheSettingOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No activity is launched in this test, so the alarm is scheduled directly; fireAlarm
        // needs an alarm to exist.
        unnamed.ReminderScheduler.scheduleReminder(app);
        PreferenceHelper.putAppString("show_notification", "1");
        // Three cases must post nothing: 07:09 with the setting on, noon with it off, and 23:11
        // with it on. Together with the noon case in the previous test, which does post, these
        // cover both the hour window and the switch.
        SystemClock.setCurrentTimeMillis(today(7, 9));
        assertNull(fireAlarm(app));
        SystemClock.setCurrentTimeMillis(today(12, 0));
        PreferenceHelper.putAppString("show_notification", "0");
        assertNull(fireAlarm(app));
        SystemClock.setCurrentTimeMillis(today(23, 11));
        PreferenceHelper.putAppString("show_notification", "1");
        assertNull(fireAlarm(app));
    }

    @Test
    public void nightModeSetInSettingsRecoloursTheTabsOnReturn() throws Exception {
        // The controller is kept so that the main activity can be paused and stopped while
        // settings is in front, then restarted afterwards. The tabs must pick up the new theme on
        // that restart.
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = c.get();
        // This home view is held across the restart; the check at the end of the test shows that
        // this same view object is recoloured.
        View home = fragment(main, HomeFragment.class).getView().findViewById(R.id.main_container);
        assertEquals(color(R.color.item_color), background(home));
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) fragment(main, PersonalFragment.class).getView().findViewById(R.id.gridView);
        // Clicks every grid cell whose AppItem name is "设置". follow then opens the activity that
        // the click started.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("设置".equals(((AppItem) grid.getItemAtPosition(i)).getItemname())) grid.performItemClick(null, i, 0);
        }
        SettingActivity settings = follow(main);
        // Main is stopped before the switch is pressed, so the night-mode change happens while it
        // is in the background.
        c.pause().stop();
        settings.findViewById(R.id.nightmode).performClick();
        // The nightmode switch must store theme_mode "1" and recolour the settings screen
        // immediately.
        assertEquals("1", PreferenceHelper.getAppString("theme_mode"));
        assertEquals(color(R.color.night_item_color), background(settings.findViewById(R.id.setting_bg)));
        settings.finish();
        // After restart, start and resume, the night colours must reach the root, the personal
        // tab's wo_lay and the home view held from before.
        c.restart().start().resume();
        assertEquals(color(R.color.night_app_color), background(main.findViewById(R.id.rootLin)));
        assertEquals(color(R.color.night_item_color), background(fragment(main, PersonalFragment.class).getView().findViewById(R.id.wo_lay)));
        assertEquals(color(R.color.night_item_color), background(home));
        // Runs posted main-thread work so the tab grids have their cells before the first cell of
        // each is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // In each of the three tab fragments, the second child of the grid's first cell is a
        // TextView that must use the night text colour. The tab's class name labels any failure.
        for (Class<? extends Fragment> tab : List.of(HomeFragment.class, YujuFragment.class, PersonalFragment.class)) {
            ViewGroup cell = (ViewGroup) ((ViewGroup) fragment(main, tab).getView().findViewById(R.id.gridView)).getChildAt(0);
            assertEquals(tab.getName(), color(R.color.night_common_text_color), ((TextView) cell.getChildAt(1)).getCurrentTextColor());
        }
    }

    @Test
    public void settingSwitchesSaveTheirChoiceAndTheScreensFollowIt() throws Exception {
        // switches and keys are parallel arrays. From the fresh state, the first click on
        // switches[i] must store "1" under keys[i].
        int[] switches = {R.id.simple_wordlistmode, R.id.word_auto_speed, R.id.word_test_auto, R.id.word_detail_show_chinese,
                R.id.show_notification_switch, R.id.test_click_audio_switch};
        String[] keys = {"word_list_simple", "word_auto_speed", "word_test_auto", "word_detail_show_chinese", "show_notification", "test_click_audio"};
        SettingActivity settings = start(scheme("csjword://setting"));
        for (int i = 0; i < switches.length; i++) {
            settings.findViewById(switches[i]).performClick();
            assertEquals(keys[i], "1", PreferenceHelper.getAppString(keys[i]));
        }
        // A second click on word_auto_speed stores "0", which shows that the switches toggle
        // rather than only set.
        settings.findViewById(R.id.word_auto_speed).performClick();
        assertEquals("0", PreferenceHelper.getAppString("word_auto_speed"));
        // A newly opened settings screen must read the stored values back into its switches.
        SettingActivity again = start(scheme("csjword://setting"));
        assertTrue(((CompoundButton) again.findViewById(R.id.word_test_auto)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.word_auto_speed)).isChecked());

        WordListActivity words = start(scheme("csjword://wordlist"));
        ListView l = WordListTest.list(words);
        // With word_list_simple on, a row built fresh by the adapter hides exampleEnglishText.
        assertEquals(View.GONE, l.getAdapter().getView(0, null, l).findViewById(R.id.exampleEnglishText).getVisibility());
        // Opens the detail pager from the first row and takes the page for abandon. Because
        // word_detail_show_chinese is on, its wordChinese view shows.
        l.performItemClick(null, 0, 0);
        View page = WordListTest.page((ViewPager) follow(words).findViewById(R.id.viewPager), "abandon");
        assertEquals(View.VISIBLE, page.findViewById(R.id.wordChinese).getVisibility());
        // Clicking showChinese hides sentenceChinese1 but keeps its space, and relabels the button
        // "显示中文".
        page.findViewById(R.id.showChinese).performClick();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.sentenceChinese1).getVisibility());
        assertEquals("显示中文", ((TextView) page.findViewById(R.id.showChinese)).getText().toString());
    }

    @Test
    public void theAppStartsInTheSavedModeAndEachScreenOpensInIt() throws Exception {
        // theme_mode "1" is stored before launch, so the night colours must come from the saved
        // value alone, without any click on the switch.
        PreferenceHelper.putAppString("theme_mode", "1");
        MainTabActivity main = TestSupport.launch();
        assertEquals(color(R.color.night_app_color), background(main.findViewById(R.id.rootLin)));
        String[] screens = {"wordlist", "index", "ceshi", "zhongyinceshi", "cuoti", "shengcitest", "spelltest", "commongird", "commonlist", "search"};
        int[] roots = {R.id.container_lay, R.id.index_bg, R.id.ceshi_bg, R.id.ceshi_bg, R.id.ceshi_bg, R.id.ceshi_bg, R.id.spell_bg,
                R.id.lay_bg, R.id.yuju_lay, R.id.search_bg};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = start(scheme("csjword://" + screens[i]));
            assertEquals(screens[i], color(R.color.night_item_color), background(screen.findViewById(roots[i])));
            assertEquals(screens[i], color(R.color.night_app_color), background(screen.findViewById(R.id.toolbar)));
        }
        SpellTestActivity spell = start(scheme("csjword://spelltest?type=ALL"));
        // The spell test with type=ALL fills its question later, so the test waits until the
        // chinese text is non-empty before choosing the letter "a".
        waitFor(() -> !QuizTest.text(spell, R.id.chinese).isEmpty());
        QuizTest.pick(spell, "a");
        // Each letter tile is built fresh from the adapter with no recycled view. Its background
        // must be icon_index_press when its SpellZimu item is checked and icon_index_normal
        // otherwise.
        GridView grid = (GridView) spell.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            int tile = ((SpellZimu) grid.getItemAtPosition(i)).isChecked() ? R.drawable.icon_index_press : R.drawable.icon_index_normal;
            View letter = grid.getAdapter().getView(i, null, grid).findViewById(R.id.zimu);
            assertEquals(tile, shadowOf(letter.getBackground()).getCreatedFromResId());
        }
    }
}
