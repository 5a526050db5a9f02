/*
 * Plays one sound at a time through a single MediaPlayer held by a lazily created singleton. Each
 * play call resets that shared player, so a new request cuts off whatever was playing. prepare()
 * is synchronous, so for a network URL the calling thread blocks until the player is ready.
 * Failures are printed and reported rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.talmelix.kaoyanword.WordApplication;

public class AudioPlayer {

    private MediaPlayer player;
    private static AudioPlayer instance;

    private AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void playUrl(String url) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            // reset() returns the player to the idle state that setDataSource requires; calling
            // setDataSource on a started player would throw IllegalStateException.
            player.reset();
            player.setDataSource(url);
            player.prepare();
            player.start();
            // The listener is empty, so the player stays alive after completion and is reused by
            // the next call.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    public void playResource(int rawId, Context context) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            // Addresses the raw resource by an android.resource URI built from the package name
            // and the resource id.
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId));
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }
}
