/*
 * Turns progress states from ProgressReceiver into onProgress calls, routing each state as message
 * code 1 through a handler bound to the main looper. The completed flag keeps one download from
 * being reported again after it finishes.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public abstract class ProgressDispatcher extends ProgressReceiver {
    protected ProgressHandler handler = new ProgressHandler(this, Looper.getMainLooper());
    private int completed = 0;
    @Override
    protected void onProgressState(ProgressState state) {
        handler.obtainMessage(1, state).sendToTarget();
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 1) {
            ProgressState state = (ProgressState) msg.obj;
            boolean done = state.isDone();
            // Reports only while the previous state was not done. A not-done state whose progress
            // equals total is dropped. After a done state, the next not-done state is also
            // dropped, but it resets completed to 0.
            if (completed == 0 && (done || state.getProgress() != state.getTotal())) {
                onProgress(state.getProgress(), state.getTotal(), state.isDone());
            }
            if (done) {
                completed = 1;
            } else {
                completed = 0;
            }
        }
    }
}
