/*
 * Wraps the app's server calls as static helpers that each build an HttpRequest tagged with the
 * caller's toString(), give it a JSON body built from ParameterDto, and hand it to a MapiRequests
 * method or post it directly. Many helpers wrap the caller's callback so that on success they can
 * first update shared state: they fill UserManager caches, write preferences, or post
 * ActionReporter events that tell other screens to refresh. The list loaders return the
 * UserManager cache when it is non-empty and only go to the network when it is not. fetchUserInfo
 * stores the user and then starts several of the other loaders. Every call here is asynchronous,
 * so results arrive only through the callbacks.
 */
package app.api.mapi;

import app.card.flow.ActionReporter;
import app.card.flow.AppPreferences;
import app.card.flow.LinkHandler;
import app.card.flow.PrefsStore;
import app.card.flow.RequestSigner;
import app.card.flow.UserManager;
import app.network.config.ComponentHelper;
import app.config.Startup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.http.HttpRequest;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.RankingDto;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.data.model.call.RewardListDto;
import cn.talrolor.common.data.model.feedback.FeedbackTypeListVo;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.data.model.mall.TrottingHorseLampVo;
import cn.talrolor.common.data.model.treasure.TaskRewardDto;
import cn.talrolor.common.data.model.user.UserDto;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import app.common.ToastUtils;
import app.common.UrlUtils;
import app.device.DeviceInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Commonly used interface encapsulation
 */
public class CardActions {

    /**
     * Asks the server to flip the follow state of one goods item. The request carries the opposite
     * of the item's current status, and the local object is changed only after the server
     * confirms. A failed call therefore leaves goodsList as it was and passes the failure on
     * unchanged.
     */
    public static void toggleFavorite(final Context activity, final GoodsListVo goodsList, final ResponseCallback callback) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.goodsId = goodsList.goodsId;
        paramData.status = goodsList.getContraryAttentionStatus();
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;


        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(final Object responseModel) {
                // Flips the local status only now, so that on success it matches the value that
                // was sent. If this ran before the request, a failure would leave the UI showing a
                // state the server never accepted.
                goodsList.setContraryAttentionStatus();
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                if (callback != null) {
                    callback.onFailure(responseBean);
                }
            }
        });
        MapiRequests.getInstance().changeGoodsAttention(httpRequest);
    }

    /**
     * Sends a registration log entry under the fixed key "register" with signed headers. Both
     * callbacks are empty, so neither the result nor a failure reaches the caller.
     */
    public static void submitRegisterLog(Activity activity, String msg, String detail) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.detail = detail;
        paramData.msg = msg;
        paramData.key = "register";
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.addHeaders(buildSignParams(activity));
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(final Object responseModel) {

            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        MapiRequests.getInstance().uploadLog(httpRequest);
    }

    /**
     * Returns the horse-lamp list from the UserManager cache when it holds at least one item.
     * Otherwise it fetches the list from getDemandCardSuccessWindows, caches it and passes it on.
     * In both cases the callback receives the list itself, not the response wrapper. If the
     * response model is null, the callback is not called at all.
     */
    public static void getBannerList(final Context activity, final ResponseCallback callback) {
        List<TrottingHorseLampVo> horseLamps = UserManager.getInstance().getHorseLamps();
        // An empty list counts the same as no cache, so a server answer with zero items leads to a
        // new request on the next call.
        if (horseLamps != null && horseLamps.size() > 0) {
            if (callback != null) {
                callback.onSuccess(horseLamps);
            }
        } else {

            HttpRequest httpRequest = HttpRequest.create();
            httpRequest.setRequestTag(activity.toString());
            httpRequest.setBody(ParameterDto.getParamEmptyString());
            httpRequest.setCallback(new ResponseCallback() {
                @Override
                public void onFailure(ResponseBean responseBean) {
                    if (callback != null) {
                        callback.onFailure(responseBean);
                    }
                }

                @Override
                public void onSuccess(Object model) {
                    AppResponseDto responseDto = (AppResponseDto) model;
                    if (responseDto != null) {
                        // The data is stored before the callback runs, so a caller that reloads
                        // from inside the callback already finds it cached.
                        UserManager.getInstance().setHorseLamps((List<TrottingHorseLampVo>) responseDto.data);
                        if (callback != null) {
                            callback.onSuccess(responseDto.data);
                        }
                    }
                }
            });

            MapiRequests.getInstance().getDemandCardSuccessWindows(httpRequest);
        }

    }

    /**
     * Follows the same cache-or-fetch pattern as getBannerList, but uses the feedback-type cache
     * and the getFeedbackTypes endpoint.
     */
    public static void loadFeedbackTypes(final Context activity, final ResponseCallback callback) {
        List<FeedbackTypeListVo> feedbackTypes = UserManager.getInstance().getFeedbackTypes();
        if (feedbackTypes != null && feedbackTypes.size() > 0) {
            if (callback != null) {
                callback.onSuccess(feedbackTypes);
            }
        } else {

            HttpRequest httpRequest = HttpRequest.create();
            httpRequest.setRequestTag(activity.toString());
            httpRequest.setBody(ParameterDto.getParamEmptyString());
            httpRequest.setCallback(new ResponseCallback() {
                @Override
                public void onFailure(ResponseBean responseBean) {
                    if (callback != null) {
                        callback.onFailure(responseBean);
                    }
                }

                @Override
                public void onSuccess(Object model) {
                    AppResponseDto responseDto = (AppResponseDto) model;
                    if (responseDto != null) {
                        UserManager.getInstance().setFeedbackTypes((List<FeedbackTypeListVo>) responseDto.data);
                        if (callback != null) {
                            callback.onSuccess(responseDto.data);
                        }
                    }
                }
            });
            MapiRequests.getInstance().getFeedbackTypes(httpRequest);
        }
    }

    /**
     * Uses the same cache-or-fetch pattern for the notice strings. The server answers through
     * getRewardList with a RewardListDto, and only its msgList is kept and passed on.
     */
    public static void loadBannerList(final Context activity, final ResponseCallback callback) {
        List<String> notices = UserManager.getInstance().getNotices();
        if (notices != null && notices.size() > 0) {
            if (callback != null) {
                callback.onSuccess(notices);
            }
        } else {

            HttpRequest httpRequest = HttpRequest.create();
            httpRequest.setRequestTag(activity.toString());
            httpRequest.setBody(ParameterDto.getParamEmptyString());
            httpRequest.setCallback(new ResponseCallback() {
                @Override
                public void onFailure(ResponseBean responseBean) {
                    if (callback != null) {
                        callback.onFailure(responseBean);
                    }
                }

                @Override
                public void onSuccess(Object model) {
                    AppResponseDto responseDto = (AppResponseDto) model;
                    if (responseDto != null) {
                        // The data is cast to RewardListDto and only msgList goes into the cache
                        // and to the callback. Callers therefore get a list of strings in both
                        // branches, whether it came from the cache or the network.
                        UserManager.getInstance().setNotices(((RewardListDto) responseDto.data).msgList);
                        if (callback != null) {
                            callback.onSuccess(((RewardListDto) responseDto.data).msgList);
                        }
                    }
                }
            });

            MapiRequests.getInstance().getRewardList(httpRequest);
        }
    }

    /**
     * Every call takes a fresh timestamp in whole seconds, and that same value goes both into the
     * "ts" header and into the signature so the two agree. For example, 1234567890123 ms becomes
     * ts 1234567890. Only submitRegisterLog, fetchTaskReturn, requestAdReward and
     * receiveDoubleReward attach these headers.
     */
    public static Map<String, Object> buildSignParams(Context context) {
        Map<String, Object> signParamsMap = new HashMap<>();
        long ts = System.currentTimeMillis() / 1000;
        signParamsMap.put("ts", ts);
        signParamsMap.put("sign", RequestSigner.buildSignedParams(context, ts));
        return signParamsMap;
    }

    /**
     * Uses the same cache-or-fetch flow as the other list loaders. fetchUserInfo calls it with a
     * null callback only to fill the cache.
     */
    public static void loadGoodsHorseLamps(final Context activity, final ResponseCallback callback) {
        // This uses the top horse-lamp cache, which is separate from the one getBannerList reads,
        // and a different endpoint.
        List<TrottingHorseLampVo> horseLamps = UserManager.getInstance().getTopHorseLamps();
        if (horseLamps != null && horseLamps.size() > 0) {
            if (callback != null) {
                callback.onSuccess(horseLamps);
            }
        } else {
            HttpRequest httpRequest = HttpRequest.create();
            httpRequest.setRequestTag(activity.toString());
            httpRequest.setBody(ParameterDto.getParamEmptyString());
            httpRequest.setCallback(new ResponseCallback() {
                @Override
                public void onFailure(ResponseBean responseBean) {
                    if (callback != null) {
                        callback.onFailure(responseBean);
                    }
                }

                @Override
                public void onSuccess(Object model) {
                    AppResponseDto responseDto = (AppResponseDto) model;
                    if (responseDto != null) {
                        // The cache is filled before the callback runs. Later calls, including
                        // those through getBanners, then skip the network while the list is
                        // non-empty.
                        UserManager.getInstance().setTopHorseLamps((List<TrottingHorseLampVo>) responseDto.data);
                        if (callback != null) {
                            callback.onSuccess(responseDto.data);
                        }
                    }
                }
            });
            MapiRequests.getInstance().getTrottingHorseLamps(httpRequest);
        }
    }

    /**
     * Delegates straight to loadGoodsHorseLamps, so it reads the top horse-lamp cache and not the
     * one getBannerList uses.
     */
    public static void getBanners(final Context activity, final ResponseCallback callback) {
        loadGoodsHorseLamps(activity, callback);
    }

    /**
     * Re-reads the user from the server through loadUserInfo. No callback is taken, so callers see
     * the result only through the shared user state and the UI event it posts.
     */
    public static void onUserDataChanged(final Context activity) {
        loadUserInfo(activity);
    }

    /**
     * Fetches the current user and, when data is present, does four things in order. It saves the
     * registration time to preferences, stores the user in UserManager, posts a UI event, and for
     * users without a Facebook binding may start the component. Failures are ignored.
     */
    public static void loadUserInfo(final Context activity) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamEmptyString());
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(final Object responseModel) {
                AppResponseDto responseDto = (AppResponseDto) responseModel;
                if (responseDto != null && responseDto.data != null) {
                    final UserDto finalUser = (UserDto) responseDto.data;

                    // The registration time is written before setUser and the UI event, so
                    // anything that reacts to the event can already read it from PrefsStore.
                    PrefsStore.putString("key_user_register_time", finalUser == null ? "" : finalUser.registerTime);

                    UserManager.getInstance().setUser(activity, finalUser);

                    ActionReporter.postUserUIEvent();

                    // Users without a Facebook binding start the component once
                    if (!finalUser.isBindFacebook()) {
                        // The static flag is set only after Startup.init returns, so init runs at
                        // most once per process. If init throws, the flag stays false.
                        if (!ComponentHelper.initialized) {
                            Startup.init();
                            ComponentHelper.initialized = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        MapiRequests.getInstance().getUserInfo(httpRequest);

    }

    /**
     * Claims a card that someone sent, identified by sendRecordId. On success it shows a toast and
     * posts a cards event so card lists reload. The failure callback is empty.
     */
    public static void receiveCard(final Context activity, String sendRecordId) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.sendRecordId = sendRecordId;
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(final Object responseModel) {
                ToastUtils.showSuccessToast(ResourceUtils.getString(R.string.text_get_card_success));
                ActionReporter.postCardsEvent();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        MapiRequests.getInstance().getReceivedCards(httpRequest);
    }

    /**
     * Report device information
     */
    public static void uploadDeviceInfo(final Context context) {
        ParamDataDto paramData = new ParamDataDto();
        // These device fields are all read when the request is built. timeZone comes from the same
        // source that fetchUserInfo uses.
        paramData.accessWay = UrlUtils.getAccessWay(context);
        paramData.clientIp = UrlUtils.getClientIp(context);
        paramData.language = UrlUtils.getLanguage(context);
        paramData.macAddress = UrlUtils.getMacAddress(context);
        paramData.phoneType = DeviceInfo.getDeviceInfoString(context);
        paramData.timeZone = LinkHandler.getTimeZoneOffset();
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(context.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        // Both callbacks are empty, so the upload is fire-and-forget and the caller cannot tell
        // whether it worked.
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(Object responseModel) {

            }
        });
        MapiRequests.getInstance().recordLastStartupTime(httpRequest);
    }

    /**
     * Opens a session through registerSession, sending a country and a time-zone offset. On
     * success with data, it stores the user, marks the app as logged in, posts a UI event and
     * starts the follow-up loads. The caller's callback receives the whole response model whether
     * or not data was present.
     */
    public static void fetchUserInfo(final Context activity, final ResponseCallback callback) {
        ParamDataDto paramData = new ParamDataDto();
        // The SIM country is preferred, and an empty one falls back to the default locale's
        // country in upper case. For example, with no SIM country and a default locale of en_US,
        // the value sent is "US".
        paramData.country = TextUtils.isEmpty(LinkHandler.getSimCountry(activity)) ? Locale.getDefault().getCountry().toUpperCase() : LinkHandler.getSimCountry(activity);
        paramData.timeZone = LinkHandler.getTimeZoneOffset();
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(final Object responseModel) {
                AppResponseDto responseDto = (AppResponseDto) responseModel;
                if (responseDto != null && responseDto.data != null) {
                    final UserDto finalUser = (UserDto) responseDto.data;
                    UserManager.getInstance().setUser(activity, finalUser);
                    AppPreferences.setLogined(activity, true);

                    ActionReporter.postUserUIEvent();

                    // Only registered users get the top horse lamps preloaded. The null callback
                    // means this call just fills the cache.
                    if (finalUser.isRegister()) {
                        loadGoodsHorseLamps(activity, null);
                    }

                    // The follow-up requests below are started without waiting for one another or
                    // for their results. The caller's callback can therefore run before any of
                    // them finishes.
                    loadUserInfo(activity);

                    loadCallInfo(activity, null);

                    uploadDeviceInfo(activity);
                }
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                if (callback != null) {
                    callback.onFailure(responseBean);
                }
            }
        });
        MapiRequests.getInstance().registerSession(httpRequest);
    }

    public static void loadCallTimes(final Context activity, final ResponseCallback callback) {
        loadCallInfo(activity, callback);
    }

    /**
     * Fetches the normal call configuration and caches the CallDto only when data is present. The
     * callback always gets the full response model, so callers must unwrap it themselves, unlike
     * the list loaders.
     */
    public static void loadCallInfo(final Context activity, final ResponseCallback callback) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamEmptyString());
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean responseBean) {
                if (callback != null) {
                    callback.onFailure(responseBean);
                }
            }

            @Override
            public void onSuccess(Object responseModel) {
                AppResponseDto responseDto = (AppResponseDto) responseModel;
                if (responseDto != null && responseDto.data != null) {
                    UserManager.getInstance().setCallInfo((CallDto) responseDto.data);
                }
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }
        });
        MapiRequests.getInstance().getNormalCallConfig(httpRequest);
    }

    public static void fetchTaskReturn(final Context activity, final int taskId, final ResponseCallback callback) {
        ParamDataDto paramData = new ParamDataDto();
        // taskId goes in the body, and the request is signed, unlike fetchTaskReward.
        paramData.taskId = taskId;
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.addHeaders(buildSignParams(activity));
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean responseBean) {
                if (callback != null) {
                    callback.onFailure(responseBean);
                }
            }

            // The task refresh event is posted before the caller's callback, so listeners may
            // already be reloading tasks when the caller reacts.
            @Override
            public void onSuccess(Object model) {
                ActionReporter.postTaskRefreshEvent();
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }
        });

        MapiRequests.getInstance().doTask(httpRequest);
    }

    /**
     * Sends a signed request with the given paramKey to doLuckyWheelTask. The callback is handed
     * to the request unwrapped, so no event is posted and null handling is left to HttpRequest.
     */
    public static void requestAdReward(final Context activity, String paramKey, final ResponseCallback callback) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.paramKey = paramKey;
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.addHeaders(buildSignParams(activity));
        httpRequest.setCallback(callback);

        MapiRequests.getInstance().doLuckyWheelTask(httpRequest);
    }

    /**
     * Sends a signed claim for a doubled reward, identified by prizeLogId with an optional remark.
     * Like requestAdReward, it passes the callback through unwrapped and posts no events.
     */
    public static void receiveDoubleReward(final Context activity, int prizeLogId, String remark, final ResponseCallback callback) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.prizeLogId = prizeLogId;
        paramData.remark = remark;
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.addHeaders(buildSignParams(activity));
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(callback);

        MapiRequests.getInstance().doubleSignInReceipt(httpRequest);
    }

    /**
     * Unlike the other helpers, this builds the request itself and does not go through
     * MapiRequests. It sets a full URL and an explicit response type, turns off caching and
     * toasts, sets no body, and posts the request directly.
     */
    public static void fetchRankList(Context activity, ResponseCallback callback) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // build AppResponseDto<List<RankingDto>>. A plain class literal would lose the
        // List<RankingDto> part to erasure.
        Type responseType = new TypeToken<AppResponseDto<List<RankingDto>>>() {
        }.getType();
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setUrl("https://api.example/mapi/color_grid_api/ranking_list");
        httpRequest.setResponseType(responseType);
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setCallback(callback);
        httpRequest.setCacheEnabled(false);
        httpRequest.setShowToast(false);
        httpRequest.executePost();
    }

    /**
     * Claims the reward for a completed task by taskCompleteId, without signed headers. On success
     * it posts a task refresh, hands the response to the caller, and then posts one more event
     * chosen by the reward type.
     */
    public static void fetchTaskReward(final Context activity, String taskCompleteId, final ResponseCallback callback) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.taskCompleteId = taskCompleteId;
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));

        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean responseBean) {
                if (callback != null) {
                    callback.onFailure(responseBean);
                }
            }

            @Override
            public void onSuccess(Object model) {
                // The caller's callback runs before the reward-specific event below. The caller
                // reacts first, and listeners for cards, user data or calls refresh afterwards.
                ActionReporter.postTaskRefreshEvent();
                if (callback != null) {
                    callback.onSuccess(model);
                }

            	AppResponseDto responseDto = (AppResponseDto) model;
                if (responseDto != null && responseDto.data != null) {
                    TaskRewardDto taskRewardDto = (TaskRewardDto) responseDto.data;
                    // The reward type is checked in a fixed order: card, luck number, normal call,
                    // super call. Only the first match posts an event. A reward that matches none
                    // of them posts only the task refresh above.
                    if (taskRewardDto.isCardReward()) {
                        ActionReporter.postCardsEvent();
                    } else if (taskRewardDto.isLuckNumberReward()) {
                        ActionReporter.postUserDataEvent();
                    } else if (taskRewardDto.isNormalCallReward()) {
                        ActionReporter.postNormalCallEvent();
                    } else if (taskRewardDto.isSuperCallReward()) {
                        ActionReporter.postSuperCallEvent();
                    }
                }
            }
        });
        MapiRequests.getInstance().receiveTaskReward(httpRequest);
    }


    /**
     * Sends a request with no body and the callback unwrapped. The endpoint is chosen by
     * MapiRequests.signIn. The four helpers below follow the same bare pattern with their own
     * MapiRequests methods.
     */
    public static void signIn(final Context activity, final ResponseCallback callback) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setCallback(callback);
        MapiRequests.getInstance().signIn(httpRequest);
    }

    public static void loadSignConfig(final Context activity, final ResponseCallback callback) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setCallback(callback);
        MapiRequests.getInstance().getSignConfig(httpRequest);
    }

    public static void fetchTasks(final Context activity, final ResponseCallback callback) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setCallback(callback);
        MapiRequests.getInstance().getTaskList(httpRequest);
    }

    public static void getLuckyWheel(final Context activity, final ResponseCallback callback) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setCallback(callback);
        MapiRequests.getInstance().getLuckyWheelList(httpRequest);
    }

    public static void drawLottery(final Context activity, final ResponseCallback callback) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setCallback(callback);
        MapiRequests.getInstance().drawLuckyWheel(httpRequest);
    }

    /**
     * Gives the card cardId to the account accountId and logs both ids under the "xfwa" tag. On
     * success it shows a toast and posts a cards event so card lists reload. The failure callback
     * is empty.
     */
    public static void sendCard(final Context activity, String cardId, String accountId) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.cardId = cardId;
        paramData.accountId = accountId;
        Log.d("xfwa", "sendDemandCard cardId: " + cardId);
        Log.d("xfwa", "sendDemandCard accountId: " + accountId);
        ParameterDto requestParam = ParameterDto.getParamDto();
        requestParam.data = paramData;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(requestParam));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseModel) {
                ToastUtils.showSuccessToast(ResourceUtils.getString(R.string.text_gift_card_success));
                ActionReporter.postCardsEvent();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        MapiRequests.getInstance().sendDemandCard(httpRequest);
    }
}
