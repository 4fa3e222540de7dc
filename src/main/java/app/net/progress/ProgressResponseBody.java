package app.net.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body so reads through source() report download progress to the listener; length
 * and type come from the wrapped body.
 */
public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody body;
    public final ProgressListener listener;
    public BufferedSource bufferedSource;
    /**
     * Starts at -1 so the first read, even at 0%, always differs and triggers a callback.
     */
    public int progress = -1;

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
        // The buffered source is built once and reused, so bytesRead is counted across all reads
        // of one stream.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    // Reports progress to the listener whenever the integer percentage changes
    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 marks end of stream; it adds nothing but is still reported with
                // done set to true.
                this.bytesRead += bytesRead == -1 ? 0 : bytesRead;
                // Integer percent, e.g. 512 of 2048 bytes gives 25; an unknown length of -1 gives
                // a negative value, and an empty body is complete at 100.
                int progress = body.contentLength() == 0 ? 100 : (int) (this.bytesRead * 100 / body.contentLength());
                // The listener fires when the percent changes, so at most about 101 callbacks per
                // body, and once more at the end of the stream.
                if (getProgress(ProgressResponseBody.this) != progress || bytesRead == -1) {
                    getListener(ProgressResponseBody.this).onProgress(this.bytesRead, body.contentLength(), bytesRead == -1);
                    setProgress(ProgressResponseBody.this, progress);
                }
                return bytesRead;
            }
        };
    }

    public static int setProgress(ProgressResponseBody responseBody, int value) {
        responseBody.progress = value;
        return value;
    }

    public static int getProgress(ProgressResponseBody responseBody) {
        return responseBody.progress;
    }

    public static ProgressListener getListener(ProgressResponseBody responseBody) {
        return responseBody.listener;
    }

    public static ResponseBody getBody(ProgressResponseBody responseBody) {
        return responseBody.body;
    }
}
