package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for DWebView of DSBridge-Android (wendux/DSBridge-Android, published on JitPack only,
 * so not served): a WebView whose page calls methods of Java objects registered by namespace.
 * The page's dsbridge.js calls window._dsbridge.call("namespace.method", '{"data":arg,
 * "_dscbstub":callbackName}'). A method of shape (Object, CompletionHandler) is asynchronous: its
 * handler's complete(value) calls window[callbackName](value) on the page. A method of shape
 * (Object) returns its value at once. Only methods marked @JavascriptInterface are reachable; the
 * answer is {"code":0,"data":...}, or {"code":-1} when there is no such method.
 */
public class DWebView extends WebView {

    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** A null namespace is the default one, reached by plain method names. */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            namespaces.put(namespace == null ? "" : namespace, object);
        }
    }

    /** removeJavascriptObject: the page can no longer reach the object of this namespace. */
    public void A(String namespace) {
        namespaces.remove(namespace == null ? "" : namespace);
    }

    private void callback(final String name, Object value) {
        if (name == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            ret.put("data", value);
        } catch (JSONException e) {
            return;
        }
        final String script = "try{" + name + "(" + ret + ".data);delete window." + name + ";}catch(e){}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                int dot = methodName.lastIndexOf('.');
                Object target = namespaces.get(dot < 0 ? "" : methodName.substring(0, dot));
                String name = methodName.substring(dot + 1);
                if (target == null) {
                    return ret.toString();
                }
                JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
                Object arg = args.opt("data");
                final String cb = args.optString("_dscbstub", null);
                Method method;
                boolean async = true;
                try {
                    method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                } catch (NoSuchMethodException e) {
                    async = false;
                    method = target.getClass().getMethod(name, Object.class);
                }
                if (method.getAnnotation(JavascriptInterface.class) == null) {
                    return ret.toString();
                }
                method.setAccessible(true);
                if (async) {
                    method.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            callback(cb, retValue);
                        }
                    });
                    ret.put("code", 0);
                } else {
                    Object value = method.invoke(target, arg);
                    ret.put("code", 0);
                    ret.put("data", value);
                }
            } catch (Exception e) {
                // No such method, bad arguments, or the method threw: the page gets code -1.
            }
            return ret.toString();
        }
    }
}
