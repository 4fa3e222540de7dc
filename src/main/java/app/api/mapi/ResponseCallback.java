/*
 * Turns the outcome of one OkHttp call into a ResponseBean and main-thread callbacks. onFailure
 * and onResponse fill the shared result field. onResponse picks a path by HTTP status and by the
 * shape of the body: empty, HTML, a JSON object checked by handleRestfulData, or any other text
 * parsed straight through JsonUtils. handleSuccess and handleError post the listener callback to
 * the main handler, unless isInvalidRequest rejects the tag. In that case the listener is cleared
 * and the loading dialog is dismissed. Each entry point ends with dispatchResult, which hands the
 * same result to resultDispatcher on the calling thread, so it can run before the posted listener
 * callbacks.
 */
package app.api.mapi;

import android.text.TextUtils;

import app.card.flow.AppPreferences;
import app.common.AppFiles;
import app.common.JsonUtils;
import app.common.Logger;
import app.common.ToastUtils;
import app.http.HttpBodies;
import app.http.ResponseHandler;
import app.log.DebugLogger;

import app.base.widget.LoadingDialog;
import app.base.net.ErrorMessages;
import app.base.util.AppServiceHub;
import app.base.util.ResourceUtils;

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

public class ResponseCallback implements Callback {

    /**
     * The result object is never reassigned or reset, so values set on one path stay in it;
     * reusing an instance would carry earlier codes and texts over.
     */
    public ResponseBean result = new ResponseBean();
    /**
     * showToast controls the network-failure toast, the HTTP-error toast, the code 1011 toast and
     * the msg toast for code 0. showErrorToast controls only the msg toast for non-zero codes in
     * handleRestfulData.
     */
    public boolean showToast = true;
    public boolean showErrorToast = true;
    public String requestTag;
    /**
     * Once isInvalidRequest rejects the tag, this is set to null for good. Posted runnables read
     * it through getListener when they run, so they see that change.
     */
    public app.base.response.ResponseCallback listener;
    public Type dataType;
    public ResponseHandler.ResultListener resultDispatcher;

    public ResponseCallback(String requestTag, app.base.response.ResponseCallback resultInterface, Type dataType, ResponseHandler.ResultListener resultDispatcher, boolean showToast, boolean showErrorToast) {
        listener = resultInterface;
        this.dataType = dataType;
        this.resultDispatcher = resultDispatcher;
        this.showToast = showToast;
        this.showErrorToast = showErrorToast;
        this.requestTag = requestTag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call records 10006 with CANCELED and shows no toast. Any other IO failure
        // records 10003 with NETWORK_ERROR, and shows a toast first when showToast is set.
        if (call.isCanceled()) {
            result.setErrorCode(10006);
            result.setErrorDesc(ErrorMessages.CANCELED);
        } else {
            if (showToast)
                ToastUtils.showShortToast(ResourceUtils.getContext(), ErrorMessages.NETWORK_ERROR);
            result.setErrorCode(10003);
            result.setErrorDesc(ErrorMessages.NETWORK_ERROR);
        }
        handleError(result);
        dispatchResult();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The stored version time only ever moves forward. A header of 1500 with 1200 stored saves
        // 1500; a header of 1000 leaves 1200 in place.
        String versionTime = response.header("version_time");
        if (!TextUtils.isEmpty(versionTime)) {
            Long serverTime = Long.valueOf(versionTime);
            Long lastTime = AppPreferences.getLastVersionTime();
            if (serverTime > lastTime) {
                AppPreferences.setLastVersionTime(serverTime);
            }
            Logger.logHttp(String.format("%s version_time: %s lastTime: %s", response.request().url(), serverTime, lastTime));
        }
        // The body is read once, before the status check, because an OkHttp body can be consumed
        // only once and both branches need the text.
        String responseStr = response.body().string();
        if (response.isSuccessful()) {
            responseStr = TextUtils.isEmpty(responseStr) ? "" : responseStr.trim();
            String url = call.request().url().toString();
            // An empty 2xx body still counts as success. The listener gets onSuccess(null), while
            // result holds 10000 and EMPTY_RESPONSE.
            if (TextUtils.isEmpty(responseStr)) {
                result.setErrorCode(10000);
                result.setErrorDesc(ErrorMessages.EMPTY_RESPONSE);
                result.setResultJson(responseStr);
                handleSuccess(null);
            } else if (isHtml(responseStr)) {
                result.setErrorCode(10003);
                result.setErrorDesc(ErrorMessages.NETWORK_ERROR);
                result.setResultJson(responseStr);
                handleError(result);
                logResponse(response, responseStr);
            } else {
                // These defaults stay in place on the success paths; the error paths of
                // handleRestfulData overwrite them.
                result.setErrorCode(10000);
                result.setErrorDesc(ErrorMessages.EMPTY_RESPONSE);
                try {
                    // The body is normalised through JSONTokener to fill resultJson. A body that
                    // fails to parse is only logged, and resultJson keeps its previous value.
                    Object json = new JSONTokener(responseStr).nextValue();
                    result.setResultJson(json.toString());
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                dealResponseData(response, null, responseStr, url);
            }
        } else {
            // For a 401, the trimmed body becomes the description, or LOGIN_EXPIRED if the body is
            // empty. Every registered login listener is then told through notifyListeners.
            if (response.code() == 401) {
                String errorMessage = TextUtils.isEmpty(responseStr) ? ErrorMessages.LOGIN_EXPIRED : responseStr.trim();
                result.setErrorCode(401);
                result.setErrorDesc(errorMessage);
                result.setResultJson(responseStr);
                notifyListeners();
            } else if (response.code() == 404) {
                result.setErrorCode(response.code());
                result.setErrorDesc("404");
            } else {
                // Any other failing status uses response.message() when the body is empty, and
                // parseErrorMessage otherwise.
                String errorMessage = TextUtils.isEmpty(responseStr) ? response.message() : parseErrorMessage(responseStr, response);
                result.setErrorCode(response.code());
                result.setErrorDesc(errorMessage);
            }
            // The toast is posted because OkHttp delivers this callback off the main thread.
            // errorDesc is read when the runnable runs.
            ResourceUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String errorMsg = getResult(ResponseCallback.this).getErrorDesc();
                    if (!TextUtils.isEmpty(errorMsg) && ResponseCallback.isShowToast(
                            ResponseCallback.this)) {
                        ToastUtils.showShortToast(ResourceUtils.getContext(), errorMsg);
                    }
                }
            });
            handleError(result);
        }
        // This runs for every status, after any listener callback has already been posted.
        dispatchResult();
    }

    public final void notifyListeners() {
        // The listener list is fetched on the calling thread but iterated on the main thread; null
        // entries are skipped.
        final List<ResourceUtils.LoginListener> tasks = ResourceUtils.getLoginListeners();
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ResourceUtils.LoginListener task : tasks) {
                    if (task != null) {
                        task.onUnauthorized();
                    }
                }
            }
        });
    }

    /**
     * Called only for non-2xx statuses other than 401 and 404. It also refreshes resultJson when
     * the body parses as JSON.
     */
    public final String parseErrorMessage(String responseStr, Response response) {
        String errMessage = null;
        try {
            Object json = new JSONTokener(responseStr).nextValue();
            result.setResultJson(json.toString());
        } catch (JSONException e) {
            Logger.logException(e);
        }
        // A plain substring test chooses the JSON path. Keys are tried in the order Message,
        // message, res_msg, so {"message":"bad"} yields bad. A body where the word appears but is
        // none of these keys, or that is not a JSON object, yields null.
        if (responseStr.contains("message") || responseStr.contains("Message")
                || responseStr.contains("res_msg")) {
            try {
                JSONObject o = new JSONObject(responseStr);
                if (o.has("Message")) {
                    errMessage = o.getString("Message");
                } else if (o.has("message")) {
                    errMessage = o.getString("message");
                } else if (o.has("res_msg")) {
                    errMessage = o.getString("res_msg");
                }
            } catch (JSONException e) {
                Logger.logException(e);
                e.printStackTrace();
                Logger.logHttp("dealErrorData: " + e.toString());
            }
        } else {
            // For bodies without those words, a 503 gives "503" and a 403 gives the status-line
            // text. The HTML and raw-body cases can only apply to codes below 300.
            if (response.code() >= 500) {
                errMessage = String.valueOf(response.code());
            } else if (response.code() >= 300 && response.code() < 500) {
                errMessage = response.message();
            } else if (isHtml(responseStr)) {
                errMessage = ErrorMessages.NETWORK_ERROR;
            } else {
                errMessage = responseStr;
            }
        }
        return errMessage;
    }

    /**
     * A body with a code field is treated as an envelope. A code of 0 parses the whole body into
     * dataType and reports success. 1011 is handled like a 401. Any other value fails, using msg
     * as the description. With no code field, the whole body is the data. Malformed JSON fails
     * with 10003 NETWORK_ERROR. The method returns the parsed bean, or null on every failure path.
     */
    public final Object handleRestfulData(Response response, String responseStr, Type dataType, String url) {
        Object bean = null;
        final String errorMessage;
        try {
            int code;
            JSONObject jo = new JSONObject(responseStr);
            if (jo.has("code")) {
                code = (int) jo.get("code");
                if (code == 0) {
                    bean = parseData(responseStr, dataType, url);
                    result.setResultData(responseStr);
                    handleSuccess(bean);
                } else if (code == 1011) {
                    // For 1011 the toast shows the server's msg while errorDesc is fixed to
                    // LOGIN_EXPIRED. resultData is not set on this path.
                    errorMessage = extractMessage(jo);
                    notifyListeners();
                    result.setErrorCode(code);
                    result.setErrorDesc(ErrorMessages.LOGIN_EXPIRED);
                    ResourceUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(errorMessage) && ResponseCallback.isShowToast(
                                    ResponseCallback.this)) {
                                ToastUtils.showShortToast(ResourceUtils.getContext(), errorMessage);
                            }
                        }
                    });
                    handleError(result);
                } else {
                    String errorDesc = extractMessage(jo);
                    result.setResultData(responseStr);
                    result.setErrorCode(code);
                    result.setErrorDesc(errorDesc);
                    handleError(result);
                }
                // After the listener is notified, a non-empty msg is shown again. It is gated by
                // showErrorToast for non-zero codes and by showToast for code 0.
                String message = extractMessage(jo);
                if (!TextUtils.isEmpty(message)) {
                    if (code != 0) {
                        if (showErrorToast)
                            ToastUtils.showShortToast(ResourceUtils.getContext(), message);
                    } else {
                        if (showToast)
                            ToastUtils.showShortToast(ResourceUtils.getContext(), message);
                    }
                }
                // responses with these codes are written to the HTTP log
                if (code == 1000
                        || code == 1001
                        || code == 1011
                        || code == 1012
                        || code == 1016
                        || code == 1017) {
                    logResponse(response, responseStr);
                }

            } else {
                bean = parseData(responseStr, dataType, url);
                result.setResultData(responseStr);
                handleSuccess(bean);
            }
        } catch (JSONException e) {
            Logger.logException(e);
            Logger.logHttp("dealRestfulData : " + e.toString() + "\n" + url);
            result.setErrorCode(10003);
            result.setErrorDesc(ErrorMessages.NETWORK_ERROR);
            handleError(result);
        }
        return bean;
    }

    /**
     * The parameter named result shadows the field, hence this.result. Only a leading { goes
     * through the envelope check. Arrays and any other text are parsed straight into dataType and
     * reported as success. The incoming bean argument is overwritten on every path.
     */
    public final void dealResponseData(Response response, Object bean, String result, String url) {
        if (result.startsWith("{")) {
            bean = handleRestfulData(response, result, dataType, url);
        } else if (result.startsWith("[")) {
            bean = parseData(result, dataType, url);
            this.result.setResultData(result);
            handleSuccess(bean);
        } else {
            bean = parseData(result, dataType, url);
            this.result.setResultData(result);
            handleSuccess(bean);
        }
    }


    public final Object parseData(String result, Type dataType, String url) {
        return JsonUtils.fromJson(result, dataType, url);
    }

    /**
     * This is a prefix test after lowercasing. "<!DOCTYPE HTML>" matches, but HTML that follows
     * other leading text does not.
     */
    public final boolean isHtml(String str) {
        String lowerCase = str.toLowerCase();
        return lowerCase.startsWith("<html") || lowerCase.startsWith("<!doctype html")
                || lowerCase.startsWith("<script");
    }

    /**
     * Returns null when msg is missing, empty, or the text "null", which is what a JSON null reads
     * back as through getString.
     */
    public final String extractMessage(JSONObject jo) {
        try {
            if (jo.has("msg") && !TextUtils.isEmpty(jo.getString("msg"))) {
                String message = jo.getString("msg");
                return "null".equals(message) ? null : message;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * resultDispatcher must be non-null. onFailure and onResponse each call this exactly once, as
     * their last step.
     */
    public final void dispatchResult() {
        resultDispatcher.onResult(result);
    }


    /**
     * A rejected request clears the listener, so later posts skip it too. It then dismisses
     * LoadingDialog and returns without calling onFailure. Otherwise onFailure is posted to the
     * main thread, and the listener is read when the runnable runs.
     */
    public final void handleError(final ResponseBean result) {
        boolean isInvalidReq = isInvalidRequest(requestTag);
        if (isInvalidReq) {
            listener = null;
            Logger.logHttp("errorHandler responseInterface = null requestTag: " + requestTag);
            LoadingDialog.dismiss();
            return;
        }
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                app.base.response.ResponseCallback responseCallback = getListener(ResponseCallback.this);
                if (responseCallback != null) {
                    responseCallback.onFailure(result);
                }
            }
        });
    }

    /**
     * Mirrors handleError but calls onSuccess instead. The bean may be null, as it is for an empty
     * 2xx body.
     */
    public final void handleSuccess(final Object bean) {
        boolean isInvalidReq = isInvalidRequest(requestTag);
        if (isInvalidReq) {
            listener = null;
            Logger.logHttp("successHandler responseInterface = null requestTag: " + requestTag);
            LoadingDialog.dismiss();
            return;
        }
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getListener(ResponseCallback.this) != null) {
                    getListener(ResponseCallback.this).onSuccess(bean);
                }
            }
        });
    }

    /**
     * A tag passes if AppServiceHub whitelists it or if it contains the host URL as text.
     * requestTag must be non-null for the contains check.
     */
    public final boolean isInvalidRequest(final String requestTag) {
        return !AppServiceHub.getInstance().isWhitelisted(requestTag)
                && !requestTag.contains(ResourceUtils.getHostUrl().toString());
    }

    /**
     * Writes the URL, then the request body on its own line when it is not empty, then the
     * response text. The result goes to the HTTP log file and to DebugLogger. Any exception here
     * is swallowed, so a logging failure cannot break response handling.
     */
    public final void logResponse(Response response, String result) {
        try {
            StringBuffer sb = new StringBuffer();
            String requestInfo = HttpBodies.getRequestBody(response.request());
            sb.append(response.request().url().toString());
            sb.append("\n");
            if (!TextUtils.isEmpty(requestInfo)) {
                sb.append(requestInfo).append("\n");
            }
            sb.append(result);
            AppFiles.writeHttpLog(sb.toString());
            DebugLogger.log(sb.toString());
            sb.delete(0, sb.length());
        } catch (Exception e) {
            // logging failures are ignored
        }
    }

    /**
     * These static accessors let the anonymous runnables read the current field values at the
     * moment they run.
     */
    public static ResponseBean getResult(ResponseCallback responseCallback) {
        return responseCallback.result;
    }

    public static boolean isShowToast(ResponseCallback responseCallback) {
        return responseCallback.showToast;
    }

    public static app.base.response.ResponseCallback getListener(ResponseCallback responseCallback) {
        return responseCallback.listener;
    }
}
