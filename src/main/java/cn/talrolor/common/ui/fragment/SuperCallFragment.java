/*
 * Drives the super call screen with the same lazy flow as the normal call screen, but with
 * different endpoints and follow-ups. lazyInit binds views and swaps the get-count icon image, and
 * lazyLoad sets panel type 1, zeroes the count and starts the banner and count loads. The count
 * comes from getSpecialCallConfig and the cards from callSpecial, each sent as an HttpRequest
 * tagged with a toString of the context or activity. Card dialogs confirm into the exchange
 * service, the get icon opens the treasure page, and a sticky SuperCallEvent refreshes the count
 * once initialized.
 */
package cn.talrolor.common.ui.fragment;

import app.ui.composite.CardDisplayApi;
import app.ui.composite.RewardManager;
import app.ui.banner.StringBannerAdapter;
import app.ui.dialog.BaseDialog;
import app.card.flow.ActionReporter;
import app.card.flow.PageTracker;
import app.card.flow.UserManager;
import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.ads.ExchangeService;
import app.webview.WebViewUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.http.HttpRequest;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.SuperCallEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.call.CallCardDto;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.data.model.call.CardConfig;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.fragment.base.LazyFragment;
import cn.talrolor.common.ui.widget.CallPanelView;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import com.custom.http.ResponseBean;

import app.common.ToastUtils;
import app.common.view.ViewCollector;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 神武呼叫
 */
public class SuperCallFragment extends LazyFragment {
    public VerticalBannerView bannerView;    //广告
    /**
     * Replaced on every successful banner load, and null before the first one.
     */
    public StringBannerAdapter adapter;  //广告适配器
    public CallPanelView callPanel;    //呼叫
    public TextView leftTimeText;   //剩余次数
    /**
     * Its selected flag holds whether draws remain: loadCallTimes writes it and the use-icon click
     * reads it before starting the animation.
     */
    public ImageView useTimeIcon;   //使用次数

    @Override
    public void lazyInit() {
        bannerView = findViewInRoot(R.id.view_banner);
        callPanel = findViewInRoot(R.id.view_call_panel);
        leftTimeText = findViewInRoot(R.id.tv_left_time);

        // Kept as a local, since only lazyInit configures it.
        ImageView getTimeIcon = findViewInRoot(R.id.iv_get_call_time);
        useTimeIcon = findViewInRoot(R.id.iv_use_call_time);
        getTimeIcon.setOnClickListener(this);
        useTimeIcon.setOnClickListener(this);
        findViewInRoot(R.id.iv_help).setOnClickListener(this);

        //注册回调
        callPanel.setCallback(new CallPanelView.Callback() {
            @Override
            public void onFinished() {
                requestCard(activity);
            }
        });
        // Overrides the layout's image for this shared id on this screen only.
        getTimeIcon.setImageResource(R.mipmap.bt_sy_huoqucishu2);
    }

    @Override
    public void lazyLoad() {
        //初始化数据
        callPanel.setCallType(1);
        leftTimeText.setText(getString(R.string.remaining_times, "0"));

        //加载数据
        loadCallList();
        loadCallTimes(activity);

        //是否隐藏图猫滚动条
        View view = findViewInRoot(R.id.view_banner_layout);
        UserManager userManager = UserManager.getInstance();
        ViewCollector.setVisibleOrInvisible(view, userManager.isBannerVisible());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        PageTracker.getInstance().track(activity);

        switch (v.getId()) {
            case R.id.iv_get_call_time:  //获取神武召唤
                // This case has no login check, so the treasure page opens for any user.
                MainActivity.startTreasure(activity);
                break;
            case R.id.iv_use_call_time:  //使用召唤次数
                // An unselected icon means no draws are reported, so the animation and the card
                // request are refused with an error toast.
                if (!useTimeIcon.isSelected()) {
                    ToastUtils.showErrorToast(ResourceUtils.getString(R.string.text_notcard));
                    return;
                }
                callPanel.startAnimation();
                break;
            case R.id.iv_help:  //规则说明
                GlobalInfoDto dto = UserManager.getInstance().getGlobalInfo();
                // If either the global info or its page-url object is null, the click does
                // nothing.
                if (dto == null || dto.getH5PageUrlVo() == null) return;
                WebViewUtils.openWebPage(activity, dto.getH5PageUrlVo().ruleCallUrl);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Every BaseEvent subtype arrives here, but only SuperCallEvent refreshes the count.
        if (!(event instanceof SuperCallEvent)) return;
        // Events before the lazy views exist are ignored, because the callback uses views bound in
        // lazyInit.
        if (initialized) {
            loadCallTimes(activity);
        }
    }

    /**
     * 获取神武召唤次数和状态
     */
    public final void loadCallTimes(final Context context) {
        //发送请求
        HttpRequest request = HttpRequest.create();
        // context.toString() dereferences context, so callers must pass a non-null one. lazyLoad
        // and the event handler pass the activity field, and requestCard passes its checked
        // activity.
        request.setRequestTag(context.toString());
        request.setBody(ParameterDto.getParamEmptyString());
        request.setCallback(new ResponseCallback<AppResponseDto<CallDto>>() {
            @Override
            public void onSuccess(AppResponseDto<CallDto> responseDto) {
                if (responseDto == null) return;
                CallDto callDto = responseDto.data;
                if (callDto == null) return;
                leftTimeText.setText(getString(R.string.remaining_times, String.valueOf(callDto.lotteryDrawTimes)));
                // The selection comes from hasLotteryDrawTimes, not from the number shown in the
                // text.
                useTimeIcon.setSelected(callDto.hasLotteryDrawTimes());
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
            }
        });
        // The count is fetched through getSpecialCallConfig, where the normal screen uses
        // CardActions.loadCallTimes.
        MapiRequests.getInstance().getSpecialCallConfig(request);
    }

    /**
     * 加载设置广告
     */
    public final void loadCallList() {
        final ResponseCallback callback = new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> content) {
                if (content == null) return;
                // Each success rebuilds the adapter and restarts the banner. A null list keeps the
                // previous banner.
                adapter = new StringBannerAdapter(content);
                bannerView.setAdapter(adapter);
                bannerView.start();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        };
        CardActions.loadBannerList(getContext(), callback);
    }

    /**
     * 请求呼叫卡片
     */
    public final void requestCard(final Activity activity) {
        // A destroyed or finishing activity gets no request, because the response opens dialogs.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        //发送请求
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamEmptyString());
        request.setCallback(new ResponseCallback<AppResponseDto<CallCardDto>>() {
            @Override
            public void onSuccess(AppResponseDto<CallCardDto> responseDto) {
                // The count reload and the report run before the null checks, so each successful
                // response triggers both, even one with no data.
                loadCallTimes(activity);
                ActionReporter.reportCall();

                if (responseDto == null) return;
                CallCardDto callCardDto = responseDto.data;
                if (callCardDto == null) return;

                //加载出卡片
                if (callCardDto.sendCardDtoList != null && !callCardDto.sendCardDtoList.isEmpty()) {
                    CardDto cardDto = callCardDto.sendCardDtoList.get(0);
                    boolean isSuperCard = cardDto.getCardInfo().isSuperCard();
                    // Only a list of exactly one super card goes to showSuperCard. Several cards,
                    // or one ordinary card, go to showCards.
                    if (callCardDto.sendCardDtoList.size() == 1 && isSuperCard) {
                        CardDisplayApi.showSuperCard(SuperCallFragment.this.activity, callCardDto.sendCardDtoList.get(0), "tp002", callCardDto.tipMsg, new BaseDialog.DialogActionListener() {
                            @Override
                            public void onConfirm() {
                                // The dialog action opens the exchange service with "cp002" before
                                // the default handling in super.onConfirm.
                                ExchangeService.open(SuperCallFragment.this.activity, "cp002");
                                super.onConfirm();
                            }
                        });
                    } else {
                        // This is a separate listener with the same body, so every card dialog on
                        // this screen confirms into the exchange service.
                        CardDisplayApi.showCards(SuperCallFragment.this.activity, callCardDto.sendCardDtoList, "tp002", callCardDto.tipMsg, new BaseDialog.DialogActionListener() {
                            @Override
                            public void onConfirm() {
                                ExchangeService.open(SuperCallFragment.this.activity, "cp002");
                                super.onConfirm();
                            }
                        });
                    }
                    ActionReporter.reportCardReceived();
                } else {
                    CardConfig cardConfig = callCardDto.cardConfig;
                    // With no cards, a config that hasLuckNumber shows a luck reward with the flag
                    // true, where the normal screen passes false. Otherwise the user gets a regret
                    // toast.
                    if (cardConfig != null && cardConfig.hasLuckNumber()) {
                        RewardManager.showLuckReward(SuperCallFragment.this.activity, callCardDto.cardConfig, "tp002", callCardDto.tipMsg, true);
                    } else {
                        ToastUtils.showToast(getString(R.string.text_regret));
                    }
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
            }
        });
        // The card request goes through callSpecial, where the normal screen uses callNormalCall.
        MapiRequests.getInstance().callSpecial(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_super;
    }

    /**
     * Empty, because views are bound in lazyInit and data is loaded in lazyLoad.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }
}
