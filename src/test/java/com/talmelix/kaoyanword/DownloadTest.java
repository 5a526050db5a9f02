/*
 * Robolectric tests of what the app fetches from its server: an update APK, a product APK or the
 * launch of an installed product, and word and daily-sentence audio. Each test starts from
 * SyncTest.freshApp and drives the screens through helpers from SyncTest and TestSupport. It then
 * checks the install intent, the file in StoragePaths.cacheDir, the download notification, or what
 * the shadow media player or text-to-speech engine received. okThenInstall confirms a dialog and
 * then runs the main looper on to show that only one installer request follows. The audio tests
 * hook ShadowMediaPlayer's media-info provider so that each DataSource handed to the player is
 * recorded.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelix.kaoyanword.view.PersonalFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import unnamed.ObjectStorage;
import unnamed.StoragePaths;

/** APKs, word and sentence audio fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Runs before every test, so each one starts from the state SyncTest.freshApp prepares rather
     * than from the previous test's downloads and stored objects.
     */
    @Before
    public void freshInstall() throws Exception {
        SyncTest.freshApp();
    }

    /** Answers the dialog's 更新/下载 and returns the install intent that follows, the only one past its 500 ms delay. */
    private static Intent okThenInstall(Activity screen, String title) throws Exception {
        // The dialog only exists after the server's answer arrives, so it is obtained through
        // waitFor instead of being read at once.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Clicking ok starts the download; the next started activity must be an ACTION_VIEW with
        // the APK MIME type, which is the request to the package installer.
        dialog.findViewById(R.id.ok).performClick();
        Intent install = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Ten rounds of a 20 ms real sleep plus 100 ms of main-looper time give about 1000 ms of
        // looper time and 200 ms of wall time. This is well past the 500 ms delay, so a second
        // delayed install request would have been posted by now.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // getNextStartedActivity gives null once nothing further was started, which shows the
        // installer intent came exactly once.
        assertNull("the installer is asked once", shadowOf(screen).getNextStartedActivity());
        return install;
    }

    /**
     * Reads the notification posted with id 1 from the shadow NotificationManager; the tests check
     * its text and title once the download has finished.
     */
    private static Notification download() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    /**
     * The update offer appears by itself at launch, and the check-update button in settings
     * reaches the same offer again. Both paths must end in the installer for the same 1.1 APK.
     */
    @Test
    public void aNewerVersionIsOfferedAtStartAndInSettingsThenDownloadedAndInstalled() throws Exception {
        MainTabActivity main = launch();
        Intent install = okThenInstall(main, "发现新版本");
        assertTrue(install.getData().toString().endsWith("/kaoyanword_1.1.apk"));
        // The APK is stored under StoragePaths.cacheDir with the same name that the install URI
        // ends with.
        assertTrue(new File(StoragePaths.cacheDir, "kaoyanword_1.1.apk").exists());
        assertEquals("下载完成", download().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tap switches to the me tab's PersonalFragment and taps the entry with that text; follow
        // returns the activity that main started.
        tap(tab(main, R.id.tab_me, PersonalFragment.class), "设置");
        Activity settings = follow(main);
        settings.findViewById(R.id.checkupdate).performClick();
        assertTrue(okThenInstall(settings, "发现新版本").getData().toString().endsWith("/kaoyanword_1.1.apk"));
    }

    /**
     * The product grid comes from the server and is stored under "productlist" in ObjectStorage.
     * Its first item, not installed here, opens a download dialog titled with the product's name.
     */
    @Test
    public void productsAreListedCachedAndOneDownloadedAndInstalled() throws Exception {
        MainTabActivity main = launch();
        tap(tab(main, R.id.tab_me, PersonalFragment.class), "我们的产品");
        Activity products = follow(main);
        GridView grid = products.findViewById(R.id.gridView);
        waitFor(() -> screenText(grid).contains("四级英语单词\n六级英语单词"));
        assertNotNull(ObjectStorage.readObject("productlist"));
        grid.performItemClick(null, 0, 0);
        assertTrue(okThenInstall(products, "四级英语单词").getData().toString().endsWith("/cet4word.apk"));
        assertEquals("下载完成", download().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("正在下载四级英语单词", download().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Registers a main launcher activity for the second product's package in the shadow package
     * manager, so the app sees that product as installed. Clicking grid item 1 must then start
     * that component instead of offering a download.
     */
    @Test
    public void anInstalledProductIsLaunched() throws Exception {
        ComponentName cet6 = new ComponentName("com.talmelix.cet6word", "com.talmelix.cet6word.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(cet6);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cet6, launcher);
        MainTabActivity main = launch();
        tap(tab(main, R.id.tab_me, PersonalFragment.class), "我们的产品");
        Activity products = follow(main);
        GridView grid = products.findViewById(R.id.gridView);
        // Waits for both products so that position 1 exists before it is clicked.
        waitFor(() -> grid.getCount() == 2);
        grid.performItemClick(null, 1, 0);
        assertEquals(cet6, nextStarted(products).getComponent());
    }

    /** The word list, with what the media player is asked to play. */
    private static ListView wordList(MainTabActivity main, List<DataSource> played) throws Exception {
        // Each source the player is given is appended to played; MediaInfo(500, 0) reports a 500
        // ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        return SyncTest.wordList(main);
    }

    /**
     * Builds a fresh view for the given row from the adapter and clicks its play button; the view
     * is not attached to the list.
     */
    private static void play(ListView words, int row) {
        words.getAdapter().getView(row, null, words).findViewById(R.id.playAudio).performClick();
    }

    /**
     * At launch the bundled song.zip is unpacked into the song folder and then removed, and the
     * wait needs both to be true. Row 0 then plays abandon from its unpacked .dat file.
     */
    @Test
    public void theAudioPackIsUnpackedAtStartAndAWordPlayed() throws Exception {
        MainTabActivity main = launch();
        File abandon = new File(StoragePaths.cacheDir, "song/abandon.dat");
        waitFor(() -> abandon.exists() && !new File(StoragePaths.cacheDir, "song.zip").exists());
        List<DataSource> played = new ArrayList<>();
        play(wordList(main, played), 0);
        assertEquals(DataSource.toDataSource(abandon.getPath()), played.get(0));
    }

    /**
     * Row 1 is missing from the pack, so it is downloaded into the song folder and played from
     * there. Row 2 is not played from a file; it is spoken by text-to-speech instead.
     */
    @Test
    public void aWordMissingFromThePackIsDownloadedElseSpokenByTheDevice() throws Exception {
        List<DataSource> played = new ArrayList<>();
        ListView words = wordList(launch(), played);
        play(words, 1);
        waitFor(() -> played.contains(DataSource.toDataSource(StoragePaths.cacheDir + "/song/abnormal.dat")));
        play(words, 2);
        TextToSpeech tts = waitFor(ShadowTextToSpeech::getLastTextToSpeechInstance);
        // The shadow engine does not initialise by itself, so the stored init listener is called
        // with SUCCESS by hand before the spoken text is read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("abolish", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void dailySentenceAudioThatCannotBeFetchedIsSpokenByTheDevice() throws Exception {
        // Points every daily sentence's audio at a host that gives no answer. The test then
        // expects text-to-speech to speak exactly that column value.
        TestSupport.update("update iciba_sentence set tts = 'http://offline.example/ds.mp3'");
        Activity ds = Robolectric.buildActivity(DsDetailActivity.class, QuizTest.scheme("csjword://dsdetail")).setup().get();
        ViewPager pages = ds.findViewById(R.id.viewPager);
        // Pages are added only after the sentences load, so the test waits for the first child
        // before clicking its phonetic button.
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.showPhoneTic).performClick();
        TextToSpeech tts = waitFor(ShadowTextToSpeech::getLastTextToSpeechInstance);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("http://offline.example/ds.mp3", shadowOf(tts).getLastSpokenText());
    }
}
