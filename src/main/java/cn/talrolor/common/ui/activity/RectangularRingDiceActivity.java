/*
 * Runs a dice-on-a-ring game screen. It loads the board state from the server and lets the user
 * throw while strength remains. Extra throws are earned through a rewarded ad. Loaded data is
 * cached in luckyWheelDto, and most actions check it first, so they do nothing until the first
 * load succeeds. A throw asks the server for the result, animates the ring to that number, then
 * shows the prize after a short delay and reloads the board. An ad reward posts a signed request
 * and reloads on success. The ring's countdown is paused, resumed and stopped with the activity
 * lifecycle.
 */
package cn.talrolor.common.ui.activity;

import app.ads.ActionGate;
import app.ads.ExchangeService;
import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.content.Intent;

import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.card.flow.ActionReporter;
import app.card.flow.LinkHandler;
import app.card.flow.RequestSigner;
import app.card.flow.UserManager;
import app.common.ToastUtils;
import app.http.HttpRequest;
import app.ui.composite.RewardManager;
import app.ui.dialog.CommonDialog;

import app.webview.WebViewUtils;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.LuckyWheelDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.DiceRectangularRingView;
import cn.talrolor.common.ui.widget.NineColorBottomView;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 九色方环掷骰子页面
 */
public class RectangularRingDiceActivity extends BaseActivity {

    private DiceRectangularRingView rectangularRingView;
    private NineColorBottomView bottomView;
    /**
     * Latest board state from the server. It is null until loadWheelData first succeeds and is
     * replaced on each reload, so the guarded methods return early while it is null.
     */
    private LuckyWheelDto luckyWheelDto;

    public static void start(Context context) {
        Intent intent = new Intent(context, RectangularRingDiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rectangular_ring_dice;
    }

    @Override
    public void initViews() {
        TitleNavigationbar titlebar = findViewById(R.id.titlebar);
        // The right title button opens the rules web page only when global info and its page-URL
        // object are both present; otherwise the click does nothing.
        titlebar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                super.onBack();
                finish();
            }

            @Override
            public void onRightClick() {
                GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
                if (globalInfo != null && globalInfo.getH5PageUrlVo() != null) {
                    WebViewUtils.openWebPage(activity,globalInfo.getH5PageUrlVo().ruleNineColorGrid);
                }
            }
        });
        rectangularRingView = findViewById(R.id.diceRectangularRingView);
        // The ring reports its events here: lack of strength shows the no-chance dialog, an
        // add-strength tap goes straight to the ad flow, an expired countdown reloads the board,
        // and a throw tap runs rollDice.
        rectangularRingView.setDelegate(new DiceRectangularRingView.DiceRingDelegate() {
            @Override
            public void onStrengthInsufficient() {
                showNoOpportunityDialog();
            }

            @Override
            public void onAddStrength() {
                requestRollTicket();
            }

            @Override
            public void onTimeUp() {
                loadWheelData();
            }

            @Override
            public void onThrow() {
                rollDice();
            }
        });
        bottomView = findViewById(R.id.view_bottom);
        bottomView.setCallback(new NineColorBottomView.Callback() {
            @Override
            public void onRuleClick() {
                // The reward rule text comes from the loaded config, so the dialog is skipped
                // until a load has succeeded.
                if (luckyWheelDto == null) {
                    return;
                }
                CommonDialog.Builder builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
                builder.setContentTextValue(luckyWheelDto.colorGridConf.rewardRule);
                builder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_got_it));
                builder.show(activity);
            }

            @Override
            public void onRankTabSelected() {
                loadRankData();
            }
        });
    }

    /**
     * The rank list is fetched again each time the rank tab is selected. A null payload leaves the
     * current list as it is, and errors are ignored.
     */
    private void loadRankData() {
        CardActions.fetchRankList(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    return;
                }
                AppResponseDto detailResult = (AppResponseDto) data;
                bottomView.setRankData((List) detailResult.data);
            }

            @Override
            public void onError(ResponseBean errorBean) {
            }
        });
    }

    @Override
    public void initData() {
        // This first load fills luckyWheelDto. Until it returns, the rule dialog and the throw and
        // ad actions do nothing.
        loadWheelData();
    }

    /**
     * 显示掷骰子机会已提升上限弹窗
     */
    private void showIncreaseLimitDialog() {
        CommonDialog.Builder builder = CommonDialog.Builder.create();
        builder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
        builder.setContentTextValue(ResourceUtils.getString(R.string.treasure_turntable_times_increase_limit));
        builder.setConfirmTextValue(ResourceUtils.getString(R.string.treasure_turntable_other_task));
        builder.setCancelTextValue(ResourceUtils.getString(R.string.dialog_got_it));
        // Only the confirm button has an action: it opens the treasure screen through MainActivity
        // and closes this one. Cancel just dismisses.
        builder.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                MainActivity.startTreasure(activity);
                finish();
            }
        });
        builder.show(activity);
    }

    /**
     * 显示没有掷骰子机会弹窗
     */
    private void showNoOpportunityDialog() {
        // With no data loaded, the count placed into the message is an empty string instead of a
        // number.
        String takeTimes = luckyWheelDto == null ? "" : String.valueOf(luckyWheelDto.colorGridConf.videoCount);   // 可获得次数

        CommonDialog.Builder builder = CommonDialog.Builder.create();
        builder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
        builder.setContentTextValue(ResourceUtils.getString(R.string.treasure_dice_no_opportunity, takeTimes));
        builder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_watch_ad_video));
        builder.setCancelTextValue(ResourceUtils.getString(R.string.dialog_got_it));
        // Confirm starts the same ad flow as the ring's add-strength button, and cancel records an
        // exchange event before dismissing.
        builder.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                requestRollTicket();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ExchangeService.recordEvent(activity, "cp011");
            }
        });
        builder.setAdPosition("tp008");
        builder.show(activity);
    }

    /**
     * 请求获取掷骰子次数
     */
    private void requestRollTicket() {
        // Checks run in order: missing data returns silently, a used-up ad allowance shows the
        // limit dialog, and full strength shows a toast. The ad gate is checked only after all
        // three pass.
        if (luckyWheelDto == null) {
            return;
        }
        if (luckyWheelDto.isViewedMaxRiceVideoAd()) {
            showIncreaseLimitDialog();
            return;
        }
        if (luckyWheelDto.isFullStrength()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.text_full_stamina));
            return;
        }
        // requestAdvertReward runs only when the gate reports a reward; a failed reward does
        // nothing.
        new ActionGate().check(activity, "sp004", new ActionGate.Listener() {

            @Override
            public void onRewarded() {
                requestAdvertReward(activity);
            }

            @Override
            public void onRewardFailed() {
            }
        });
    }

    /**
     * Builds a body with paramKey "advert" plus "ts" and "sign" headers. The timestamp is in
     * seconds and is also passed to the signer, so both headers describe the same moment.
     */
    private void requestAdvertReward(final Context context) {
        ParamDataDto paramDataDto = new ParamDataDto();
        paramDataDto.paramKey = "advert";

        ParameterDto parameterDto = ParameterDto.getParamDto();
        parameterDto.data = paramDataDto;

        Map<String, Object> headerParams = new HashMap<>();
        long timestamp = System.currentTimeMillis() / 1000;
        headerParams.put("ts", timestamp);
        String sign = RequestSigner.buildSignedParams(context, timestamp);
        headerParams.put("sign", sign);

        HttpRequest request = HttpRequest.create();
        request.setRequestTag(context.toString());
        request.setBody(ParameterDto.getParamString(parameterDto));
        request.addHeaders(headerParams);
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                AppResponseDto detailResult = (AppResponseDto) data;
                // A success reloads the board even with an empty payload; the toast shows only
                // when a call result is present.
                if (detailResult != null && detailResult.data != null) {
                    CallDto callDto = (CallDto) detailResult.data;
                    callDto.showRiceNumberToast();
                }
                loadWheelData();
            }

            @Override
            public void onError(ResponseBean errorBean) {
                // Error code 1000 shows the limit dialog, and any other error is ignored.
                if (errorBean.getErrorCode() == 1000) {
                    showIncreaseLimitDialog();
                }
            }
        });
        MapiRequests.getInstance().doColorGridTask(request);
    }

    /**
     * 获取转盘数据
     */
    private void loadWheelData() {
        // Fetches the board state with an empty parameter body. On success it replaces
        // luckyWheelDto and pushes it to the ring and the bottom view. Errors and empty payloads
        // leave the old state in place.
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamEmptyString());
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                AppResponseDto detailResult = (AppResponseDto) data;
                if (detailResult != null && detailResult.data != null) {
                    luckyWheelDto = (LuckyWheelDto) detailResult.data;
                    rectangularRingView.setData(luckyWheelDto);
                    bottomView.setCompleteCount(luckyWheelDto.completeNum);
                    // Without a color grid config the ring shows no strength or countdown, and the
                    // pool keeps its prize image.
                    if (null != luckyWheelDto.colorGridConf) {
                        bottomView.setRewardPoolPrize(luckyWheelDto.colorGridConf.rewardUrl);
                    }
                }

            }

            @Override
            public void onError(ResponseBean errorBean) {
            }
        });
        MapiRequests.getInstance().getColorGridList(request);
    }

    /**
     * 掷骰子
     */
    private void rollDice() {
        // Strength is checked locally before any request, so an out-of-strength tap opens the
        // no-chance dialog without contacting the server.
        if (luckyWheelDto == null) {
            return;
        }
        // 体力不足，则尝试增加体力
        if (!luckyWheelDto.isHasStrength()) {
            showNoOpportunityDialog();
            return;
        }
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamEmptyString());
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                AppResponseDto detailResult = (AppResponseDto) data;
                if (detailResult != null && detailResult.data != null) {
                    final GameGiftDto gift = (GameGiftDto) detailResult.data;
                    // A passed result is reported before the ring animation starts.
                    if (gift.isPass()) {
                        ActionReporter.reportPassed();
                    }
                    // The ring animates to the server's number. Only when it finishes is the prize
                    // scheduled and the board reloaded.
                    rectangularRingView.rollTo(gift.getRamdonNum(), new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // 延迟展示奖励弹窗
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // luckyWheelDto is read when this runs, 500 ms later, so the
                                    // list may already come from the reload started just below.
                                    RewardManager.showPrize(activity, luckyWheelDto.getList(), gift,"tp008");
                                }
                            }, 500);
                            loadWheelData();
                        }

                        @Override
                        public void onError(ResponseBean errorBean) {

                        }
                    });

                } else {
                    // A draw without a result has nothing to roll to, so the ring stops.
                    rectangularRingView.stopRotation();
                }
            }

            @Override
            public void onError(ResponseBean errorBean) {
                // A failed draw request also stops the ring.
                rectangularRingView.stopRotation();
            }
        });
        MapiRequests.getInstance().drawColorGrid(request);
    }

    @Override
    public void finish() {
        super.finish();
        // The event is recorded on every close path that calls finish, including the back button
        // and the treasure-dialog redirect.
        ExchangeService.recordEvent(this, "cp010");
    }

    @Override
    public void onDestroy() {
        // 关闭倒计时
        super.onDestroy();
        if (rectangularRingView != null) {
            // The countdown is stopped as the screen is destroyed.
            rectangularRingView.stopCountdown();
        }
        LinkHandler.release(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks keep these lifecycle hooks working if they run before initViews has set
        // the field.
        if (rectangularRingView != null) {
            // The countdown is cancelled here and resumed in onResume, so it runs only while the
            // screen is in the foreground.
            rectangularRingView.cancelCountdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rectangularRingView != null) {
            rectangularRingView.resumeCountdown();
        }
    }
}
