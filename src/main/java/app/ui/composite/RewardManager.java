/*
 * Turns a game gift result into the right reward dialog and reports the matching action.
 * showPrizeFlow is the hub: gift type 0 gets a plain tip dialog, card gifts go to CardDisplayApi,
 * and all other gifts go to the GiftCardDispatcher list dialog, with an ActionReporter event per
 * kind. The other show methods either forward to it or build a dialog directly, and each picks a
 * text title or image header through FeatureFlags.isDisabled().
 */
package app.ui.composite;

import android.app.Activity;

import app.ads.ExchangeService;
import app.card.flow.ActionReporter;
import app.card.flow.FeatureFlags;
import app.card.flow.UserManager;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.GiftCardDispatcher;
import app.ui.dialog.BaseDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.call.CardConfig;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.huidukeji.summonstrike.R;

import java.util.ArrayList;
import java.util.List;

public class RewardManager {

	/** 展示中奖结果（自动判断类型，直接传入当前 Activity） */
	public static void showPrize(Activity activity, List<PrizeInfoDto> prizeInfoDtos, GameGiftDto gameGiftDto, @NonNull String adUnitId) {
		// Passes a null listener and no double reward.
		showPrizeWithCallback(activity, prizeInfoDtos, gameGiftDto, adUnitId, null);
	}

	/** 展示中奖结果，支持自定义回调 */
	public static void showPrizeWithCallback(Activity activity, List<PrizeInfoDto> prizeInfoDtos, GameGiftDto gameGiftDto, @NonNull String adUnitId, @Nullable BaseDialog.DialogActionListener listener) {
		showPrizeFlow(activity, prizeInfoDtos, gameGiftDto, adUnitId, listener, false);
	}

	/**
	 * Identical to showPrizeFlow; kept as a second entry name.
	 */
	public static void showReward(Activity activity, List<PrizeInfoDto> prizeInfoDtos, GameGiftDto gameGiftDto, @NonNull String adUnitId, BaseDialog.DialogActionListener listener, boolean isDouble) {
		showPrizeFlow(activity, prizeInfoDtos, gameGiftDto, adUnitId, listener, isDouble);
	}

	/** 根据奖励类型展示不同的 Dialog */
	public static void showPrizeFlow(Activity activity, List<PrizeInfoDto> prizeInfoDtos, GameGiftDto gameGiftDto, @NonNull String adUnitId, BaseDialog.DialogActionListener listener, boolean isDouble) {
		// Object type 0 is checked before any other kind, and this branch ignores listener,
		// adUnitId and isDouble and posts no event.
		if (gameGiftDto.getObjectType() == 0) {
			CommonDialog.Builder builder = CommonDialog.Builder.create();
			builder.setTitleText(ResourceUtils.getString(R.string.text_dialog_title_tip));
			builder.setContentText(ResourceUtils.getString(R.string.treasure_turntable_unlucky));
			builder.setConfirmTextValue(ResourceUtils.getString(R.string.text_confirm));
			builder.setCancelTextValue(null);
			builder.show(activity);
		} else if (gameGiftDto.isCardReward()) {
			// A super card goes to the single-card dialog; any other card is wrapped in a
			// one-element list for the multi-card dialog, both with a null description.
			if (gameGiftDto.isSuperCard()) {
				CardDto cardDto = new CardDto();
				cardDto.setNum(gameGiftDto.getObjectIntValue());
				cardDto.setCardInfo(gameGiftDto.getCardInfo());
				CardDisplayApi.showSingleCardDialogWithDouble(activity, cardDto, adUnitId, null, listener, isDouble);
			} else {
				List<CardDto> data = new ArrayList<>();
				CardDto cardDto = new CardDto();
				cardDto.setNum(gameGiftDto.getObjectIntValue());
				cardDto.setCardInfo(gameGiftDto.getCardInfo());
				data.add(cardDto);
				CardDisplayApi.showCardRewardDialogWithDouble(activity, data, adUnitId, null, listener, isDouble);
			}
			// The card event is posted right after either card dialog is shown, not when the user
			// confirms.
			ActionReporter.postCardsEvent();
		} else {
			// prizeInfoDtos is used only in this branch; the event is chosen by the first matching
			// kind, and a gift that matches none posts no event.
			showPrizeListDialogWithDouble(activity, prizeInfoDtos, gameGiftDto, adUnitId, listener, isDouble);
			if (gameGiftDto.isLuckNumberReward()) {
				ActionReporter.postUserDataEvent();
			} else if (gameGiftDto.isNormalCallReward()) {
				ActionReporter.postNormalCallEvent();
			} else if (gameGiftDto.isSuperCallReward()) {
				ActionReporter.postSuperCallEvent();
			}
		}
	}

	/** 展示奖励列表对话框（默认回调） */
	public static void showDoubleReward(Activity activity, List<PrizeInfoDto> prizeInfoDtos, GameGiftDto gameGiftDto, @NonNull String adUnitId, BaseDialog.DialogActionListener listener) {
		// The double flag is always true here, yet only the receive label is set on confirm and no
		// cancel text, unlike showPrizeListDialogWithDouble.
		GiftCardDispatcher giftCardDispatcher = new GiftCardDispatcher(activity);
		if (FeatureFlags.isDisabled()) {
			giftCardDispatcher.setTitleText(ResourceUtils.getString(R.string.dialog_congratulations_on_getting));
		} else {
			giftCardDispatcher.setImageRes(R.mipmap.tx_gongxihuode);
		}
		giftCardDispatcher.setPrizes(prizeInfoDtos);
		giftCardDispatcher.setDoubleReward(true);
		giftCardDispatcher.dispatchGift(gameGiftDto);
		giftCardDispatcher.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
		giftCardDispatcher.showAd(adUnitId);
		giftCardDispatcher.setCallback(listener);
		giftCardDispatcher.show();
	}

	/** 展示幸运号码对话框 */
	public static void showLuckReward(Activity activity, CardConfig cardConfig, String adUnitId, String descText, boolean isDouble) {
		// A GoodsListVo is built on the fly so the luck number can be shown as a goods item: lucky
		// label, luck number from cardConfig, icon from UserManager.
		GoodsListVo goodsInfoDto = new GoodsListVo();
		goodsInfoDto.goodsName = ResourceUtils.getString(R.string.mine_lucky);
		goodsInfoDto.tempLuckNum = cardConfig.getLuckNum();
		goodsInfoDto.pic = UserManager.getInstance().getLucyIcon();
		CardRewardDialog cardRewardDialog = new CardRewardDialog(activity);
		cardRewardDialog.setDescText(descText);
		if (FeatureFlags.isDisabled()) {
			cardRewardDialog.setTitleText(ResourceUtils.getString(R.string.dialog_congratulations_on_getting));
		} else {
			cardRewardDialog.setImageRes(R.mipmap.tx_gongxihuode);
		}
		cardRewardDialog.showGoods(goodsInfoDto);
		cardRewardDialog.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
		cardRewardDialog.showAd(adUnitId);
		// Only onConfirm is overridden; it loads "cp002" when isDouble is true and "cp001"
		// otherwise, and no caller listener is involved.
		cardRewardDialog.setCallback(new BaseDialog.DialogActionListener() {
			@Override
			public void onConfirm() {
				super.onConfirm();
				ExchangeService.load(activity, isDouble ? "cp002" : "cp001");
			}
		});
		cardRewardDialog.show();
		// The user-data event is posted as soon as the dialog is shown.
		ActionReporter.postUserDataEvent();
	}

	/** 展示奖励列表对话框（可配置翻倍） */
	public static void showPrizeListDialogWithDouble(Activity activity, List<PrizeInfoDto> prizeInfoDtos, GameGiftDto gameGiftDto, @NonNull String adUnitId, BaseDialog.DialogActionListener listener, boolean isDouble) {
		GiftCardDispatcher giftCardDispatcher = new GiftCardDispatcher(activity);
		if (FeatureFlags.isDisabled()) {
			giftCardDispatcher.setTitleText(ResourceUtils.getString(R.string.dialog_congratulations_on_getting));
		} else {
			giftCardDispatcher.setImageRes(R.mipmap.tx_gongxihuode);
		}
		giftCardDispatcher.setPrizes(prizeInfoDtos);
		giftCardDispatcher.dispatchGift(gameGiftDto);
		// Same labelling as the card dialogs: double puts the double label on confirm and the
		// receive label on cancel.
		if (isDouble) {
			giftCardDispatcher.setConfirmText(ResourceUtils.getString(R.string.dialog_double_reward));
			giftCardDispatcher.setCancelText(ResourceUtils.getString(R.string.dialog_reward_receive));
		} else {
			giftCardDispatcher.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
		}
		giftCardDispatcher.showAd(adUnitId);
		giftCardDispatcher.setCallback(listener);
		giftCardDispatcher.show();
	}
}
