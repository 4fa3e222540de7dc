package app.base.response;

/**
 * A result listener that also takes results marked with a local code, such as 10007 for an answer
 * served from the response cache before the request runs.
 */
public abstract class CodedApiCallback<T> extends ResponseCallback<T> {

    public abstract void onResult(int code, Object data);
}
