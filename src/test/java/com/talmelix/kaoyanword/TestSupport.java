package com.talmelix.kaoyanword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.CetDatabase;
import unnamed.DatabaseCopier;

/** What the tests share: a fresh word database, the content server, the launch path and waiting on the app. */
public class TestSupport {

    /**
     * The app's database path inside Robolectric's file system.
     */
    static final File DB = new File("/data/data/com.talmelix.kaoyanword/databases/cet.db");
    /**
     * The server is started once and kept for every later test.
     */
    private static Object server;

    /** Each test starts from the shipped cet.db, as a new install does. */
    static void freshDatabase() throws Exception {
        // Clearing the singleton makes the next getInstance open the copied file instead of
        // keeping the old handle.
        Field instance = CetDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Deleting first makes the shipped file replace whatever an earlier test changed.
        DB.delete();
        DatabaseCopier.copyDatabase(RuntimeEnvironment.getApplication());
    }

    /** Changes the word database as a data update or an older install might have it. */
    static void update(String sql) {
        // Flag 0 opens the database for reading and writing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null, 0);
        db.execSQL(sql);
        db.close();
    }

    /** The content server replacement from stubs/server, on port 80 where stubs/hosts sends the app's hosts. */
    static synchronized List<String> startServer() throws Exception {
        // ContentServer is in the default package, which a named package cannot import, so it is
        // reached by reflection.
        Class<?> contentServer = Class.forName("ContentServer");
        if (server == null) {
            server = contentServer.getMethod("start", int.class, File.class).invoke(null, 80, new File("stubs/server/data"));
        }
        @SuppressWarnings("unchecked")
        List<String> received = (List<String>) contentServer.getField("received").get(null);
        return received;
    }

    /** Runs the main looper until the condition holds (background work and network calls finish meanwhile). */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        // 200 rounds give up to 10 s of looper time and about 2 s of real sleep before failing.
        for (int i = 0; i < 200; i++) {
            T value = condition.call();
            // Null and FALSE mean "not yet"; any other value, including TRUE, is returned.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to finish.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The activity the given one started last, or fails. */
    static Intent nextStarted(final Activity activity) throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                // getNextStartedActivity takes the intent off the queue, so each call uses up one
                // start.
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** Starts SplanActivity as the launcher does, with the permissions a user grants, and returns the main tabs. */
    static MainTabActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the splash, which would otherwise take the no-permission
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplanActivity splash = Robolectric.buildActivity(SplanActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertNotNull("the splash opens the next screen", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /** The text a user sees: every visible TextView under the view, one a line. */
    static String screenText(View view) {
        // A hidden view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Any TextView counts, buttons and edit fields too, and its children are not visited.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text.append(screenText(group.getChildAt(i)));
        }
        return text.toString();
    }
}
