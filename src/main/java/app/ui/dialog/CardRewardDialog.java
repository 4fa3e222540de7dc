/*
 * Shows a full-screen reward dialog that lists reward cards in a RecyclerView, with confirm and
 * cancel buttons that notify the callback and then dismiss. Callers pass either a card list to
 * showCards or a single goods item to showGoods, which wraps it as one card. showCards switches
 * between a one-column grid for exactly one item and a horizontal list otherwise, and adjusts the
 * list width to match. The first card's image URL is kept so that, when luckEnabled is set,
 * confirming opens CartAnimDialog with that image. showAd can load an ad into the express
 * container, and onDismiss releases that loader.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLoader;
import app.common.view.ViewCollector;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.CardInfoDto;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.adapter.RewardDetailAdapter;
import cn.talrolor.quicklibrary.R;

import java.util.ArrayList;
import java.util.List;

public class CardRewardDialog extends BaseDialog {
    public ImageView titleImage, bgImage;
    public TextView titleText;

    public TextView confirmButton, cancelButton, descText;
    public RecyclerView contentList;
    public RewardDetailAdapter adapter;
    /**
     * Both layout managers are created lazily by their getters and then reused, because showCards
     * swaps the list between them each time data changes.
     */
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Kept so onDismiss can destroy the loader started by showAd; it stays null until showAd runs.
     */
    public AdLoader adLoader;

    public FrameLayout expressContainer;
    public RelativeLayout bannerContainer;

    /**
     * Image handed to CartAnimDialog on confirm. showGoods and showCards set it from the first
     * card, and an empty or null list in showCards leaves the previous value in place.
     */
    public String imageUrl;

    /**
     * When true, confirming also opens the cart animation dialog after this dialog is dismissed.
     */
    public boolean luckEnabled;

    public CardRewardDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog_40);
    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_reward;
    }

    @Override
    public void configureWindow(Window window) {
        // Full-screen, centered window whose background is the translucent black color resource,
        // so the dimmed backdrop covers the whole screen.
        window.setWindowAnimations(cn.huidukeji.summonstrike.R.style.RewardDialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.translucent_60_black);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initViews() {
        // The setters, showCards and showAd all dereference these views, so they must only be
        // called after this lookup has run.
        titleImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_title);
        titleText = findViewById(cn.huidukeji.summonstrike.R.id.tv_title);
        contentList = findViewById(cn.huidukeji.summonstrike.R.id.rv_content);
        confirmButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_confirm);
        cancelButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_cancel);
        bgImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_bg);
        descText = findViewById(cn.huidukeji.summonstrike.R.id.tv_desc);
        // The list starts with the horizontal layout manager and the shared adapter before any
        // data arrives.
        initRecyclerView();
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        expressContainer = findViewById(cn.huidukeji.summonstrike.R.id.express_container);
        bannerContainer = findViewById(cn.huidukeji.summonstrike.R.id.banner_feed_ad_contain);
    }


    @Override
    public void onContentShown() {

    }

    public RewardDetailAdapter getAdapter() {
        // Lazily created so that showCards and initRecyclerView always work on the same adapter
        // instance.
        if (adapter == null) {
            adapter = new RewardDetailAdapter();
        }
        return adapter;
    }

    public GridLayoutManager getGridLayoutManager() {
        if (gridLayoutManager == null) {
            // A span count of 1 gives a single column, used only when exactly one card is shown.
            gridLayoutManager = new GridLayoutManager(getOwnerActivity(), 1);
        }
        return gridLayoutManager;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            // Horizontal and not reversed; used when there are zero cards or two or more.
            linearLayoutManager = new LinearLayoutManager(getOwnerActivity(), LinearLayoutManager.HORIZONTAL, false);
        }
        return linearLayoutManager;
    }

    public void initRecyclerView() {
        contentList.setLayoutManager(getLinearLayoutManager());
        contentList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets no offset and every later item a 40dp left inset, so cards
                // sit 40dp apart. A lone card in the grid therefore gets no offset at all.
                if (parent.getChildAdapterPosition(view) == 0) {
                    return;
                } else {
                    outRect.set(ViewCollector.dp2px(view.getContext(), 40), 0, 0, 0);
                }
            }
        });
        contentList.setAdapter(getAdapter());
    }


    public void showAd(String adUnitId) {
        // The cast requires the background image to sit in a ConstraintLayout. A vertical bias of
        // 0 pins it to the top of its constraints before the ad is loaded into expressContainer.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
        params.verticalBias = 0;
        bgImage.setLayoutParams(params);
        // A new loader is made on each call, and the field keeps the latest one so onDismiss can
        // destroy it.
        adLoader = new AdLoader();
        adLoader.loadExpressAd(getOwnerActivity(), expressContainer, adUnitId);
    }

    public void setCancelText(CharSequence text) {
        ViewCollector.setText(cancelButton, text);
    }

    public void selectBg(){
        bgImage.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case cn.huidukeji.summonstrike.R.id.tv_confirm:
                // The callback hears onConfirm before the dialog is dismissed. The animation
                // dialog is then opened on the owner activity after this dialog has closed.
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                if (luckEnabled) {
                    CartAnimDialog.showWithAnim(getOwnerActivity(), imageUrl);
                }
                break;
            case cn.huidukeji.summonstrike.R.id.tv_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The ad loader is destroyed before the callback is told about the dismissal. Both are
        // null-checked because showAd and the callback are optional.
        if (adLoader != null) {
            adLoader.destroy();
        }
        if (callback != null) {
            callback.onDismissed(dialog);
        }
        super.dismiss();
    }

    public void setConfirmText(CharSequence text) {
        ViewCollector.setText(confirmButton, text);
    }

    public void setDescText(CharSequence text) {
        ViewCollector.setText(descText, text);
    }

    public void showGoods(GoodsListVo data) {
        List<CardDto> cards = new ArrayList<>();
        CardDto card = new CardDto();
        // The quantity is at least 1: a tempLuckNum of 0 or below shows 1, while 5 shows 5.
        card.setNum(Math.max(data.tempLuckNum, 1));
        imageUrl = data.pic;
        CardInfoDto cardInfo = new CardInfoDto();
        cardInfo.setSmallImageUrl(data.pic);
        cardInfo.setName(data.goodsName);
        card.setCardInfo(cardInfo);
        cards.add(card);
        // Always a single card, so showCards picks the grid layout and a wrap-content width.
        showCards(cards);
    }

    public void showCards(List<CardDto> cards) {
        if (cards != null && !cards.isEmpty()) {
            imageUrl = cards.get(0).getCardInfo().getSmallImageUrl();
        }
        // The item count is read back from the adapter after setData, so the layout choice follows
        // what the adapter reports rather than the input list.
        getAdapter().setData(cards);

        int itemCount = getAdapter().getItemCount();

        // Exactly one item uses the single-column grid; zero items, or two or more, use the
        // horizontal list.
        if (itemCount == 1) {
            contentList.setLayoutManager(getGridLayoutManager());
        } else {
            contentList.setLayoutManager(getLinearLayoutManager());
        }

        ViewGroup.LayoutParams layoutParams = contentList.getLayoutParams();
        // Fewer than three items wrap their content, otherwise the width is set to 0. For example,
        // 2 cards give a horizontal list with wrap-content width, and 4 cards give a horizontal
        // list with width 0.
        if (itemCount < 3) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = 0;
        }
        contentList.setLayoutParams(layoutParams);
    }

    public void setLuckEnabled(boolean luckEnabled) {
        this.luckEnabled = luckEnabled;
    }

    public void setImageRes(@DrawableRes int im) {
        titleImage.setImageResource(im);
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }


}
