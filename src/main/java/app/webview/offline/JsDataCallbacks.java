/*
 * Completes a bridge call with code 0, msg success and the given object under data; per org.json,
 * a null data leaves the data key out.
 */
package app.webview.offline;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsDataCallbacks {

    public static void sendSuccessWithData(CompletionHandler<Object> retValue, JSONObject data) {
        JSONObject root = new JSONObject();
        try {
            root.put("code", 0);
            root.put("msg", "success");
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retValue.complete(root);
    }

}
