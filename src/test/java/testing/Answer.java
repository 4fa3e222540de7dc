package testing;

import com.custom.http.ResponseBean;

import app.base.response.ResponseCallback;

/**
 * A result listener that keeps what it hears. It overrides onError only, as about 15 of the app's
 * callers do, so it hears errors only if they are dispatched to that method too.
 */
public class Answer<T> extends ResponseCallback<T> {

    public T data;
    public ResponseBean error;
    public int calls;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        calls++;
    }

    @Override
    public void onError(ResponseBean error) {
        this.error = error;
        calls++;
    }

    public boolean done() {
        return calls > 0;
    }
}
