/*
 * Turns each OkHttp outcome into a filled ResponseBean and a call on a ResponseCallback. onFailure
 * and onResponse sort the result into cancel, network error, HTML page, HTTP error, 401 or JSON
 * body. dealResponseData and dealRestfulData then read the backend envelope keyed by "Code" or
 * "code" and parse the payload with JsonUtils. Each branch ends in dispatchResult or
 * dispatchSuccess, which report the bean to the ResultListener on the current thread, then post
 * the listener call to the main thread or drop it when the tag is no longer registered. An
 * instance holds a single mutable bean, so it serves one call.
 */
package app.http;

import android.text.TextUtils;

import app.base.net.ErrorMessages;
import app.base.response.ResponseCallback;
import app.base.util.AppServiceHub;
import app.base.util.ResourceUtils;

import app.common.JsonUtils;
import app.common.Logger;
import app.common.ToastUtils;

import com.custom.http.ResponseBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * OkHttp Callback that parses raw JSON responses, handles the common backend
 * envelope format, dispatches toasts for errors, and notifies listeners on
 * the main thread.
 */
public class ResponseHandler implements Callback {
    /**
     * One bean per handler, filled in step by step and handed to both the ResultListener and the
     * ResponseCallback.
     */
    public ResponseBean responseBean;
    public boolean showToast;
    public ResultListener resultListener;
    public String requestTag;
    public ResponseCallback listener;
    public Type responseType;

    /**
     * Receives the bean on the OkHttp thread before the ResponseCallback is posted; HttpRequest
     * uses it to write successful results into the cache.
     */
    public interface ResultListener {
        void onResult(ResponseBean responseBean);
    }

    public ResponseHandler(String requestTag, ResponseCallback listener, Type type, ResultListener resultListener, boolean showToast) {
        this.responseBean = new ResponseBean();
        this.listener = listener;
        this.responseType = type;
        this.resultListener = resultListener;
        this.showToast = showToast;
        this.requestTag = requestTag;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        // A canceled call gets code 10006 and no toast; any other I/O failure gets 10003, an
        // optional toast, and the exception text as the server error code.
        if (call.isCanceled()) {
            this.responseBean.setErrorCode(10006);
            this.responseBean.setErrorDesc(ErrorMessages.CANCELED);
            this.responseBean.setServerErrorCode("cancel");
        } else {
            if (this.showToast) {
                ToastUtils.showToast(ErrorMessages.NETWORK_ERROR);
            }
            this.responseBean.setErrorCode(10003);
            this.responseBean.setErrorDesc(ErrorMessages.NETWORK_ERROR);
            this.responseBean.setServerErrorCode(e.toString());
        }
        dispatchResult(this.responseBean);
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        // The HTTP status is recorded first, so every path below leaves it on the bean.
        this.responseBean.setServerErrorCode(String.valueOf(response.code()));
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so it can be called only once per
            // response.
            String responseStr = response.body().string();
            if (TextUtils.isEmpty(responseStr)) {
                responseStr = "";
            }
            responseStr = responseStr.trim();
            String requestUrl = call.request().url().toString();
            // An empty 2xx body counts as success with null data; e.g. a 204 reply reaches the
            // callback as onSuccess(null).
            if (TextUtils.isEmpty(responseStr)) {
                this.responseBean.setErrorCode(10000);
                this.responseBean.setErrorDesc(ErrorMessages.SUCCESS);
                this.responseBean.setResultJson(responseStr);
                dispatchSuccess(null);
            } else if (isHtml(responseStr)) {
                this.responseBean.setErrorCode(10003);
                this.responseBean.setErrorDesc(ErrorMessages.NETWORK_ERROR);
                this.responseBean.setResultJson(responseStr);
                dispatchResult(this.responseBean);
            } else {
                this.responseBean.setErrorCode(10000);
                this.responseBean.setErrorDesc(ErrorMessages.SUCCESS);
                try {
                    // nextValue().toString() re-serializes the JSON for resultJson; if that parse
                    // fails, only resultJson stays unset and dealResponseData still runs.
                    this.responseBean.setResultJson(new JSONTokener(responseStr).nextValue().toString());
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                dealResponseData(null, responseStr, requestUrl);
            }
        } else {
            // A 401 skips reading the body and notifies the login listeners; any other status
            // takes its message from the body, falling back to the HTTP reason phrase.
            if (response.code() == 401) {
                this.responseBean.setErrorCode(401);
                this.responseBean.setErrorDesc(ErrorMessages.UNAUTHORIZED);
                notifyStateListeners();
            } else {
                String responseBody = response.body() != null ? response.body().string() : null;
                if (TextUtils.isEmpty(responseBody)) {
                    responseBody = response.message();
                }
                String errorMessage = dealErrorData(responseBody, response);
                this.responseBean.setErrorCode(response.code());
                this.responseBean.setErrorDesc(errorMessage);
            }
            // Posted to the main handler because this callback runs on an OkHttp thread, and
            // toasts must be shown on the main thread.
            ResourceUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String errorDesc = responseBean.getErrorDesc();
                    if (!TextUtils.isEmpty(errorDesc) && showToast) {
                        ToastUtils.showToast(errorDesc);
                    }
                }
            });
            dispatchResult(this.responseBean);
        }
    }

    public final void notifyStateListeners() {
        // The list is fetched on the calling thread but walked on the main thread; null entries
        // are skipped.
        final List<ResourceUtils.LoginListener> listenerStates = ResourceUtils.getLoginListeners();
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ResourceUtils.LoginListener listenerState : listenerStates) {
                    if (listenerState != null) {
                        listenerState.onUnauthorized();
                    }
                }
            }
        });
    }

    /**
     * Returns the text to show: the body itself when it is empty, a fixed message for HTML, or the
     * "ErrorDesc" or "msg" field of a JSON object; e.g. {"msg":"bad id"} yields "bad id". Text
     * that is not a JSON object is returned unchanged.
     */
    public final String dealErrorData(String result, Response response) {
        if (TextUtils.isEmpty(result)) {
            this.responseBean.setResultJson(result);
            return result;
        } else if (isHtml(result)) {
            this.responseBean.setResultJson(result);
            return ErrorMessages.HTML_ERROR;
        } else {
            try {
                this.responseBean.setResultJson(new JSONTokener(result).nextValue().toString());
            } catch (JSONException e) {
                Logger.logException(e);
            }
            // The substring test avoids a full parse for bodies that lack both keys; "ErrorDesc"
            // wins when both are present.
            if (result.contains("ErrorDesc") || result.contains("msg")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("ErrorDesc")) {
                        return jsonObject.getString("ErrorDesc");
                    }
                    if (jsonObject.has("msg")) {
                        return jsonObject.getString("msg");
                    }
                    return result;
                } catch (JSONException e2) {
                    Logger.logException(e2);
                    e2.printStackTrace();
                    Logger.logHttp("dealErrorData: " + e2.toString());
                    return result;
                }
            }
            return result;
        }
    }

    public final void dealResponseData(Object callback, String responseData, String requestUrl) {
        // The first character picks the parse: objects go through envelope handling, while arrays
        // and other text are parsed straight into responseType, except that a String target
        // receives the raw text.
        if (responseData.startsWith("{")) {
            dealRestfulData(responseData, this.responseType, requestUrl);
        } else if (responseData.startsWith("[")) {
            Object data = parseJson(responseData, this.responseType, requestUrl);
            this.responseBean.setResultData(responseData);
            dispatchSuccess(data);
        } else {
            Object data;
            if (this.responseType == String.class) {
                data = responseData;
            } else {
                data = parseJson(responseData, this.responseType, requestUrl);
            }
            this.responseBean.setResultData(responseData);
            dispatchSuccess(data);
        }
    }

    public final Object dealRestfulData(String responseData, Type type, String requestUrl) {
        Object result = null;
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            int code;
            // The "Code" envelope keeps its payload under "Result", so only that part is parsed
            // and cached; e.g. {"Code":200,"Result":{"id":1}} parses {"id":1}.
            if (jsonObject.has("Code")) {
                code = (Integer) jsonObject.get("Code");
                if (code == 200) {
                    String dataJson = jsonObject.get("Result").toString();
                    result = parseJson(dataJson, type, requestUrl);
                    this.responseBean.setResultData(dataJson);
                    dispatchSuccess(result);
                } else if (code == 401) {
                    notifyStateListeners();
                    this.responseBean.setErrorCode(401);
                    this.responseBean.setErrorDesc(ErrorMessages.UNAUTHORIZED);
                    ResourceUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            String errorDesc = responseBean.getErrorDesc();
                            if (!TextUtils.isEmpty(errorDesc) && showToast) {
                                ToastUtils.showToast(errorDesc);
                            }
                        }
                    });
                    dispatchResult(this.responseBean);
                } else {
                    // getString throws JSONException when "ErrorDesc" is absent, which sends this
                    // case to the catch below as a network error.
                    if (!TextUtils.isEmpty(jsonObject.getString("ErrorDesc")) && this.showToast) {
                        ToastUtils.showToast(jsonObject.getString("ErrorDesc"));
                    }
                    this.responseBean.setErrorDesc(jsonObject.getString("ErrorDesc"));
                    this.responseBean.setResultData(responseData);
                    this.responseBean.setErrorCode(code);
                    dispatchResult(this.responseBean);
                }
            } else if (jsonObject.has("code")) {
                code = (Integer) jsonObject.get("code");
                if (code == 200) {
                    result = parseJson(responseData, type, requestUrl);
                    this.responseBean.setResultData(jsonObject.toString());
                    if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
                        if (this.showToast) {
                            ToastUtils.showToast(jsonObject.getString("msg"));
                        }
                        this.responseBean.setErrorDesc(jsonObject.getString("msg"));
                    }
                    dispatchSuccess(result);
                } else if (code == 401) {
                    notifyStateListeners();
                    this.responseBean.setErrorCode(401);
                    this.responseBean.setErrorDesc(ErrorMessages.UNAUTHORIZED);
                    ResourceUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            String errorDesc = responseBean.getErrorDesc();
                            if (!TextUtils.isEmpty(errorDesc) && showToast) {
                                ToastUtils.showToast(errorDesc);
                            }
                        }
                    });
                    dispatchResult(this.responseBean);
                } else {
                    if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
                        if (this.showToast) {
                            ToastUtils.showToast(jsonObject.getString("msg"));
                        }
                        this.responseBean.setErrorDesc(jsonObject.getString("msg"));
                    }
                    this.responseBean.setResultData(responseData);
                    this.responseBean.setErrorCode(code);
                    dispatchResult(this.responseBean);
                }
            } else {
                // A JSON object with neither key counts as bare data and is parsed in full.
                result = parseJson(jsonObject.toString(), type, requestUrl);
                this.responseBean.setResultData(jsonObject.toString());
                dispatchSuccess(result);
            }
            return result;
        } catch (JSONException e) {
            Logger.logException(e);
            Logger.logHttp("dealRestfulData : " + e.toString() + "\n" + requestUrl);
            this.responseBean.setErrorCode(10003);
            this.responseBean.setErrorDesc(ErrorMessages.NETWORK_ERROR);
            dispatchResult(this.responseBean);
            return result;
        }
    }

    public final boolean isHtml(String responseData) {
        // Only the lower- and upper-case spellings listed match; a mixed-case prefix such as
        // "<Html" does not.
        return responseData.startsWith("<html") || responseData.startsWith("<HTML") || responseData.startsWith("<!DOCTYPE html") || responseData.startsWith("<!DOCTYPE HTML") || responseData.startsWith("<script") || responseData.startsWith("<SCRIPT");
    }

    public final Object parseJson(String dataJson, Type type, String requestUrl) {
        return JsonUtils.fromJson(dataJson, type, requestUrl);
    }

    public final void notifyResultListener() {
        // Both dispatch methods call this with no null check, so every handler needs a non-null
        // ResultListener.
        this.resultListener.onResult(this.responseBean);
    }

    public final void dispatchResult(final ResponseBean result) {
        // The ResultListener is always told first, on this thread. The ResponseCallback is called
        // on the main thread only when the tag is empty or still registered with AppServiceHub;
        // otherwise the listener is released and the outcome is only logged.
        notifyResultListener();
        if (TextUtils.isEmpty(this.requestTag) || AppServiceHub.getInstance().hasTag(this.requestTag)) {
            ResourceUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(result);
                    }
                }
            });
            return;
        }
        this.listener = null;
        Logger.logHttp("responseInterface = null requestTag: " + this.requestTag);
    }

    public final void dispatchSuccess(final Object result) {
        notifyResultListener();
        // Same rule as dispatchResult, except that a tag equal to the default tag also counts as
        // live, so such requests always get onSuccess.
        if (TextUtils.isEmpty(this.requestTag) || AppServiceHub.getInstance().hasTag(this.requestTag) || this.requestTag.equals(ResourceUtils.getDefaultTag().toString())) {
            ResourceUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            });
            return;
        }
        this.listener = null;
        Logger.logHttp("responseInterface = null requestTag: " + this.requestTag);
    }
}
