package app.net.callback;

public interface LoadCallback {

    void onStart();


    void onFinish();

    void onProgress(int progress);
}
