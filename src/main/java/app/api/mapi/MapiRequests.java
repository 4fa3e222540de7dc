/*
 * Wraps the backend endpoints under the mapi path with one method per call. Each method takes an
 * HttpRequest from the caller and turns it into a POST. Every method follows the same fixed
 * sequence: it builds a Gson type for AppResponseDto around that endpoint's payload model, sets
 * the absolute URL and that type on the request, switches toast display and caching off, and then
 * calls executePost. The methods return nothing, so any result handling rests with the request
 * object the caller passes in. The constructor also points the shared HttpClient at a base URL
 * when INSTANCE is initialised, and again on any later constructor call.
 */
package app.api.mapi;

import app.http.HttpClient;
import app.http.HttpRequest;

import app.common.UrlUtils;

import com.google.gson.reflect.TypeToken;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.call.CallCardDto;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.data.model.call.RewardListDto;
import cn.talrolor.common.data.model.feedback.FeedbackTypeListVo;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.CardinfoVo;
import cn.talrolor.common.data.model.game.CtmCardSendRecordListVo;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.InitiativeSendCardVo;
import cn.talrolor.common.data.model.game.LuckyWheelDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.data.model.mall.GoodsCategoryListVo;
import cn.talrolor.common.data.model.mall.GoodsCompoundRecordListVo;
import cn.talrolor.common.data.model.mall.GoodsCompoundVo;
import cn.talrolor.common.data.model.mall.GoodsHotSearchListVo;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.data.model.mall.KefuInfoVo;
import cn.talrolor.common.data.model.mall.TrottingHorseLampVo;
import cn.talrolor.common.data.model.treasure.TaskListVo;
import cn.talrolor.common.data.model.treasure.TaskReturnBean;
import cn.talrolor.common.data.model.treasure.TaskRewardDto;
import cn.talrolor.common.data.model.user.CtmMyFriendListVo;
import cn.talrolor.common.data.model.user.SignConfig;
import cn.talrolor.common.data.model.user.UserDto;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps no per-call state of its own; everything a call needs lives in the HttpRequest argument,
 * so one instance can serve any number of requests in turn.
 */
public class MapiRequests {

    /**
     * Built during class initialisation, so the HttpClient base URL is set the first time
     * MapiRequests is touched, before getInstance can hand the object out.
     */
    public static final MapiRequests INSTANCE = new MapiRequests();

    /**
     * The constructor is public, so other code can build more instances; each one repeats the base
     * URL assignment on the shared client and replaces whatever value it held at that moment.
     */
    public MapiRequests() {
        // The resolved value is written on the process-wide client from HttpClient.getInstance
        // rather than kept in this object, so it outlives this object and applies wherever that
        // client reads its base URL.
        HttpClient.getInstance().setBaseUrl(UrlUtils.resolve("https://api.example"));
    }

    public static MapiRequests getInstance() {
        // Returns the eagerly built instance, so no lazy creation, null check or locking is needed
        // here.
        return INSTANCE;
    }

    /**
    * 普通拨打卡片
        */
    public void callNormalCall(HttpRequest request) {

            // The anonymous TypeToken subclass keeps the generic argument CallCardDto that erasure
            // would otherwise drop, so the response payload can be decoded into that class instead
            // of a raw map; a new token is built on every call and holds no request state.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CallCardDto>>() {}.getType();
        // Sets a full absolute address, replacing any URL the caller had already put on the
        // request.
        request.setUrl("https://api.example/mapi/call_card/nomal_call");
            request.setResponseType(RESPONSE_TYPE);
            // Toast and cache are forced off here and in every method below, overwriting any
            // earlier values, so a caller cannot turn them on by presetting the request before the
            // call.
            request.setShowToast(false);
            request.setCacheEnabled(false);
            // Comes last so that the URL, response type, toast and cache settings are already on
            // the request when it is sent; parameters are never added here, so the caller must
            // attach them beforehand.
            request.executePost();
    }

    /**
    * 获取用户当前卡片信息
        */
    public void getCardInfo(HttpRequest request) {

            // Decodes into CardinfoVo, the same payload type getCardReceiveStatus uses, so both
            // responses can fill one model class.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CardinfoVo>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/card_info");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取用户卡片领取状态
        */
    public void getCardReceiveStatus(HttpRequest request) {

            // Uses the same CardinfoVo payload as getCardInfo; only the URL differs, so the caller
            // can tell the two replies apart only by which method it called.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CardinfoVo>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/card_receive_status");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 已领取卡片
        */
    public void getReceivedCards(HttpRequest request) {

            // With Object as the payload type, Gson builds generic maps, lists, strings, numbers
            // or booleans instead of a model class, and callers must cast the data themselves.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/received_card");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 记录最后启动时间
        */
    public void recordLastStartupTime(HttpRequest request) {

            // Replies are decoded as UserDto, the same payload registerSession and getUserInfo
            // use.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/global/record_last_startup_time");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 注册用户
        */
    public void registerSession(HttpRequest request) {

            // Also decodes a UserDto; this method adds no fields of its own, so any registration
            // data must already be on the request.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/session/register");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 完成任务
        */
    public void doTask(HttpRequest request) {

            // Decodes a TaskReturnBean; any task identifier has to be set by the caller, because
            // nothing here adds one.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<TaskReturnBean>>() {}.getType();
        request.setUrl("https://api.example/mapi/task/do_task");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 完成任务抽奖
        */
    public void doLuckyWheelTask(HttpRequest request) {

            // Decodes an untyped Object payload, so callers that need typed data convert the
            // generic Gson structures themselves.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/luckywheelapi/do_luckywheel_task");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 双倍签到领取
        */
    public void doubleSignInReceipt(HttpRequest request) {

            // Decodes an untyped Object payload, as doLuckyWheelTask does, so the reply carries no
            // model class the caller can rely on.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/sign_in/double_receipt");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取任务奖励
        */
    public void receiveTaskReward(HttpRequest request) {

            // Decodes a TaskRewardDto, which is a different model from the TaskReturnBean that
            // doTask returns, so the two task replies are not interchangeable.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<TaskRewardDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/task/receive_task_reward");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 签到
        */
    public void signIn(HttpRequest request) {

            // Decodes a GameGiftDto, the same payload drawLuckyWheel and drawColorGrid use, so one
            // gift display can serve all three.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<GameGiftDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/sign_in/sign");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 签到配置
        */
    public void getSignConfig(HttpRequest request) {

            // Decodes a SignConfig; caching is disabled here as well, so this configuration is
            // requested again on each call rather than reused from an earlier reply.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<SignConfig>>() {}.getType();
        request.setUrl("https://api.example/mapi/sign_in/sign_config");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取任务列表
        */
    public void getTaskList(HttpRequest request) {

            // The token nests List inside AppResponseDto, so each element is read as a TaskListVo;
            // a plain Class literal cannot express that element type.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<TaskListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/task/select_task_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 抽奖转盘
        */
    public void drawLuckyWheel(HttpRequest request) {

            // Decodes a GameGiftDto, matching signIn and drawColorGrid, so a lottery result and a
            // sign-in reward share one shape.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<GameGiftDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/luckywheelapi/lottery_draw");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 抽奖转盘
        */
    public void getLuckyWheelList(HttpRequest request) {

            // Decodes a LuckyWheelDto, the same model getColorGridList uses for its own list.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<LuckyWheelDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/luckywheelapi/list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 商品搜索
        */
    public void searchGoods(HttpRequest request) {

            // Decodes a List of GoodsListVo, the same payload as getGoodsList, so search results
            // and the regular listing share one element type.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<GoodsListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/goods_search");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 发送求卡片
        */
    public void sendDemandCard(HttpRequest request) {

            // Decodes an Object payload; the card and the recipient of the demand must already be
            // on the request, since this method adds no parameters.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/send_demand_card");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 发送剪切板消息
        */
    public void uploadLog(HttpRequest request) {

            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        // Posts to global/sendShearPlateMsg while the method is named uploadLog, so go by this URL
        // when matching the method to its backend endpoint.
        request.setUrl("https://api.example/mapi/global/sendShearPlateMsg");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 特殊拨打卡片
        */
    public void callSpecial(HttpRequest request) {

            // Decodes a CallCardDto, as callNormalCall does; only the path separates the special
            // call from the normal one.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CallCardDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/call_card/special_call");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 提交领取信息
        */
    public void submitAwardInfo(HttpRequest request) {

            // Decodes a KefuInfoVo rather than an untyped reply, so the submission returns
            // structured data the caller can read.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<KefuInfoVo>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/submit_award_info");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 卡片转换
        */
    public void transformCard(HttpRequest request) {

            // Decodes a single CardDto, while getCardList reads a list of the same type, so one
            // converted card has the shape of a list entry.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CardDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/transform_card");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 取消关注
        */
    public void changeGoodsAttention(HttpRequest request) {

            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        // Always posts to attention_cancel; there is no branch, so every call requests
        // cancellation no matter what the caller intends.
        request.setUrl("https://api.example/mapi/goods/attention_cancel");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 彩格完成任务
        */
    public void doColorGridTask(HttpRequest request) {

            // Decodes a CallDto, the same payload as doNormalCallTask and both call configuration
            // endpoints.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CallDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/color_grid_api/do_task");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 普通任务
        */
    public void doNormalCallTask(HttpRequest request) {

            // Decodes the same CallDto as doColorGridTask, but under the call_card/do_nomal_task
            // path.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CallDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/call_card/do_nomal_task");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 编辑(修改)用户信息
        */
    public void editUserInfo(HttpRequest request) {

            // Decodes an Object payload; the edited fields travel only in what the caller already
            // put on the request.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/userinfo/edit_info");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 添加投诉建议
        */
    public void addFeedback(HttpRequest request) {

            // Decodes an Object payload; the feedback content and its type must be set on the
            // request before this runs.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/feedback/add_feedback");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 玩家卡片列表
        */
    public void getCardList(HttpRequest request) {

            // Decodes a List of CardDto; each element has the same shape as the single card
            // transformCard returns.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<CardDto>>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/card_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 求卡片成功 提示窗口
        */
    public void getDemandCardSuccessWindows(HttpRequest request) {

            // Decodes a list of TrottingHorseLampVo, the same element type getTrottingHorseLamps
            // uses, even though this URL sits under card.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<TrottingHorseLampVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/demand_card_success_windows");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 彩格列表
        */
    public void getColorGridList(HttpRequest request) {

            // Decodes the color grid list with LuckyWheelDto, the model also used by
            // getLuckyWheelList, so both lists have one structure.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<LuckyWheelDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/color_grid_api/list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 合成记录
        */
    public void getMakeUpRecordList(HttpRequest request) {

            // Decodes a list of GoodsCompoundRecordListVo, the record counterpart to the single
            // GoodsCompoundVo that compoundGoods returns.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<GoodsCompoundRecordListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/select_make_up_record_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取全局信息
        */
    public void getGlobalInfo(HttpRequest request) {

            // Decodes a GlobalInfoDto; with caching disabled, each call asks for the global data
            // again.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<GlobalInfoDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/global/get_global_info");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 投诉建议类型
        */
    public void getFeedbackTypes(HttpRequest request) {

            // Decodes a List of FeedbackTypeListVo, the categories a caller can pick before
            // calling addFeedback.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<FeedbackTypeListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/feedback/select_feedback_type");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 好友列表
        */
    public void getFriendList(HttpRequest request) {

            // Decodes a List of CtmMyFriendListVo; any paging values must come from the caller,
            // since none are set here.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<CtmMyFriendListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/userinfo/select_friend_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取赠送卡片记录
        */
    public void getSendRecordList(HttpRequest request) {

            // Decodes a List of CtmCardSendRecordListVo; as with every list endpoint here, the
            // element type is fixed by the token and not by the request.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<CtmCardSendRecordListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/select_send_record_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 商品列表
        */
    public void getGoodsList(HttpRequest request) {

            // Decodes the same List of GoodsListVo as searchGoods; any filter such as a category
            // comes only from the caller's request.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<GoodsListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/select_goods_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取商品分类列表
        */
    public void getGoodsCategories(HttpRequest request) {

            // Decodes a List of GoodsCategoryListVo; any value a caller then uses to filter
            // getGoodsList has to be placed on that request by hand.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<GoodsCategoryListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/select_goods_category");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取热搜商品
        */
    public void getHotSearchGoods(HttpRequest request) {

            // Decodes a List of GoodsHotSearchListVo, which is kept separate from the GoodsListVo
            // that searchGoods returns.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<GoodsHotSearchListVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/select_hot_search");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 普通拨打_配置
        */
    public void getNormalCallConfig(HttpRequest request) {

            // Decodes a CallDto, the same payload as getSpecialCallConfig, so the normal and
            // special configurations share one model.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CallDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/call_card/nomal_call_config");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 奖品列表
        */
    public void getRewardList(HttpRequest request) {

            // Decodes a single RewardListDto object rather than a List token, so any list inside
            // it lives within that model.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<RewardListDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/call_card/reward_list");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 特殊拨打_配置
        */
    public void getSpecialCallConfig(HttpRequest request) {

            // Decodes a CallDto, matching getNormalCallConfig; only the path selects the special
            // configuration.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<CallDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/call_card/special_call_config");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 跑马灯 文字
        */
    public void getTrottingHorseLamps(HttpRequest request) {

            // Decodes a list of TrottingHorseLampVo, the element type also returned by
            // getDemandCardSuccessWindows under the card path.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<List<TrottingHorseLampVo>>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/trotting_horse_lamp");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 获取用户基本信息
        */
    public void getUserInfo(HttpRequest request) {

            // Decodes a UserDto, the same payload as registerSession and recordLastStartupTime, so
            // all three can refresh one user model.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/userinfo/get_use_info");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 记录点击数量
        */
    public void recordGoodsClick(HttpRequest request) {

            // Decodes an Object payload; the goods item being counted must be identified on the
            // request by the caller.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<Object>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/goods_click_num");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 合成商品
        */
    public void compoundGoods(HttpRequest request) {

            // Decodes a GoodsCompoundVo, the single-result counterpart of the records listed by
            // getMakeUpRecordList.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<GoodsCompoundVo>>() {}.getType();
        request.setUrl("https://api.example/mapi/goods/goods_compound");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 主动送卡片
        */
    public void sendCardInitiative(HttpRequest request) {

            // Decodes an InitiativeSendCardVo; the card and its receiver must be set by the caller
            // before this call.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<InitiativeSendCardVo>>() {}.getType();
        request.setUrl("https://api.example/mapi/card/initiative_send_card");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }

    /**
    * 彩格抽奖
        */
    public void drawColorGrid(HttpRequest request) {

            // Decodes a GameGiftDto, like signIn and drawLuckyWheel, and repeats the same fixed
            // order of settings ending in executePost.
            final Type RESPONSE_TYPE = new TypeToken<AppResponseDto<GameGiftDto>>() {}.getType();
        request.setUrl("https://api.example/mapi/color_grid_api/lottery_draw");
            request.setResponseType(RESPONSE_TYPE);
            request.setShowToast(false);
            request.setCacheEnabled(false);
            request.executePost();
    }
}
