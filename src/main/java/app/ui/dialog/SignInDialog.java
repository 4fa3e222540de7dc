/*
 * Shows a seven-day sign-in calendar and runs either the daily sign-in or the doubled reward for
 * today. onContentShown fetches the sign-in config, stores it and today's prize in signConfig and
 * prizeInfo, fills up to seven day slots and sets the operation button text. Until that response
 * arrives, the operation button does nothing. The button then signs in if today is not signed yet,
 * or claims the double reward when the prize supports doubling and it has not been received. Both
 * paths first go through ActionGate and only call the server in onRewarded; RewardManager then
 * shows the gift and ActionReporter records events.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.mapi.CardActions;
import app.card.flow.ImageLoader;
import app.card.flow.ActionReporter;
import app.card.flow.UserManager;
import app.common.Logger;
import app.common.ToastUtils;
import app.ui.composite.RewardManager;
import app.ads.ActionGate;
import app.ads.ExchangeService;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.data.model.user.SignConfig;
import cn.talrolor.common.data.model.user.UserDto;
import cn.talrolor.quicklibrary.R;

import com.custom.http.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends BaseDialog {
    public TextView operationText;

    /**
     * Parallel lists of seven entries: index i holds the icon, label and selectable background for
     * day i + 1.
     */
    public List<ImageView> dayIcons;
    public List<TextView> dayTexts;
    public List<View> dayViews;

    /**
     * Both are set only by the config response in onContentShown, and are read by the click
     * handlers and by showSignInReward.
     */
    public SignConfig signConfig;
    public PrizeInfoDto prizeInfo;

    public SignInDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog_40);
    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_sign_in;
    }

    @Override
    public void onContentShown() {
        CardActions.loadSignConfig(getOwnerActivity(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    return;
                }

                // Unchecked cast: this response is expected to wrap a SignConfig. A null data
                // value leaves the dialog in its unloaded state.
                signConfig = ((AppResponseDto<SignConfig>) result).data;
                if (signConfig == null) {
                    return;
                }

                UserDto userDto = UserManager.getInstance().getUser();
                int currentReward;
                int alreadyReward;
                // With no user, the dialog treats today as day 1 with nothing claimed yet.
                if (userDto == null) {
                    currentReward = 1;
                    alreadyReward = 0;
                } else {
                    // alreadyReward is the number of days shown as claimed. With signDay 3 and
                    // today already signed, 3 days are claimed and today's prize is at index 2.
                    // With signDay 3 and today not signed, 2 days are claimed and index 2 is the
                    // prize about to be claimed.
                    alreadyReward = signConfig.hasSignToday() ? userDto.signDay : userDto.signDay - 1;
                    currentReward = userDto.signDay;
                }

                List<PrizeInfoDto> list = signConfig.getList();
                // The index is currentReward - 1, so a signDay of 0 gives -1 and findPrize returns
                // null, which turns off doubling below.
                prizeInfo = findPrize(list, currentReward - 1);

                // Bounded by both the list and the seven slots: extra prizes are ignored, and
                // missing prizes leave their slots untouched.
                for (int i = 0; i < list.size() && i < 7; i++) {
                    PrizeInfoDto info = list.get(i);

                    ImageLoader.load(context, info.getImageUrl(), dayIcons.get(i));
                    dayTexts.get(i).setText(info.getPrizeName());
                    // Day i + 1 is selected when it falls within the claimed count; for example, 2
                    // claimed days select the first two slots.
                    dayViews.get(i).setSelected((i + 1) <= alreadyReward);
                }

                // Three button states: sign in, double today's reward, or already signed.
                if (signConfig.hasSignToday()) {
                    if (prizeInfo != null && prizeInfo.isSupportDoubled() && !signConfig.hasReceiveDouble()) {
                        operationText.setText(cn.huidukeji.summonstrike.R.string.dialog_sign_in_multiple);
                    } else {
                        operationText.setText(cn.huidukeji.summonstrike.R.string.dialog_sign_in_already);
                    }
                } else {
                    operationText.setText(cn.huidukeji.summonstrike.R.string.dialog_sign_in);
                }
            }

            @Override
            public void onFailure(ResponseBean failed) {
            }
        });
    }

    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(R.color.translucent_60_black);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initViews() {
        // Seven ids per kind in day order; the loop below relies on all three arrays having the
        // same length.
        int[] iconIds = {cn.huidukeji.summonstrike.R.id.iv_day_1, cn.huidukeji.summonstrike.R.id.iv_day_2, cn.huidukeji.summonstrike.R.id.iv_day_3, cn.huidukeji.summonstrike.R.id.iv_day_4, cn.huidukeji.summonstrike.R.id.iv_day_5, cn.huidukeji.summonstrike.R.id.iv_day_6, cn.huidukeji.summonstrike.R.id.iv_day_7};
        int[] textIds = {cn.huidukeji.summonstrike.R.id.tv_day_1, cn.huidukeji.summonstrike.R.id.tv_day_2, cn.huidukeji.summonstrike.R.id.tv_day_3, cn.huidukeji.summonstrike.R.id.tv_day_4, cn.huidukeji.summonstrike.R.id.tv_day_5, cn.huidukeji.summonstrike.R.id.tv_day_6, cn.huidukeji.summonstrike.R.id.tv_day_7};
        int[] viewIds = {cn.huidukeji.summonstrike.R.id.view_day_1, cn.huidukeji.summonstrike.R.id.view_day_2, cn.huidukeji.summonstrike.R.id.view_day_3, cn.huidukeji.summonstrike.R.id.view_day_4, cn.huidukeji.summonstrike.R.id.view_day_5, cn.huidukeji.summonstrike.R.id.view_day_6, cn.huidukeji.summonstrike.R.id.view_day_7};
        dayIcons = new ArrayList<>();
        dayTexts = new ArrayList<>();
        dayViews = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dayIcons.add(findViewById(iconIds[i]));
            dayTexts.add(findViewById(textIds[i]));
            dayViews.add(findViewById(viewIds[i]));
        }

        operationText = findViewById(cn.huidukeji.summonstrike.R.id.tv_operation);
        operationText.setOnClickListener(this);

        findViewById(cn.huidukeji.summonstrike.R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == cn.huidukeji.summonstrike.R.id.tv_operation) {
            onOperationClick();
        } else if (v.getId() == cn.huidukeji.summonstrike.R.id.tv_cancel) {
            // Dismisses the dialog and then opens ExchangeService with the code cp004.
            dismiss();
            ExchangeService.show(getOwnerActivity(), "cp004");
        }
    }

    public final PrizeInfoDto findPrize(List<PrizeInfoDto> list, int index) {
        // Returns null for a null or empty list or for an index outside it, so callers must
        // null-check the result.
        if (list == null || list.isEmpty()) {
            return null;
        }

        if (index < 0 || index >= list.size()) {
            return null;
        }

        return list.get(index);
    }

    public final void onOperationClick() {
        Logger.info(TAG, "onClickOperation()");
        if (signConfig == null) {
            return;
        }

        // The dialog is dismissed right after the sign-in flow starts. The gate and network
        // callbacks still run afterwards and use getOwnerActivity, not this dialog's views.
        if (!signConfig.hasSignToday()) {
            processSignIn();
            dismiss();
        } else {
            // Mirrors the button text: doubling needs a prize that supports it and no double
            // reward received yet.
            if (prizeInfo == null || !prizeInfo.isSupportDoubled() || signConfig.hasReceiveDouble()) {
                ToastUtils.showToast(ResourceUtils.getString(cn.huidukeji.summonstrike.R.string.treasure_task_operation_has_sign_tody));
            } else {
                // Uses the gift stored in the config, whereas showSignInReward doubles the gift
                // just returned by sign-in.
                processDoubleSignInReward(signConfig.getGameGiftDto());
                dismiss();
            }
        }
    }

    public final void processDoubleSignInReward(GameGiftDto gift) {
        // Nothing happens without a gift, because its id is needed for the server call.
        if (gift == null) {
            return;
        }
        Logger.info(TAG, "processDoubleSignInReward()");
        // The server call is made only from onRewarded, so a failed gate leaves nothing changed.
        new ActionGate().show(getOwnerActivity(), "sp005", new ActionGate.Listener() {
            @Override
            public void onRewardFailed() {
            }

            @Override
            public void onRewarded() {
                CardActions.receiveDoubleReward(getOwnerActivity(), gift.getId(), "", new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Shows the double reward with the full prize list and the gift. The
                        // listener overrides nothing, so that dialog's buttons trigger no further
                        // action here.
                        RewardManager.showDoubleReward(getOwnerActivity(),
                                signConfig.getList(),
                                gift,
                                "tp010",
                                new DialogActionListener() {

                                });

                        ActionReporter.reportLuckNumber();
                        // Records one event by gift type, checked in this order; a gift that
                        // matches none of the types records no type event.
                        if (gift.isLuckNumberReward()) {
                            ActionReporter.reportLuckNumber();
                        } else if (gift.isNormalCallReward()) {
                            ActionReporter.reportNormalCall();
                        } else if (gift.isSuperCallReward()) {
                            ActionReporter.reportSuperCall();
                        } else if (gift.isCardReward()) {
                            ActionReporter.reportCard();
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean failed) {

                    }
                });
            }
        });
    }

    public final void processSignIn() {
        new ActionGate().show(getOwnerActivity(), "sp005", new ActionGate.Listener() {
            @Override
            public void onRewardFailed() {
            }

            @Override
            public void onRewarded() {
                // Sign-in is requested only after the gate reports a reward; both failure paths
                // are silent.
                CardActions.signIn(getOwnerActivity(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result == null) {
                            return;
                        }
                        // Unchecked cast: the sign-in response is expected to wrap the granted
                        // GameGiftDto, which becomes the gift that is shown and possibly doubled.
                        showSignInReward(((AppResponseDto<GameGiftDto>) result).data);
                        ActionReporter.reportLuckNumber();
                        ActionReporter.reportSignIn();
                        ActionReporter.reportSignInDone();
                    }

                    @Override
                    public void onFailure(ResponseBean failed) {

                    }
                });
            }
        });
    }

    public final void showSignInReward(GameGiftDto gift) {
        Logger.info(TAG, "showSignInReward()");
        // Captured once from today's prize, so the flag passed to RewardManager and the one
        // checked by the confirm handler always agree.
        final boolean doubleEnabled = prizeInfo != null && prizeInfo.isSupportDoubled();
        RewardManager.showReward(getOwnerActivity(),
                signConfig.getList(),
                gift,
                "tp010",
                new DialogActionListener() {

                    @Override
                    public void onCancel() {
                        ExchangeService.show(getOwnerActivity(), "cp005");
                    }

                    @Override
                    public void onConfirm() {
                        // Confirm on the reward dialog starts the doubling flow for the gift just
                        // granted, again through ActionGate; cancel opens ExchangeService with
                        // cp005 instead.
                        if (doubleEnabled) {
                            processDoubleSignInReward(gift);
                        }
                    }
                }, doubleEnabled);
    }
}
