/*
 * Adds an OkHttp interceptor that wraps every response body in a ProgressResponseBody. The wrapped
 * body reports through a ProgressListener. That listener turns each report into a new
 * ProgressState and hands it to the one static ProgressReceiver set by setListener.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ProgressTracker {
    private static ProgressReceiver listener;
    private static ProgressState progressState = new ProgressState();

    /**
     * A null builder is replaced by a fresh one. The interceptor is added to whichever builder is
     * used, and that builder is returned for building the client.
     */
    public static OkHttpClient.Builder addProgressInterceptor( OkHttpClient.Builder httpClientBuilder) {
        if (httpClientBuilder == null) {
            httpClientBuilder = new OkHttpClient.Builder();
        }
        ProgressListener progressListener=new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                // The static listener is read at callback time, not when the interceptor is built.
                // Reports are silently dropped until setListener is called, and a later
                // setListener redirects reports from every client built here.
                if (listener == null) {
                    return;
                }
                ProgressState progressState = new ProgressState();
                progressState.setProgress(progress);
                progressState.setTotal(total);
                progressState.setDone(done);
                listener.onProgressState(progressState);
            }
        };
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request proceeds unchanged. Only the body of the returned response is
                // replaced, and status and headers are kept.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),progressListener)).build();
            }
        });
        return httpClientBuilder;
    }

    public static void setListener(ProgressReceiver listener) {
        ProgressTracker.listener = listener;
    }

}
