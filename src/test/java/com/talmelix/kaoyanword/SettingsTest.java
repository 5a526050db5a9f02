package com.talmelix.kaoyanword;

import static com.talmelix.kaoyanword.QuizTest.background;
import static com.talmelix.kaoyanword.QuizTest.color;
import static com.talmelix.kaoyanword.QuizTest.scheme;
import static com.talmelix.kaoyanword.TestSupport.waitFor;
import static com.talmelix.kaoyanword.WordListTest.follow;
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
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmelix.kaoyanword.model.AppItem;
import com.talmelix.kaoyanword.view.HomeFragment;
import com.talmelix.kaoyanword.view.PersonalFragment;

import java.lang.reflect.Field;
import java.util.Calendar;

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

/** Jobs 2, 9 and 20: the main tabs, the daily word notification and the settings with night mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    static Notification fireAlarm(Context app) throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10590);
    }

    static <T extends Fragment> T fragment(MainTabActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError();
    }

    @Test
    public void tabsSwipeAndBackTwiceLeaves() throws Exception {
        MainTabActivity main = TestSupport.launch();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_zuowen_flag).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tab_danci_flag).getVisibility());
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
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, scheme("csjword://setting")).setup().get();
        settings.findViewById(R.id.show_notification_switch).performClick();
        SystemClock.setCurrentTimeMillis(today(12, 0));
        Field theme = ThemeManager.class.getDeclaredField("instance");
        theme.setAccessible(true);
        theme.set(null, null);
        Notification n = fireAlarm(main);
        assertEquals("abnormal", shadowOf(n).getContentTitle().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, tap).setup().get();
        assertEquals(40, WordListTest.list(list).getCount());
        assertEquals(color(R.color.item_color), background(list.findViewById(R.id.container_lay)));
    }

    @Test
    @Config(instrumentedPackages = "unnamed")
    public void notificationOnlyInActiveHoursWithTheSettingOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        unnamed.ReminderScheduler.scheduleReminder(app);
        PreferenceHelper.putAppString("show_notification", "1");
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
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = c.get();
        View home = fragment(main, HomeFragment.class).getView().findViewById(R.id.main_container);
        assertEquals(color(R.color.item_color), background(home));
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) fragment(main, PersonalFragment.class).getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("设置".equals(((AppItem) grid.getItemAtPosition(i)).getItemname())) grid.performItemClick(null, i, 0);
        }
        SettingActivity settings = follow(main);
        c.pause().stop();
        settings.findViewById(R.id.nightmode).performClick();
        assertEquals("1", PreferenceHelper.getAppString("theme_mode"));
        assertEquals(color(R.color.night_item_color), background(settings.findViewById(R.id.setting_bg)));
        settings.finish();
        c.restart().start().resume();
        assertEquals(color(R.color.night_app_color), background(main.findViewById(R.id.rootLin)));
        assertEquals(color(R.color.night_item_color), background(fragment(main, PersonalFragment.class).getView().findViewById(R.id.wo_lay)));
        assertEquals(color(R.color.night_item_color), background(home));
    }
}
