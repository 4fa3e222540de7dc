/*
 * Runs a card-collection screen that has two panels: a picker listing available collections, and a
 * detail panel for the one the user has joined. refreshActivityInfo fetches the participation
 * state into activityInfo. refreshView then either switches to the picker via loadActivityList or
 * fills the detail widgets and starts a countdown to the end time. Every action (join, task claim,
 * exchange, donate, charge, mining reward, submit, quit) calls CollectCardApi and usually ends by
 * calling refreshActivityInfo again, so activityInfo stays the single shared source for the
 * widgets and dialogs. Rewards gated by ActionGate only proceed in its onRewarded callback.
 */
package cn.talrolor.common.ui.activity;

import app.ads.ActionGate;
import app.ui.composite.CardDisplayApi;
import app.ui.composite.CollectCardApi;
import app.ui.banner.SynthesisUserBannerAdapter;
import app.ui.dialog.CollectCardDialog;
import app.ui.dialog.SelectCollectCardDialog;
import app.ui.dialog.CollectSuccessDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.ConfirmCollectDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.BaseDialog.DialogActionListener;
import app.card.flow.ActivityNavigator;
import app.card.flow.ImageLoader;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CommitDataSuccessEvent;
import cn.talrolor.common.data.event.SignInEvent;
import cn.talrolor.common.data.event.UnSubmitDataEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ChargingDto;
import cn.talrolor.common.data.model.DebrisCollectionDto;
import cn.talrolor.common.data.model.ParticipationActivityInfoVo;
import cn.talrolor.common.data.model.ParticipationActivityInfoVo.DebridDetailVo;
import cn.talrolor.common.data.model.RewardDebrisWindowVo;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.CardInfoDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.base.BaseEventActivity;
import cn.talrolor.common.ui.widget.Collect9CardView;
import cn.talrolor.common.ui.widget.CollectCardTaskView;
import cn.talrolor.common.ui.widget.MiningView;
import cn.talrolor.common.ui.widget.SelectActivityView;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.talrolor.common.ui.widget.UniversalCardView;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import com.custom.http.ResponseBean;

import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集齐有奖
 */
public class CollectCardActivity extends BaseEventActivity {

    /**
     * Holds the one live countdown. startCountDown replaces it after cancelling the old one, and
     * stopCountDown cancels it without clearing the reference.
     */
    private CountDownTimer countDownTimer;


    private TitleNavigationbar titleBar;
    private SelectActivityView selectActivityView;
    private View detailView;
    private ImageView bannerImage;
    private VerticalBannerView verticalBanner;
    private MiningView miningView;
    private TextView countdownText;
    private Collect9CardView cardView;
    private TextView goodsNameText;
    private TextView submitText;
    private CollectCardTaskView taskView;
    private UniversalCardView chargeView;


    /**
     * Created empty in initViews and filled later by loadCardList.
     */
    private SynthesisUserBannerAdapter bannerAdapter;

    /**
     * Kept so that a CommitDataSuccessEvent can dismiss it and so that showSynthesisDialog can
     * dismiss a showing instance before opening a new one.
     */
    private CollectSuccessDialog synthesisDialog;

    /**
     * Latest participation state from the server. It is null before the first response and after a
     * quit; most actions return early while it is null.
     */
    private ParticipationActivityInfoVo activityInfo;


    /**
     * Launches the screen with no extras; all state is fetched in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CollectCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the invite share claims task type 1 and then reloads the participation
        // state, whatever the resultCode.
        if (requestCode == ShareUtils.REQUEST_CODE_SHARE) {
            claimTask(1);
            refreshActivityInfo();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Sign-in, data-commit and unsubmitted-data events all reload the participation state.
        if (event instanceof SignInEvent || event instanceof CommitDataSuccessEvent || event instanceof UnSubmitDataEvent) {
            // After a successful commit the synthesis dialog is closed and dropped first, so it
            // does not remain over the reloaded state.
            if (event instanceof CommitDataSuccessEvent) {
                if (synthesisDialog != null && synthesisDialog.isShowing()) {
                    synthesisDialog.dismiss();
                    synthesisDialog = null;
                }
            }
            refreshActivityInfo();
        }
    }


    @Override
    public void initViews() {
        titleBar = findViewById(R.id.view_title);
        selectActivityView = findViewById(R.id.view_select);
        detailView = findViewById(R.id.view_detail);
        bannerImage = findViewById(R.id.iv_banner);
        verticalBanner = findViewById(R.id.view_vertical_banner);
        miningView = findViewById(R.id.view_mining);
        countdownText = findViewById(R.id.tv_count_time);
        cardView = findViewById(R.id.view_collect_card);
        goodsNameText = findViewById(R.id.tv_goods_name);
        submitText = findViewById(R.id.tv_submit);
        taskView = findViewById(R.id.view_task);
        chargeView = findViewById(R.id.view_charge);
        // The adapter starts with an empty list so the banner view has an adapter before
        // loadCardList's response arrives.
        bannerAdapter = new SynthesisUserBannerAdapter(new ArrayList<>());
        verticalBanner.setAdapter(bannerAdapter);

        findViewById(R.id.tv_finish).setOnClickListener(this);
        submitText.setOnClickListener(this);
        // Must run after the findViewById calls above, because it sets callbacks on titleBar,
        // selectActivityView, miningView, taskView and chargeView.
        setupListeners();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(false);

    }

    @Override
    public void onDestroy() {
        // A running countdown would keep ticking on the dead views and reload when it ends.
        stopCountDown();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_card;
    }

    /**
     * Starts two independent requests, the reward banner list and the participation state; their
     * responses can arrive in either order.
     */
    @Override
    public void initData() {
        loadCardList();
        refreshActivityInfo();
    }

    /**
     * Picks the panel from activityInfo in a fixed order: not joined, then failed, then success
     * all lead away from the detail panel. Only an active, unfinished collection reaches the
     * rendering below. A null activityInfo does nothing.
     */
    private void refreshView() {
        if (activityInfo == null)
            return;
        if (!activityInfo.hasJoined()) {
            loadActivityList();
            return;
        }
        //是否倒计时
        boolean needCountdown = ActivityNavigator.getRemainingTime(activityInfo.getEndTime()) > 0;


        // A failed collection shows the timeout dialog when the server asks for it; otherwise it
        // goes straight to the picker.
        if (activityInfo.isFailed()) {
            if (activityInfo.needShowDialog()) {
                showTimeoutDialog();
            } else {
                loadActivityList();
            }
            return;
        }

        if (activityInfo.isSuccess()) {
            loadActivityList();
            return;
        }
        // Needing to submit data opens the synthesis dialog, but the detail panel is still filled
        // in underneath it.
        if (activityInfo.needSubmitData()) {
            showSynthesisDialog();
        }

        String title = activityInfo.getActivityInfoVo().getTitle();
        titleBar.setTitleText(
            ResourceUtils.formatString(
                R.string.title_collect_card,title
                )
        );
        ImageLoader.loadImage(activity, activityInfo.getActivityInfoVo().getHeadImgUrl(), bannerImage);
        // The text_jiman format receives the group count first and the title second.
        goodsNameText.setText(
            String.format(ResourceUtils.getString(R.string.text_jiman),
                activityInfo.getActivityInfoVo().getCardGroupNum(), title
            )
        );
        // A countdown only starts while the end time is still in the future, as measured by
        // getRemainingTime.
        if (needCountdown) {
            startCountDown();
        }
        // Each detail widget is handed the whole participation object; the charge view only gets
        // the universal-card rate and exchange status.
        cardView.setDatas(activityInfo);
        updateSubmitButton();
        taskView.setData(activityInfo);
        chargeView.setChargeInfo(activityInfo.getUniversalCardRate(),activityInfo.getUniversalCardExchangeStatus());
    }

    /**
     * Enables the submit button only when every normal debris entry has at least cardGroupNum
     * pieces. Non-normal entries are ignored. A null or empty debris list leaves the button
     * exactly as it was.
     */
    private void updateSubmitButton() {
        if (activityInfo == null ||
            activityInfo.getDebridDetailVoList() == null ||
            activityInfo.getDebridDetailVoList().isEmpty())
            return;
        int need = activityInfo.getActivityInfoVo().getCardGroupNum();
        List<DebridDetailVo> debrisList = activityInfo.getDebridDetailVoList();
        boolean ok = true;
        for (DebridDetailVo card : debrisList) {
            // For example, with cardGroupNum 9 and normal counts 9, 9 and 8, the third entry fails
            // the check and the button stays disabled.
            if (card.isNormalDebris() && card.getNum() < need) {
                ok = false;
                break;
            }
        }
        // The label is the synthesis prefix string followed directly by the collection title, with
        // no separator added.
        String text = ResourceUtils.getString(R.string.text_synthesis) + activityInfo.getActivityInfoVo().getTitle();
        submitText.setText(text);
        submitText.setEnabled(ok);
    }

    /**
     * Returns the existing adapter, creating an empty one only if the field is null.
     */
    private SynthesisUserBannerAdapter getOrCreateBannerAdapter() {
        if (bannerAdapter == null) {
            bannerAdapter = new SynthesisUserBannerAdapter(new ArrayList<>());
        }
        return bannerAdapter;
    }

    private void setupListeners() {
        titleBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // Choosing a collection in the picker joins it through collectDebris.
        selectActivityView.setCallback(this::collectDebris);
        miningView.setCallback(new MiningView.MiningCallback() {
            @Override
            public void onMiningComplete() {
                //点击领取
                if (activityInfo == null)
                    return;
                // Compares the mining count already used with the per-activity limit. With a limit
                // of 3 and 3 used, only the tip dialog appears; with 2 used, the reward dialog
                // opens.
                if (activityInfo.getHasMiningTimes() >=
                    activityInfo.getActivityInfoVo().getMiningLimitNum()) {
                    showTipDialog(
                        ResourceUtils.getString(R.string.text_reward_online)
                    );
                } else {
                    showCancelDialog();
                }

            }
        });
        taskView.setDelegate(new CollectCardTaskView.CollectCardTaskListener() {
            @Override
            public void onShareClick() {
                shareInvite();
            }

            @Override
            public void onVideoClick() {
                // Task type 2 is claimed only when the gate reports onRewarded; a failed gate does
                // nothing.
                new ActionGate().run(activity, "sp007", new ActionGate.Listener() {
                    @Override
                    public void onRewarded() {
                        claimTask(2);
                    }

                    @Override
                    public void onRewardFailed() {
                    }
                });


            }

            @Override
            public void onReceiveReward(int id) {
                // Exchanges the debris whose id the task view passes.
                exchangeDebris(id);
            }

            @Override
            public void onInviteReward() {
                //打开捐赠弹窗
                showNumberPicker(2);
            }

            @Override
            public void onInviteClick() {
                shareInvite();

            }
        });
        chargeView.setCallback(new UniversalCardView.Callback() {
            @Override
            public void onExchangeClick() {
                // Same picker as the invite reward, here with type 1.
                showNumberPicker(1);
            }

            @Override
            public void onChargeClick() {
                if (activityInfo == null)
                    return;
                // The universal card is charged only after the gate reports onRewarded.
                new ActionGate().run(activity, "sp008", new ActionGate.Listener() {
                    @Override
                    public void onRewarded() {
                        chargeUniversalCard();
                    }

                    @Override
                    public void onRewardFailed() {
                    }
                });
            }
        });
    }

    /**
     * Shares the invite text followed by a URL on the next line. It returns silently if the global
     * info, its invite text or the invite page URL is missing.
     */
    private void shareInvite() {
        GlobalInfoDto globalInfoDto = UserManager.getInstance().getGlobalInfo();
        if (globalInfoDto == null) return;
        if (globalInfoDto.shareListVo == null || TextUtils.isEmpty(globalInfoDto.shareListVo.inviteFriend)) {
            return;
        }

        if (TextUtils.isEmpty(globalInfoDto.getH5PageUrlVo().inviteFriendUrl)) {
            return;
        }

        // The URL is the invite page base with inviteCode and joinCollectionId query parameters,
        // taken from the user manager and the current join id.
        String shareUrl = String.format("%s?inviteCode=%s&joinCollectionId=%s", globalInfoDto.getH5PageUrlVo().inviteFriendUrl,
            UserManager.getInstance().getInviteCode(), activityInfo.getDebriJoinId());
        String totalText = globalInfoDto.shareListVo.inviteFriend + "\n" + shareUrl;
        ShareUtils.shareText(CollectCardActivity.this, totalText);
    }

    /**
     * Switches to the detail panel before the request is sent. A successful response replaces
     * activityInfo and re-renders; a failure is ignored, so the previous data stays on screen.
     */
    private void refreshActivityInfo() {
        selectActivityView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
        CollectCardApi.getParticipationInfo(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                AppResponseDto<ParticipationActivityInfoVo> responseDto =
                    (AppResponseDto<ParticipationActivityInfoVo>) response;
                activityInfo = responseDto.data;
                refreshView();
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Fetches the joinable collections. An empty or null list only shows a toast and leaves the
     * current panel visible.
     */
    private void loadActivityList() {
        CollectCardApi.getActivityList(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                AppResponseDto<List<DebrisCollectionDto>> responseDto = (AppResponseDto<List<DebrisCollectionDto>>) response;
                List<DebrisCollectionDto> listData = responseDto.data;
                if (listData == null || listData.isEmpty()) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.text_activity_list_empty));
                    return;
                }
                // Only a non-empty list swaps the detail panel for the picker.
                selectActivityView.setActivityList(listData);
                selectActivityView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Charges the universal card for the current join and reloads the state.
     */
    private void chargeUniversalCard() {
        if (activityInfo == null)
            return;
        CollectCardApi.chargeUniversalCard(activity,
            activityInfo.getDebriCollectionId(), activityInfo.getDebriJoinId(), new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The reload is requested before the response is read. The toast formats the
                    // returned rate with "%" passed as a second argument to the localized string.
                    refreshActivityInfo();
                    AppResponseDto<ChargingDto> responseDto = (AppResponseDto<ChargingDto>) response;
                    ChargingDto chargingDto = responseDto.data;
                    ToastUtils.showSuccessToast(
                        String.format(ResourceUtils.getString(R.string.text_successfully_charged),
                            chargingDto.getUniversalCardRate(),
                            "%"
                        )
                    );

                }

                @Override
                public void onFailure(ResponseBean bean) {
                }
            });
    }

    /**
     * Claims the mining reward for the current join and routes the returned reward to
     * handleRewardDebris.
     */
    private void fetchReward() {
        if (activityInfo == null)
            return;
        CollectCardApi.receiveMiningReward(activity,
            activityInfo.getDebriCollectionId(),
            activityInfo.getDebriJoinId(),
            new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response == null) {
                        return;
                    }
                    AppResponseDto<RewardDebrisWindowVo> responseDto = (AppResponseDto<RewardDebrisWindowVo>) response;
                    RewardDebrisWindowVo rewardDebrisWindowVo = responseDto.data;
                    handleRewardDebris(rewardDebrisWindowVo);
                }

                @Override
                public void onFailure(ResponseBean bean) {
                }
            });
    }

    /**
     * Claims a task by type for the current join: 1 comes from returning from the share flow, 2
     * from the rewarded video. Success triggers a reload.
     */
    private void claimTask(int type) {
        if (activityInfo == null)
            return;
        CollectCardApi.claimTask(activity, type, activityInfo.getDebriJoinId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                refreshActivityInfo();
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Quits the current collection on the server. The existing comment below covers what happens
     * on success.
     */
    private void resetCollection() {
        if (activityInfo == null)
            return;
        CollectCardApi.quitCollection(activity, activityInfo.getDebriJoinId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                // Clearing activityInfo makes refreshView a no-op, so the picker comes only from
                // loadActivityList; the quit collection's countdown stops, so its end cannot reload.
                activityInfo = null;
                stopCountDown();
                refreshView();
                loadActivityList();
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Donates a debris for the current join. On success it shows a free-reward dialog built from
     * the current collection's title and group count plus the picked debris id, then reloads.
     */
    private void donateDebris(int debrisId, int count) {
        CollectCardApi.donateDebris(activity, String.valueOf(debrisId),
            activityInfo.getDebriJoinId(), count,
            new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    showFreeRewardDialog(activityInfo.getActivityInfoVo().getTitle(),
                        activityInfo.getActivityInfoVo().getCardGroupNum(),
                        debrisId
                    );
                    refreshActivityInfo();
                }

                @Override
                public void onFailure(ResponseBean bean) {
                }
            });
    }

    /**
     * Joins the selected collection. The server returns the first free debris, which is shown
     * before the state is reloaded.
     */
    private void collectDebris(DebrisCollectionDto debrisCollectionDto) {
        CollectCardApi.joinCollection(activity, debrisCollectionDto.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                AppResponseDto<RewardDebrisWindowVo> responseDto = (AppResponseDto<RewardDebrisWindowVo>) response;
                RewardDebrisWindowVo rewardDebrisWindowVo = responseDto.data;
                showFreeRewardDialog(rewardDebrisWindowVo.getTitle(),
                    rewardDebrisWindowVo.getCardGroupNum(),
                    rewardDebrisWindowVo.getNumber()
                );
                refreshActivityInfo();
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Submits the collected set for the current join and opens the synthesis dialog on a non-null
     * response.
     */
    private void submitCollection() {
        CollectCardApi.submitCollection(activity, activityInfo.getDebriJoinId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                showSynthesisDialog();

            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }


    /**
     * Exchanges the debris for a reward; the response goes through handleRewardDebris, which also
     * reloads.
     */
    private void exchangeDebris(int debrisId) {
        if (activityInfo == null)
            return;
        CollectCardApi.exchangeDebris(activity, debrisId, activityInfo.getDebriJoinId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                AppResponseDto<RewardDebrisWindowVo> responseDto = (AppResponseDto<RewardDebrisWindowVo>) response;
                RewardDebrisWindowVo rewardDebrisWindowVo = responseDto.data;
                handleRewardDebris(rewardDebrisWindowVo);

            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Loads reward banners into the vertical banner. Scrolling starts only after data has been
     * set.
     */
    private void loadCardList() {
        CollectCardApi.getRewardBanners(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                // Raw casts: the response data is passed to the adapter as an untyped List.
                List rewardList = (List) ((AppResponseDto) response).data;
                getOrCreateBannerAdapter().setData(rewardList);
                verticalBanner.start();
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
    }

    /**
     * Always builds a fresh dialog, dismissing a showing one first. Confirming opens
     * CommitDataActivity for the current join and reloads the state.
     */
    private void showSynthesisDialog() {
        if (synthesisDialog != null && synthesisDialog.isShowing()) {
            synthesisDialog.dismiss();
        }
        synthesisDialog = new CollectSuccessDialog(activity);
        if (activityInfo != null) {
            synthesisDialog.loadImage(activityInfo.getActivityInfoVo().getSmallImgUrl());
            synthesisDialog.setDesc(
                String.format(ResourceUtils.getString(R.string.text_successfully_synthesized), activityInfo.getActivityInfoVo().getTitle())
            );
        }
        synthesisDialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                if (activityInfo == null)
                    return;
                CommitDataActivity.startForCollection(activity,
                    activityInfo.getDebriJoinId());
                refreshActivityInfo();
            }
        });
        synthesisDialog.show();
    }

    /**
     * Shows the debris just obtained. Its image is taken from the card view using the group count
     * and the returned debris number; with a null reward the dialog shows only its title and
     * button.
     */
    private void showCollectCardReward(RewardDebrisWindowVo rewardDebrisWindowVo) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleText(ResourceUtils.getString(R.string.text_congratulations_on_getting));
        confirmDialog.setNextText(ResourceUtils.getString(R.string.text_i_know));

        if (rewardDebrisWindowVo != null) {
            int cardGroupCount = activityInfo.getActivityInfoVo().getCardGroupNum();
            int debrisId = rewardDebrisWindowVo.getNumber();
            String collectionTitle = activityInfo.getActivityInfoVo().getTitle();
            confirmDialog.setImage(cardView.getImageId(cardGroupCount, debrisId));
            confirmDialog.setName(String.format(ResourceUtils.getString(R.string.giveaway_fragment),
                collectionTitle,
                debrisId
            ));
            confirmDialog.setDesc(
                String.format(ResourceUtils.getString(R.string.text_jiman_exchange),
                    cardGroupCount,
                    collectionTitle
                )
            );
        }
        confirmDialog.show();
    }

    /**
     * Asks before leaving the collection. The dialog's cancel callback, not its confirm callback,
     * calls resetCollection.
     */
    private void showQuitDialog() {
        ConfirmCollectDialog confirmDialog = new ConfirmCollectDialog(activity);
        confirmDialog.setIcon(R.mipmap.jieshubiaoti);
        confirmDialog.setTitleText(ResourceUtils.getString(R.string.text_re_select_benefits_clear_progress_bar));
        confirmDialog.setYellowText(ResourceUtils.getString(R.string.text_no_continue_to_collect_cards));
        if (activityInfo != null) {
            confirmDialog.loadImage(activityInfo.getActivityInfoVo().getSmallImgUrl());
        }

        confirmDialog.setListener(new DialogActionListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                resetCollection();
            }
        });
        confirmDialog.show();
    }

    /**
     * Confirming this dialog runs the rewarded gate; fetchReward is called only from onRewarded.
     */
    private void showCancelDialog() {
        BaseDialog collectCardDialog = new CollectCardDialog(activity);
        collectCardDialog.setListener(new DialogActionListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                new ActionGate().run(activity, "sp009", new ActionGate.Listener() {
                    @Override
                    public void onRewarded() {
                        fetchReward();
                    }

                    @Override
                    public void onRewardFailed() {
                    }
                });



            }
        });
        collectCardDialog.show();
    }

    /**
     * Single-button dialog used for the mining-limit message.
     */
    private void showTipDialog(String tip) {
        CommonDialog.Builder builder = CommonDialog.Builder.create();
        builder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
        builder.setContentTextValue(tip);
        builder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_got_it));
        builder.show(activity);
    }

    /**
     * Wraps the reward as a one-card CardDto, using the same image URL for the small and big
     * images, and shows it in the shared card dialog.
     */
    private void showRandomCardReward(RewardDebrisWindowVo rewardDebrisWindowVo) {
        CardDto cardInfo = new CardDto();
        cardInfo.setNum(1);
        CardInfoDto card = new CardInfoDto();
        card.setSmallImageUrl(rewardDebrisWindowVo.getSmallImgUrl());
        card.setBigImageUrl(rewardDebrisWindowVo.getSmallImgUrl());
        card.setName(rewardDebrisWindowVo.getCardName());
        cardInfo.setCardInfo(card);
        CardDisplayApi.showCardDialog(activity, cardInfo, "tp005",
            null, new DialogActionListener() {});
    }

    /**
     * Shown when a collection failed and the server asks for a dialog. It has only the yellow
     * button: confirm goes to the picker, cancel does nothing, and a "close" result finishes the
     * screen.
     */
    private void showTimeoutDialog() {
        ConfirmCollectDialog confirmCollectDialog = new ConfirmCollectDialog(activity);
        confirmCollectDialog.setIcon(R.mipmap.jikashibeibt);
        confirmCollectDialog.setTitleText(ResourceUtils.getString(R.string.text_unfortunately_time_out));
        if (activityInfo != null) {
            confirmCollectDialog.loadImage(activityInfo.getActivityInfoVo().getSmallImgUrl());
        }
        confirmCollectDialog.showYellowOnly();
        confirmCollectDialog.setYellowText(ResourceUtils.getString(R.string.text_new_welfare));
        confirmCollectDialog.setListener(new DialogActionListener() {
            @Override
            public void onResult(Object... results) {
                super.onResult(results);
                // A "close" action finishes the whole screen. This indexes results[0] directly, so
                // an empty argument array would throw.
                if (results != null && results[0].equals("close")) {
                    finish();
                }
            }

            @Override
            public void onConfirm() {
                loadActivityList();
            }

            @Override
            public void onCancel() {
            }
        });
        confirmCollectDialog.show();
    }

    /**
     * Dialog for a free debris. Its image and name come from the group count and debris id passed
     * in, not from activityInfo.
     */
    private void showFreeRewardDialog(String collectionTitle, int totalAmount, int currentDebrisId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleText(ResourceUtils.getString(R.string.text_free));
        confirmDialog.setImage(cardView.getImageId(totalAmount,currentDebrisId));
        confirmDialog.setName(String.format(ResourceUtils.getString(R.string.giveaway_fragment),
            collectionTitle,
            currentDebrisId
        ));
        confirmDialog.setNextText(ResourceUtils.getString(R.string.text_i_know));
        confirmDialog.setDesc(
            String.format(ResourceUtils.getString(R.string.text_jiman_exchange),
                totalAmount,
                collectionTitle
            )
        );
        confirmDialog.show();
    }

    /**
     * Shows a random-card dialog or a collect-card dialog depending on the reward type, or neither
     * for other types; the state is reloaded in every case.
     */
    private void handleRewardDebris(RewardDebrisWindowVo data) {
        if (data.isNormalCardRandom()) {
            showRandomCardReward(data);
        } else if (data.isCollectCardDebris()) {
            showCollectCardReward(data);
        }
        refreshActivityInfo();
    }

    /**
     * Opens the debris picker for the current participation. The first result is cast to the
     * chosen debris id and donated with the given type as its count.
     */
    private void showNumberPicker(int type) {
        SelectCollectCardDialog collectDialog = new SelectCollectCardDialog(activity);
        collectDialog.setCardData(activityInfo);
        collectDialog.setListener(new DialogActionListener() {
            @Override
            public void onResult(Object... results) {
                super.onResult(results);
                // Unboxing cast: results[0] must be an Integer.
                int debrisId = (int) results[0];
                donateDebris(debrisId,type);
            }
        });
        collectDialog.show();
    }

    /**
     * Cancels the timer if one exists; a later startCountDown replaces it.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Counts down to the collection's end time with one-second ticks. Each tick recomputes the
     * remaining time from endTime instead of using millisUntilFinished, so the label follows the
     * clock. For example, 125000 ms left shows formatTime(125).
     */
    private void startCountDown() {
        if (activityInfo == null) {
            return;
        }
        final String endTime = activityInfo.getEndTime();
        // Cancelling first ensures that repeated refreshes never leave two timers updating the
        // same label.
        stopCountDown();
        countDownTimer = new CountDownTimer(ActivityNavigator.getRemainingTime(endTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remainingTime = ActivityNavigator.getRemainingTime(endTime);
                if (remainingTime < 0) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
                String timeStr = ActivityNavigator.formatTime(remainingTime / 1000);
                countdownText.setText(timeStr);
            }

            @Override
            public void onFinish() {
                long remainingTime = ActivityNavigator.getRemainingTime(endTime);

                String timeStr = ActivityNavigator.formatTime(remainingTime / 1000);
                countdownText.setText(timeStr);
                // When the countdown ends, the state is reloaded so that the server's outcome for
                // the expired collection is rendered.
                refreshActivityInfo();

            }
        };
        countDownTimer.start();

    }

    /**
     * The finish button asks to quit. Submit opens the synthesis dialog if data still has to be
     * submitted, and otherwise sends the submission; both do nothing while activityInfo is null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_finish) {
            showQuitDialog();

        } else if (id == R.id.tv_submit) {
            if (activityInfo == null)
                return;
            if (activityInfo.needSubmitData()) {
                showSynthesisDialog();
            } else {
                submitCollection();
            }
        }
    }
}
