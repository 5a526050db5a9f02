/*
 * Mutable holder of a progress count, a total and a done flag; nothing here keeps progress within
 * total or sets done on its own.
 */
package unnamed;

public class ProgressState {
    private long progress;
    private long total;
    private boolean done;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
