/*
 * Completes a bridge call with a status object: sendSuccess sends code 0 with msg success, and
 * sendFailure sends code 1 with msg failed.
 */
package app.webview.offline;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsCallbacks {

    public static void sendFailure(CompletionHandler<Object> retValue) {
        JSONObject dataFailure = new JSONObject();
        try {
            dataFailure.put("code", 1);
            dataFailure.put("msg", "failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is completed even when a put fails, so the script still gets a reply.
        retValue.complete(dataFailure);
    }

    public static void sendSuccess(CompletionHandler<Object> retValue) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", 0);
            data.put("msg", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retValue.complete(data);
    }

}
