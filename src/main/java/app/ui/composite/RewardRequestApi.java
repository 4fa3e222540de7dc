/*
 * Claims a reward from the server, either after a rewarded ad or directly. open() shows an
 * ActionGate and, on reward, calls requestReward, which posts a signed request through
 * MapiRequests.doNormalCallTask and reacts according to rewardType. Failures of the gate or of the
 * request are ignored.
 */
package app.ui.composite;

import android.app.Activity;
import android.content.Context;

import app.ads.ActionGate;
import app.api.mapi.MapiRequests;
import app.card.flow.ActionReporter;
import app.card.flow.RequestSigner;

import app.base.response.ResponseCallback;
import app.http.HttpRequest;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.ui.activity.MainActivity;

import com.custom.http.ResponseBean;

import java.util.HashMap;
import java.util.Map;

public class RewardRequestApi {

	/**
	 * Plain alias for requestRewardAndToast.
	 */
	public static void requestReward(Context context, String rewardType) { requestRewardAndToast(context, rewardType); }

	/** 发起奖励领取请求，成功后显示对应的 Toast */
	public static void requestRewardAndToast(Context context, String rewardType) {
		ParamDataDto data = new ParamDataDto();
		// The body key is always "advert"; rewardType only steers the success handling below.
		data.paramKey = "advert";

		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;

		Map<String, Object> headers = new HashMap<>();
		// Same ts and sign header scheme as CollectCardApi.buildSignedParams, built inline; no URL
		// is set here before the request goes to doNormalCallTask.
		long ts = System.currentTimeMillis() / 1000;
		headers.put("ts", ts);
		headers.put("sign", RequestSigner.buildSignedParams(context, ts));

		HttpRequest request = HttpRequest.create();
		request.setRequestTag(context.toString());
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.addHeaders(headers);
		request.setCallback(new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				// The event is posted on every success; then "sp001" shows a toast, "sp006" shows
				// a toast and starts the call screen even when data is null, and any other type
				// shows nothing.
				ActionReporter.postNormalCallEvent();
				AppResponseDto<CallDto> response = (AppResponseDto<CallDto>) object;
				if ("sp001".equals(rewardType)) {
					if (response != null && response.data != null) {
						response.data.showCallNumberToast();
					}
				} else if ("sp006".equals(rewardType)) {
					if (response != null && response.data != null) {
						response.data.showCallNumberCompositeToast();
					}
					MainActivity.startCall(context);
				}
			}

			@Override
			public void onFailure(ResponseBean error) {

			}
		});
		MapiRequests.getInstance().doNormalCallTask(request);
	}

	/** 先激励广告，再请求奖励 */
	public static void open(Activity activity, String rewardType) {
		// A new ActionGate per call; the activity becomes the request context, so its toString is
		// the request tag.
		new ActionGate().show(activity, rewardType, new ActionGate.Listener() {
			@Override
			public void onRewarded() {
				requestReward(activity, rewardType);
			}

			@Override
			public void onRewardFailed() {

			}
		});
	}
}
