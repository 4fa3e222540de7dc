/*
 * Runs the lucky-wheel screen. On start it fetches the wheel data, shows the remaining draw count
 * and gives the panel its prizes. A draw goes ahead only when the wheel is loaded, not animating
 * and has draws left; it then starts the panel spinning, asks the server for the prize and turns
 * the answer into a target index on the panel. The prize dialog opens only from the panel's
 * animation-end callback. When draws run out, dialogs lead either to a reward video that adds the
 * configured number of draws or, once the ad limit is reached, to the treasure screen. The fields
 * luckyWheel and prizeGift carry state between these asynchronous callbacks.
 */
package cn.talrolor.common.ui.activity;

import app.ads.ActionGate;
import app.ads.ExchangeService;
import app.ui.composite.RewardManager;
import app.card.flow.ActionReporter;
import app.card.flow.FeatureFlags;
import app.card.flow.LinkHandler;
import app.card.flow.UserManager;
import app.api.mapi.CardActions;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.BaseDialog;
import app.webview.WebViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.Logger;
import app.common.ToastUtils;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.LuckyWheelDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.talrolor.common.ui.widget.TurntablePanelView;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import java.util.List;

/**
 * 幸运转盘
 */
public class TurntableActivity extends BaseActivity {

    private TurntablePanelView panelView;
    private TextView leftTimeView;

    /** 幸运转盘信息 */
    private LuckyWheelDto luckyWheel;

    /** 抽中的奖品 */
    private GameGiftDto prizeGift;

    public static void start(Context context) {
        Intent intent = new Intent(context, TurntableActivity.class);
        context.startActivity(intent);
    }


    // 请求额外的抽奖次数
    private void requestExtraTimes() {
        if (null == luckyWheel) {
            return;
        }

        // 已经观看了最多广告，提示任务获得机会
        if (luckyWheel.isViewedMaxVideoAd()) {
            showTimesIncreaseDialog();
            return;
        }

        // Checks the gate under key "sp003". Only onRewarded goes on to the reward video; a failed
        // gate does nothing.
        new ActionGate().check(activity, "sp003", new ActionGate.Listener() {
            @Override
            public void onRewarded() {
                playRewardVideo();
            }

            @Override
            public void onRewardFailed() {

            }
        });
    }




    // 轮盘转动
    private void startDraw() {
        if (null == luckyWheel) {
            return;
        }

        // 正在动画
        if (panelView.isAnimating()) {
            return;
        }

        // 无抽奖次数
        if (luckyWheel.getLotteryDrawTimes() <= 0) {
            showNoOpportunityDialog();
            return;
        }

        // The rotation starts before the server answers. The isAnimating checks here and in
        // onClick then ignore repeat draws while the panel is moving.
        panelView.rotate(360, true);

        // On success the local count drops by one rather than re-fetching the wheel, so the
        // displayed count is kept in step by hand.
        CardActions.drawLottery(activity, new ResponseCallback<AppResponseDto<GameGiftDto>>() {
            @Override
            public void onSuccess(AppResponseDto<GameGiftDto> result) {
                if (null == result) {
                    return;
                }

                // 抽中的奖品
                luckyWheel.addLotteryDrawTimes(-1);
                refreshLeftTimes();
                ActionReporter.report();

                prizeGift = result.data;
                if (prizeGift.getPrizeId() == null) {

                    // prizeGift is still set in this branch, so onAnimationEnd still passes it to
                    // reportPrize even though the wheel stops on slot 0.
                    panelView.setTargetIndex(0);
                    return;
                }

                // Example: with prize ids [5, 8, 12] in the wheel list, prize id 8 gives index 1,
                // while id 99 gives -1 and falls back to slot 0.
                int targetIndex = findPrizeIndex(prizeGift.getPrizeId());
                if (targetIndex == -1) {
                    targetIndex = 0;
                }
                panelView.setTargetIndex(targetIndex);
            }

            @Override
            public void onFailure(ResponseBean result) {
                // No prize: the spin stops where it is and nothing is shown; the request layer
                // toasts the server's message.
                prizeGift = null;
                panelView.pointerImageView.clearAnimation();
            }
        });

    }

    /**
     * 上報獲得獎品
     */
    private void reportPrize() {
        // 上報獲得獎品
        RewardManager.showPrize(activity, luckyWheel.getList(), prizeGift, "tp007");

    }

    // 播放激励视频
    private void playRewardVideo() {
        // Credits the watched ad under key "advert". If the wheel or its config is missing, the
        // whole wheel is reloaded from the server. Otherwise the config's video count is added
        // locally: with 0 draws left and a video count of 3, the count becomes 3 and the toast
        // text ends in 3.
        CardActions.requestAdReward(activity, "advert", new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

                if (luckyWheel == null || luckyWheel.getZhuanPanConf() == null) {
                    loadLuckyWheel();
                } else {
                    int times = luckyWheel.getZhuanPanConf().getVideoCount();
                    luckyWheel.addLotteryDrawTimes(times);
                    luckyWheel.onWatchVideoAdSuccess();
                    ToastUtils.showSuccessToast(ResourceUtils.getString(R.string.text_congratulations_times) + times);
                    refreshLeftTimes();

                }

            }

            @Override
            public void onFailure(ResponseBean result) {
                // 领取激励视频奖励达到上限，弹窗获取方式
                if (result.getErrorCode() == 1000) {
                    showTimesIncreaseDialog();
                    return;
                }

            }
        });
    }


    /** 加载幸运转盘数据 */
    private void loadLuckyWheel() {

        // On success this replaces the whole wheel object. A failure leaves the previous state
        // untouched and shows nothing here. It is called from initData and from the reward-video
        // fallback.
        CardActions.getLuckyWheel(activity, new ResponseCallback<AppResponseDto<LuckyWheelDto>>() {
            @Override
            public void onSuccess(AppResponseDto<LuckyWheelDto> result) {
                if (null == result) {
                    return;
                }

                // setPrizes receives the same list that findPrizeIndex scans, so an index found
                // there is meant as a slot position on the panel.
                luckyWheel = result.data;

                // 刷新左边剩余次数
                refreshLeftTimes();

                // 加载转盘奖品
                panelView.setPrizes(luckyWheel.getList());
            }

            @Override
            public void onFailure(ResponseBean result) {
            }
        });


    }

    // 刷新剩余次数
    private void refreshLeftTimes() {
        // Every caller in this class reaches this point after luckyWheel has been assigned or
        // checked non-null.
        int leftTimes = luckyWheel.getLotteryDrawTimes();
        leftTimeView.setText(String.valueOf(leftTimes));
    }


    /** 观看广告次数已达上限，提示通过其他任务获得机会 */
    private void showTimesIncreaseDialog() {

        // On confirm this opens the treasure screen and closes this one; the finish override then
        // also tracks "cp012". Cancel keeps the default listener behaviour.
        CommonDialog.Builder dialogBuilder = CommonDialog.Builder.create();
        dialogBuilder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
        dialogBuilder.setContentTextValue(ResourceUtils.getString(R.string.treasure_turntable_times_increase_limit));
        dialogBuilder.setConfirmTextValue(ResourceUtils.getString(R.string.treasure_turntable_other_task));
        dialogBuilder.setCancelTextValue(ResourceUtils.getString(R.string.dialog_got_it));
        dialogBuilder.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                MainActivity.startTreasure(activity);
                finish();
            }
        });

        dialogBuilder.show(activity);
    }

    /** 机会已用完，提示去观看广告视频 或者 提示知道了 */
    private void showNoOpportunityDialog() {

        // Confirm calls requestExtraTimes again, so running out of draws leads into the ad flow or
        // the limit dialog. Cancel tracks "cp013", and the dialog carries ad position "tp008".
        CommonDialog.Builder dialogBuilder = CommonDialog.Builder.create();
        dialogBuilder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
        dialogBuilder.setContentTextValue(ResourceUtils.getString(R.string.treasure_turntable_no_opportunity));
        dialogBuilder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_watch_ad_video));
        dialogBuilder.setCancelTextValue(ResourceUtils.getString(R.string.dialog_got_it));
        dialogBuilder.setAdPosition("tp008");
        dialogBuilder.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                ExchangeService.track(TurntableActivity.this, "cp013");
            }

            @Override
            public void onConfirm() {

                requestExtraTimes();
            }
        });

        dialogBuilder.show(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_turntable;
    }

    @Override
    public void initViews() {
        // The rule page opens only when both the global info and its H5 URL holder are present;
        // otherwise the right-side click does nothing.
        TitleNavigationbar titlebar = findViewById(R.id.view_title);
        titlebar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onRightClick() {
                GlobalInfoDto globalInfo = UserManager.getStore().getGlobalInfo();
                if (globalInfo != null && globalInfo.getH5PageUrlVo() != null) {
                    WebViewUtils.openWebPage(activity, globalInfo.getH5PageUrlVo().ruleBigTurntableUrl);
                }
            }
        });

        panelView = findViewById(R.id.view_turntable);
        leftTimeView = findViewById(R.id.tv_left_time);

        // These three clicks go to onClick below, where they are ignored while the panel animates.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_times_increase).setOnClickListener(this);
        findViewById(R.id.tv_draw).setOnClickListener(this);

        // 点击抽奖
        panelView.setCallback(() -> startDraw());

        // 抽中的动画
        panelView.setDrawAnimationCallback(new TurntablePanelView.DrawAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(simpleName, "onAnimationStart()");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The prize is shown only once the spin animation ends, not when the draw response
                // arrives; a failed draw has none.
                Logger.debug(simpleName, "onAnimationEnd()");
                //显示奖励
                if (prizeGift != null) {
                    reportPrize();
                }
            }
        });
    }


    @Override
    public void initData() {
        // The only place the first wheel load starts; draws do nothing until its response arrives.
        loadLuckyWheel();
    }

    @Override
    public void finish() {
        super.finish();

        // Tracking runs after super.finish, so every close of this screen sends "cp012", including
        // the close from the treasure dialog.
        ExchangeService.track(this, "cp012");
    }

    @Override
    public void onClick(View v) {
        // While the panel animates, every click is dropped before super.onClick sees it, including
        // iv_back.
        if (panelView.isAnimating()) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_times_increase: // 获取机会
                requestExtraTimes();
                break;

            case R.id.tv_draw: // 抽奖
                startDraw();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initStatusBar runs before super.onCreate and only when FeatureFlags.isDisabled() is
        // true.
        if (FeatureFlags.isDisabled()) {
            initStatusBar(true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // panelView is null if the activity is destroyed before initViews assigns it.
        if (null != panelView) {
            panelView.clearCallbacks();
        }

        super.onDestroy();
        LinkHandler.unregister(this);
    }

    /**
     * 查找奖品索引
     *
     * @param giftId 奖品 id
     * @return 奖品在列表中的索引，未找到返回 -1
     */
    private int findPrizeIndex(int giftId) {
        // A linear scan where the first matching id wins when ids repeat. It returns -1 when the
        // wheel is not loaded or no prize matches.
        if (null == luckyWheel) {
            return -1;
        }

        List<PrizeInfoDto> prizeList = luckyWheel.getList();
        for (int i = 0; i < prizeList.size(); i++) {
            PrizeInfoDto prize = prizeList.get(i);
            if (prize.getId() == giftId) {
                return i;
            }
        }

        return -1;
    }
}
