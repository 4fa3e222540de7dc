/*
 * Drives the normal call screen: lazyInit binds the banner, call panel, remaining-count text and
 * three clickable icons, then lazyLoad resets the panel and count and starts two asynchronous
 * loads, one for banner strings and one for the call count. The use icon's selected state is set
 * only by the count response, and it decides whether a click may start the panel animation. When
 * the panel reports onFinished, requestCard sends the card request, and its success reloads the
 * count before showing cards, a luck reward or a regret toast. A sticky NormalCallEvent, delivered
 * on the main thread, reloads the count once initialized is true.
 */
package cn.talrolor.common.ui.fragment;

import app.ui.composite.AppConfig;
import app.ui.composite.CardDisplayApi;
import app.ui.composite.RewardRequestApi;
import app.ui.composite.RewardManager;
import app.ui.banner.StringBannerAdapter;
import app.card.flow.PageTracker;
import app.card.flow.ActionReporter;
import app.card.flow.UserManager;
import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.webview.WebViewUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.http.HttpRequest;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.NormalCallEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.call.CallCardDto;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.data.model.call.CardConfig;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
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
 * 呼叫
 */
public class NormalCallFragment extends LazyFragment {
    /**
     * Fragment for the normal call. Views are bound in lazyInit and data is loaded in
     * lazyLoad, so these fields are null until the lazy views have been initialized.
     */
    public VerticalBannerView bannerView;    //广告
    /**
     * Replaced by a new adapter on every successful banner load, and null until the first one
     * arrives.
     */
    public StringBannerAdapter adapter;  //广告适配器
    public CallPanelView callPanel;    //呼叫
    public TextView leftTimeText;   //剩余次数
    /**
     * Hidden in lazyInit when AppConfig.isReviewMode() returns true, so its click case cannot then
     * be reached from the screen.
     */
    public ImageView getTimeIcon;   //获取次数
    /**
     * Its selected flag is the "calls left" state: loadCallTimes writes it and onClick reads it
     * before starting the animation. It stays unselected until a count response reports remaining
     * draws.
     */
    public ImageView useTimeIcon;   //使用次数

    @Override
    public void lazyInit() {
        // Every view comes from the inflated root, so lazyInit must run before lazyLoad, any click
        // or any response callback touches these fields.
        bannerView = findViewInRoot(R.id.view_banner);
        callPanel = findViewInRoot(R.id.view_call_panel);
        leftTimeText = findViewInRoot(R.id.tv_left_time);

        getTimeIcon = findViewInRoot(R.id.iv_get_call_time);
        getTimeIcon.setOnClickListener(this);
        if (AppConfig.isReviewMode()) getTimeIcon.setVisibility(View.GONE);

        useTimeIcon = findViewInRoot(R.id.iv_use_call_time);
        useTimeIcon.setOnClickListener(this);
        findViewInRoot(R.id.iv_help).setOnClickListener(this);

        //注册回调
        callPanel.setCallback(new CallPanelView.Callback() {
            @Override
            public void onFinished() {
                requestCard(activity);
            }
        });
    }

    @Override
    public void lazyLoad() {
        //初始化数据
        callPanel.setCallType(0);
        leftTimeText.setText(getString(R.string.remaining_times, "0"));

        //加载数据
        loadCallList();
        loadCallTimes(activity);

        //是否隐藏呼叫广告
        ViewCollector.setVisibleOrGone(findViewInRoot(R.id.view_banner_layout), !AppConfig.isReviewMode());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is tracked before dispatch, including clicks that are refused below.
        PageTracker.getInstance().track(activity);

        switch (v.getId()) {
            case R.id.iv_get_call_time:  //获取更多次数
                openCallTimePage();
                break;

            case R.id.iv_use_call_time:  //使用呼叫次数
                // Unselected means the last count response reported no draws, or no response has
                // arrived yet. The animation, and so the card request, is refused with an error
                // toast.
                if (!useTimeIcon.isSelected()) {
                    ToastUtils.showErrorToast(ResourceUtils.getString(R.string.text_notcard));
                    return;
                }
                callPanel.startAnimation();
                break;

            case R.id.iv_help:  //规则说明
                GlobalInfoDto dto = UserManager.getInstance().getGlobalInfo();
                // If either the global info or its page-url object is null, no rule page is known
                // and the click does nothing.
                if (dto == null || dto.getH5PageUrlVo() == null) return;
                WebViewUtils.openWebPage(activity, dto.getH5PageUrlVo().ruleCallUrl);
                break;
        }
    }

    /**
     * 获取呼叫次数页面
     */
    public final void openCallTimePage() {
        // A logged-out user gets a tip toast instead of the reward page.
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.text_more_tip));
            return;
        }
        RewardRequestApi.open(activity, "sp001");
    }

    /**
     * 处理呼叫事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The subscriber receives every BaseEvent subtype, but only NormalCallEvent refreshes this
        // screen. Because the subscription is sticky, the last posted event is delivered again on
        // registration, and the initialized check keeps it from reaching views that lazyInit has
        // not bound yet.
        if (!(event instanceof NormalCallEvent)) return;
        if (initialized) {
            loadCallTimes(activity);
        }
    }

    /**
     * 获取呼叫次数和状态
     */
    public final void loadCallTimes(final Context context) {
        // One response updates both the count text and the use icon. A null envelope or null data
        // keeps the previous values, and failures are ignored.
        final ResponseCallback callback = new ResponseCallback<AppResponseDto<CallDto>>() {
            @Override
            public void onSuccess(AppResponseDto<CallDto> responseDto) {
                if (responseDto == null) return;
                CallDto callDto = responseDto.data;
                if (callDto == null) return;
                // With lotteryDrawTimes 3, the text becomes the remaining_times string formatted
                // with "3". The selection below follows hasLotteryDrawTimes, not the number
                // itself.
                leftTimeText.setText(getString(R.string.remaining_times, String.valueOf(callDto.lotteryDrawTimes)));
                if (callDto.hasLotteryDrawTimes()) {
                    useTimeIcon.setSelected(true);
                } else {
                    useTimeIcon.setSelected(false);
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
            }
        };
        CardActions.loadCallTimes(context, callback);
    }

    /**
     * 加载设置广告
     */
    public final void loadCallList() {
        final ResponseCallback callback = new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> content) {
                if (content == null) return;
                // Each successful load builds a fresh adapter and restarts the banner. A null list
                // keeps the current banner, while an empty list is still handed to the adapter.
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
        // A destroyed or finishing activity gets no request, since the response would open dialogs
        // on it.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        //发送请求
        HttpRequest request = HttpRequest.create();
        // The request is tagged with activity.toString(), which groups it under that activity
        // instance.
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamEmptyString());
        request.setCallback(new ResponseCallback<AppResponseDto<CallCardDto>>() {
            @Override
            public void onSuccess(AppResponseDto<CallCardDto> responseDto) {
                // The count reload and the call report run before any null check, so both happen
                // on every successful response, even one with no data.
                loadCallTimes(activity);
                ActionReporter.reportCall();

                if (responseDto == null) return;
                CallCardDto callCardDto = responseDto.data;
                if (callCardDto == null) return;

                //加载出卡片
                if (callCardDto.sendCardDtoList != null && !callCardDto.sendCardDtoList.isEmpty()) {
                    CardDto cardDto = callCardDto.sendCardDtoList.get(0);
                    // Only the first card's info is checked for the super flag.
                    boolean isSuperCard = cardDto.getCardInfo().isSuperCard();
                    // Only a list of exactly one super card gets the super display. One ordinary
                    // card, or several cards whose first is super, go to showCards.
                    if (callCardDto.sendCardDtoList.size() == 1 && isSuperCard) {
                        // The dialogs use the fragment's activity field, not the activity
                        // parameter checked above.
                        CardDisplayApi.showSuperCard(NormalCallFragment.this.activity, callCardDto.sendCardDtoList.get(0), "tp001", callCardDto.tipMsg, null);
                    } else {
                        CardDisplayApi.showCards(NormalCallFragment.this.activity, callCardDto.sendCardDtoList, "tp001", callCardDto.tipMsg, null);
                    }
                    ActionReporter.reportCardReceived();
                } else {
                    // With no cards, a cardConfig that hasLuckNumber shows a luck reward with the
                    // final flag false. Otherwise the user gets a regret toast.
                    CardConfig cardConfig = callCardDto.cardConfig;
                    if (cardConfig != null && cardConfig.hasLuckNumber()) {
                        RewardManager.showLuckReward(NormalCallFragment.this.activity, callCardDto.cardConfig, "tp001", callCardDto.tipMsg, false);
                    } else {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.text_regret));
                    }
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
            }
        });
        MapiRequests.getInstance().callNormalCall(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_normal;
    }

    /**
     * Left empty, because binding happens in lazyInit and loading in lazyLoad.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
    }
}
