/*
 * Builds and shows the card reward dialogs: a multi-card CardRewardDialog for a list of cards and
 * a RewardDialog for a single card. The short entry points all forward to one of the two
 * WithDouble methods with doubleReward false, and those two methods set up the dialog fully before
 * the final show() call. FeatureFlags.isDisabled() chooses between a text title and an image
 * header (or a plain button background), and the double flag decides whether a second button label
 * is set.
 */
package app.ui.composite;

import android.app.Activity;
import android.content.DialogInterface;

import app.ads.ExchangeService;
import app.card.flow.FeatureFlags;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.RewardDialog;
import app.ui.dialog.BaseDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.game.CardDto;
import cn.huidukeji.summonstrike.R;

import java.util.List;

public class CardDisplayApi {

	/** 显示卡牌奖励对话框（通用） */
	public static void showCards(@NonNull Activity ctx, @NonNull List<CardDto> cards, @NonNull String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener) {
		// Passing false means only the receive label is set on the confirm button and
		// setCancelText is never called.
		showCardRewardDialogWithDouble(ctx, cards, adUnitId, descText, listener, false);
	}

	/** 显示卡牌奖励对话框（可配置翻倍） */
	public static void showCardRewardDialogWithDouble(@NonNull Activity ctx, @NonNull List<CardDto> cards, @NonNull String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener, boolean doubleReward) {
		CardRewardDialog dialog = new CardRewardDialog(ctx);
		// Exactly one header is set: the congratulations string when the flag is disabled,
		// otherwise the image resource.
		if (FeatureFlags.isDisabled()) {
			dialog.setTitleText(ResourceUtils.getString(R.string.dialog_congratulations_on_getting));
		} else {
			dialog.setImageRes(R.mipmap.tx_gongxihuode);
		}
		// With doubleReward the confirm button gets the double label and the cancel button takes
		// the plain receive label; without it only the confirm text is set.
		if (doubleReward) {
			dialog.setConfirmText(ResourceUtils.getString(R.string.dialog_double_reward));
			dialog.setCancelText(ResourceUtils.getString(R.string.dialog_reward_receive));
		} else {
			dialog.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
		}
		dialog.setDescText(descText);
		dialog.setLuckEnabled(true);
		dialog.showCards(cards);
		dialog.showAd(adUnitId);
		dialog.setCallback(listener);
		// show() comes last, after cards, ad unit and callback are set; listener may be null and
		// is passed through as is.
		dialog.show();
	}

	/** 显示单张卡牌对话框（通用） */
	public static void showCard(@NonNull Activity ctx, @NonNull CardDto card, String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener) {
		showSingleCardDialogWithDouble(ctx, card, adUnitId, descText, listener, false);
	}

	/**
	 * Like showCardDialog and show below, this only forwards to showCard; super and normal cards
	 * are told apart later inside showSingleCardDialogWithDouble.
	 */
	public static void showSuperCard(@NonNull Activity ctx, @NonNull CardDto card, String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener) {
		showCard(ctx, card, adUnitId, descText, listener);
	}

	public static void showCardDialog(@NonNull Activity ctx, @NonNull CardDto card, String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener) {
		showCard(ctx, card, adUnitId, descText, listener);
	}

	public static void show(@NonNull Activity ctx, @NonNull CardDto card, String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener) {
		showCard(ctx, card, adUnitId, descText, listener);
	}

	/** 显示单张卡牌对话框（可配置翻倍） */
	public static void showSingleCardDialogWithDouble(@NonNull Activity ctx, @NonNull CardDto card, String adUnitId, String descText, @Nullable BaseDialog.DialogActionListener listener, boolean doubleReward) {
		RewardDialog dialog = new RewardDialog(ctx);
		// card.getCardInfo() must be non-null, since it is read here and twice more below.
		dialog.setCardImage(card.getCardInfo().getBigImageUrl());
		// The disabled flag is checked first, then the card kind: flag off and a super card gives
		// bt_hongse_s, flag off and a normal card gives bt_huangse_s, flag on gives bt_qd_linjiang
		// for either kind.
		int opBackground = FeatureFlags.isDisabled()
				? R.mipmap.bt_qd_linjiang
				: card.getCardInfo().isSuperCard()
				? R.mipmap.bt_hongse_s
				: R.mipmap.bt_huangse_s;
		dialog.setOperationBackground(opBackground);
		// Super cards show only their count; other cards show count and name together.
		if (card.getCardInfo().isSuperCard()) {
			dialog.setCardCountText(card.getNum());
		} else {
			dialog.setRewardText(card.getNum(), card.getCardInfo().getName());
		}
		// Confirm asks for the interstitial, then every action reaches the caller's listener.
		dialog.setCallback(new BaseDialog.DialogActionListener() {
			@Override
			public void onConfirm() {
				super.onConfirm();
				// This load with the fixed id "cp002" runs on every confirm, even when listener is
				// null, and before the caller's onConfirm.
				ExchangeService.load(ctx, "cp002");
				if (listener != null) listener.onConfirm();
			}

			@Override
			public void onCancel() {
				if (listener != null) listener.onCancel();
			}

			@Override
			public void onDismissed(DialogInterface d) {
				if (listener != null) listener.onDismissed(d);
			}

			@Override
			public void onShown(DialogInterface d) {
				if (listener != null) listener.onShown(d);
			}
		});
		dialog.setDescText(descText);
		dialog.setOperationText(ResourceUtils.getString(R.string.dialog_reward_receive));
		// Unlike the multi-card dialog, the button text stays the receive label; the double flag
		// is only handed to the dialog.
		dialog.setDoubleReward(doubleReward);
		// adUnitId goes to the express ad, while descText becomes the description.
		dialog.showExpressAd(adUnitId);
		dialog.show();
	}
}
