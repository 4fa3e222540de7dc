/*
 * Sends two kinds of POST request through HttpRequest. One is a channel-info query whose reply is
 * parsed as AppResponseDto<ChannelInfo> and handed to the caller's callback. The other is an ad
 * event report: reportAdEvent builds a flat map describing one ad event, wraps it in a
 * ParameterDto body and passes the request to PolicyLogger, which sets the URL and response type
 * and executes it.
 */
package app.ads;

import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.PrefsStore;
import app.device.DeviceInfo;
import app.http.HttpRequest;
import app.base.response.ResponseCallback;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.ad.ChannelInfo;

import com.custom.http.ResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AdRequests {

    public static void requestChannelInfo(Context context, ResponseCallback callback) {
        String url = "https://api.example/mapi/global/get_channel_info";
        // The anonymous TypeToken subclass keeps the generic type, so the reply can be parsed as
        // AppResponseDto<ChannelInfo>.
        Type type = new TypeToken<AppResponseDto<ChannelInfo>>(){}.getType();

        HttpRequest request = HttpRequest.create();
        request.setUrl(url);
        request.setResponseType(type);
        // The context's string form tags the request, grouping it with other requests made from
        // the same context.
        request.setRequestTag(context.toString());
        request.setCallback(callback);
        request.setCacheEnabled(false);
        request.setShowToast(false);

        request.executePost();
    }

    /**
     * Callers pass adType "1" from ActionGate, "2" from ExchangeService and "3" from AdLoader.
     * They pass action "1" on request or availability, "3" on show, "4" on click and "5" on
     * failure.
     */
    public static void reportAdEvent(Context context, String adType, String adKey, String action) {

        HashMap map = new HashMap<>();
        map.put("adType", adType);
        map.put("adKey", adKey);
        map.put("leagueType", String.valueOf(1));
        map.put("userId", DeviceInfo.getHashedDeviceId(context));
        map.put("action", action);
        map.put("channelCode", ActivityNavigator.getChannelName(context));
        map.put("accountId", AppPreferences.getAccountCode(context));
        map.put("versionCode", "1.0.8");
        map.put("remark", null);
        map.put("registerTime", PrefsStore.getString("key_user_register_time"));
        ParameterDto paramDto = ParameterDto.getParamDto();
        paramDto.data = map;

        HttpRequest request = HttpRequest.create();
        request.setRequestTag(context.toString());
        request.setBody(ParameterDto.getParamString(paramDto));
        // Reports are fire-and-forget: both success and failure are ignored.
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });

        // PolicyLogger supplies the URL and response type, then executes the request.
        PolicyLogger.getInstance().reportPolicyLog(request);
    }
}
