/*
 * Wraps an OkHttp ResponseBody so that every read tells a listener the cumulative bytes read, the
 * content length and whether the stream has ended. The type and length come straight from the
 * wrapped body. The counting source is built on the first source() call and cached, so every
 * reader shares one counter.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private BufferedSource bufferedSource;
    private final ResponseBody body;
    private final ProgressListener listener;


    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching matters: building a new wrapper on each call would restart totalRead at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A -1 end-of-stream result is not added to the total. For example, reads of 8192
                // and 4000 bytes followed by -1 report 8192, 12192 and then 12192 with done true.
                totalRead += bytesRead != -1 ? bytesRead : 0;
                // Runs on whichever thread is reading the body; the reported total may be -1 when
                // the length is unknown.
                listener.onProgress(totalRead, body.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
