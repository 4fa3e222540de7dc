package app.webview.offline;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallbacks {

    public static void sendFailure(g.a.a_2<Object> retValue) {
        JSONObject dataFailure = new JSONObject();
        try {
            dataFailure.put("code", 1);
            dataFailure.put("msg", "failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retValue.a(dataFailure);
    }

    public static void sendSuccess(g.a.a_2<Object> retValue) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", 0);
            data.put("msg", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retValue.a(data);
    }

}
