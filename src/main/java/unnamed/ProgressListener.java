/*
 * Callback for byte progress of a transfer: bytes so far, expected total, and whether the transfer
 * is finished.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
