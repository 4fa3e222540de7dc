package app.http;

/**
 * Callback that receives an error message.
 */
public interface ErrorListener {
    void onError(String error);
}
