package app.net.callback;

/**
 * Callback for a load operation, reporting failure, completion and integer progress updates.
 */
public interface LoadCallback {

    void onFailure();


    void onFinish();

    void onProgress(int progress);
}
