/*
 * Completes and sends requests built elsewhere, such as by AdRequests.reportAdEvent. It sets the
 * ad policy log URL and a generic AppResponseDto response type, and turns off toast and cache,
 * before posting. getInstance exposes a single shared instance.
 */
package app.ads;

import app.http.HttpRequest;

import com.google.gson.reflect.TypeToken;

import cn.talrolor.common.data.model.AppResponseDto;

import java.lang.reflect.Type;

public class PolicyLogger {

    public static final PolicyLogger instance = new PolicyLogger();

    public static PolicyLogger getInstance() {
        return instance;
    }

    /**
     * Overwrites any URL or response type already set on the request.
     */
    public void reportPolicyLog(HttpRequest request) {
        String url = "https://api.example/mapi/advert/operate_policy_log";
        Type type = new TypeToken<AppResponseDto<Object>>(){}.getType();

        request.setUrl(url);
        request.setResponseType(type);
        request.setShowToast(false);
        request.setCacheEnabled(false);
        request.executePost();
    }
}
