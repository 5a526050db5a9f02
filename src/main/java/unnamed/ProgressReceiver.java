/*
 * Provides an abstract base for receiving progress updates. ProgressHandler passes each message
 * delivered on its looper to the owner's onMessage, so a subclass can handle progress on whichever
 * thread it chooses.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ProgressReceiver {

    protected abstract void onProgress(long progress, long total, boolean done);

    protected static class ProgressHandler extends Handler {
        private ProgressReceiver owner;

        public ProgressHandler(ProgressReceiver owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.onMessage(msg);
        }

    }
    protected abstract void onMessage(Message msg);

    protected abstract void onProgressState(ProgressState state);
}
