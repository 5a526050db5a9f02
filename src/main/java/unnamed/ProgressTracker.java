package unnamed;

import java.io.IOException;

public class ProgressTracker {
    private static ProgressReceiver listener;
    private static ProgressState progressState = new ProgressState();

    public static OkHttpClient.Builder addProgressInterceptor( OkHttpClient.Builder httpClientBuilder) {
        if (httpClientBuilder == null) {
            httpClientBuilder = new OkHttpClient.Builder();
        }
        ProgressListener progressListener=new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (listener == null) {
                    return;
                }
                progressState.setProgress(progress);
                progressState.setTotal(total);
                progressState.setDone(done);
                listener.onProgressState(progressState);
            }
        };
        httpClientBuilder.a().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.a());
                return originalResponse.h().body(new ProgressResponseBody(originalResponse.g(),progressListener)).a();
            }
        });
        return httpClientBuilder;
    }

    public static void setListener(ProgressReceiver listener) {
        ProgressTracker.listener = listener;
    }

}
