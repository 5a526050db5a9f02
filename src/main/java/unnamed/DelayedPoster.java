/*
 * Runs a Runnable 16 ms later on the thread that owns the static Handler. The no-argument Handler
 * constructor binds to the looper of the thread that first loads this class.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class DelayedPoster {
    private static final Handler handler = new DelayedHandler();

    public static void postDelayed(Runnable runnable) {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, 16);
    }

    private static class DelayedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The what code filters out any other message that might reach this handler.
            if (msg.what == 1000 && msg.obj != null) {
                ((Runnable) msg.obj).run();
            }
        }
    }
}
