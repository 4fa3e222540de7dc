package app.net.progress;

/**
 * Receives the bytes read so far, the total length and whether the stream has ended.
 */
public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
