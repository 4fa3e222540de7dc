package app.base.response;

import com.custom.http.ResponseBean;

/**
 * Result listener of a request or an asynchronous step. Override onSuccess and one of the error
 * methods: every error is dispatched to onFailure, which hands it on to onError.
 */
public abstract class ResponseCallback<T> {

    public void onSuccess(T data) {
    }

    public void onFailure(ResponseBean error) {
        onError(error);
    }

    public void onError(ResponseBean error) {
    }
}
