/*
 * Wraps the card-collection endpoints as static calls that each build an HttpRequest, set a URL
 * and the expected response type, then fire it. newRequest gives every call the same base setup;
 * posts wrap their fields in a ParamDataDto placed into ParameterDto.getParamDto(), serialised by
 * getParamString as the body. buildSignedParams adds a seconds timestamp and a signature built
 * from it as headers on the three signed calls. Results reach the caller only through the
 * ResponseCallback.
 */
package app.ui.composite;

import android.content.Context;
import android.net.Uri;

import app.card.flow.AppPreferences;
import app.card.flow.RequestSigner;

import app.base.response.ResponseCallback;
import com.google.gson.reflect.TypeToken;
import app.http.HttpRequest;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ChargingDto;
import cn.talrolor.common.data.model.DebrisCollectionDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.ParticipationActivityInfoVo;
import cn.talrolor.common.data.model.RewardDebrisWindowVo;
import cn.talrolor.common.data.model.SynthesisUserDto;
import cn.talrolor.common.data.model.mall.KefuInfoVo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectCardApi {

	/**
	 * The tag is context.toString(), so all requests made with the same Context share one tag;
	 * toasts and caching are off and the callback is attached, leaving callers to set URL, type
	 * and body before executing.
	 */
	public static HttpRequest newRequest(Context context, ResponseCallback callback) {
		HttpRequest request = HttpRequest.create();
		request.setRequestTag(context.toString());
		request.setCallback(callback);
		request.setShowToast(false);
		request.setCacheEnabled(false);
		return request;
	}

	/**
	 * A fresh map per call; ts is whole seconds (12,345 ms gives 12), and the same ts value goes
	 * both into the header and into the signer so the two agree.
	 */
	public static Map<String, Object> buildSignedParams(Context context) {
		Map<String, Object> params = new HashMap<>();
		long ts = System.currentTimeMillis() / 1000;
		params.put("ts", ts);
		// The signer receives only the context and ts, not the request body.
		params.put("sign", RequestSigner.buildSignedParams(context, ts));
		return params;
	}

	/**
	 * A GET through executeAsync with no parameters; the data is a list of DebrisCollectionDto.
	 */
	public static void getActivityList(Context context, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<List<DebrisCollectionDto>>>() {
		}.getType();
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/activity_list");
		request.setResponseType(responseType);
		request.executeAsync();
	}

	/**
	 * Only chargeUniversalCard, claimTask and receiveMiningReward attach the signed headers. The
	 * other posts send just the body.
	 */
	public static void chargeUniversalCard(Context context, String debrisCollectionId, String joinCollectionId, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<ChargingDto>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.debrisCollectionId = debrisCollectionId;
		data.joinCollectionId = joinCollectionId;
		// A ParameterDto is taken per request, and its data field is filled before getParamString
		// serialises it.
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debrid/charging");
		request.setResponseType(responseType);
		// Headers are added before the body is set; both must be in place before executePost.
		request.addHeaders(buildSignedParams(context));
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * The only post here with no body, so the server sees just the base request.
	 */
	public static void getParticipationInfo(Context context, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<ParticipationActivityInfoVo>>() {
		}.getType();
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/join_detail");
		request.setResponseType(responseType);
		request.executePost();
	}

	/**
	 * Sends taskType with debrisJoinId and attaches the signed headers.
	 */
	public static void claimTask(Context context, int taskType, String debrisJoinId, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<Object>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.taskType = taskType;
		data.debrisJoinId = debrisJoinId;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debristask/do_task");
		request.setResponseType(responseType);
		request.addHeaders(buildSignedParams(context));
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * Only debrisJoinId is sent; the response data is untyped Object.
	 */
	public static void quitCollection(Context context, String debrisJoinId, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<Object>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.debrisJoinId = debrisJoinId;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/close_activity");
		request.setResponseType(responseType);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * selectedStar is carried in the mark field of the body.
	 */
	public static void donateDebris(Context context, String rewardId, String debrisJoinId, int selectedStar, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<Object>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.rewardId = rewardId;
		data.debrisJoinId = debrisJoinId;
		data.mark = selectedStar;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/exchange");
		request.setResponseType(responseType);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * join, mining and exchangeDebris all return a RewardDebrisWindowVo.
	 */
	public static void joinCollection(Context context, String debrisCollectionId, ResponseCallback callback) {
		// Overloaded by joinCollection(context, joinCollectionId, email, callback) further down,
		// which posts to a different endpoint with a different response type; callers choose by
		// argument count.
		Type responseType = new TypeToken<AppResponseDto<RewardDebrisWindowVo>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.debrisCollectionId = debrisCollectionId;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/join");
		request.setResponseType(responseType);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * Posts joinCollectionId alone to the make_up endpoint, unsigned.
	 */
	public static void submitCollection(Context context, String joinCollectionId, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<Object>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.joinCollectionId = joinCollectionId;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/make_up");
		request.setResponseType(responseType);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * Same body fields as chargeUniversalCard, but a different endpoint and a RewardDebrisWindowVo
	 * answer.
	 */
	public static void receiveMiningReward(Context context, String debrisCollectionId, String joinCollectionId, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<RewardDebrisWindowVo>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.debrisCollectionId = debrisCollectionId;
		data.joinCollectionId = joinCollectionId;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debrid/mining");
		request.setResponseType(responseType);
		request.addHeaders(buildSignedParams(context));
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * Same body as claimTask, but unsigned and sent to the task reward endpoint.
	 */
	public static void exchangeDebris(Context context, int taskType, String debrisJoinId, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<RewardDebrisWindowVo>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.taskType = taskType;
		data.debrisJoinId = debrisJoinId;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debristask/receive_task_reward");
		request.setResponseType(responseType);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}

	/**
	 * The account code goes in the query string; appendQueryParameter encodes it, and the call is
	 * a GET.
	 */
	public static void getRewardBanners(Context context, ResponseCallback callback) {
		Uri uri = Uri.parse("https://api.service.example/mapi/debrid/reward_list")
				.buildUpon()
				.appendQueryParameter("account_code", AppPreferences.getAccountCode(context))
				.build();
		Type responseType = new TypeToken<AppResponseDto<List<SynthesisUserDto>>>() {
		}.getType();
		HttpRequest request = newRequest(context, callback);
		request.setUrl(uri.toString());
		request.setResponseType(responseType);
		request.executeAsync();
	}

	/**
	 * Despite sharing the name with the join call above, this one sends joinCollectionId and email
	 * to submit_award_info and expects KefuInfoVo.
	 */
	public static void joinCollection(Context context, String joinCollectionId, String email, ResponseCallback callback) {
		Type responseType = new TypeToken<AppResponseDto<KefuInfoVo>>() {
		}.getType();
		ParamDataDto data = new ParamDataDto();
		data.joinCollectionId = joinCollectionId;
		data.email = email;
		ParameterDto parameterDto = ParameterDto.getParamDto();
		parameterDto.data = data;
		HttpRequest request = newRequest(context, callback);
		request.setUrl("https://api.service.example/mapi/debris_collection/submit_award_info");
		request.setResponseType(responseType);
		request.setBody(ParameterDto.getParamString(parameterDto));
		request.executePost();
	}
}
