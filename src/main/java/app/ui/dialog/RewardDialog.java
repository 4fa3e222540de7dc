/*
 * Shows a full-screen card reward dialog with an operation button, an optional cancel button, a
 * card count line and optional ad slots. Views are bound in initViews and filled through setters.
 * onShow starts a chained entrance animation and onDismiss clears those animations, both only when
 * FeatureFlags.isDisabled() returns true. Tapping the operation button confirms, dismisses and
 * opens CartAnimDialog with the last URL given to setCardImage. An ad loader created by
 * showExpressAd is destroyed in onStop.
 */
package app.ui.dialog;

import app.ads.AdLoader;
import app.card.flow.AnimationHelper;
import app.card.flow.FeatureFlags;
import app.card.flow.ImageLoader;
import app.base.util.ResourceUtils;
import app.common.view.ViewCollector;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.talrolor.quicklibrary.R;

public class RewardDialog extends BaseDialog {

    public ImageView cardImage;
    public TextView operationView, cancelView, cardCountView, descView;
    public View
            lightView, lightView2, boardView;
    public FrameLayout expressContainer;
    public RelativeLayout bannerRl;
    public String cardImageUrl;
    /**
     * Set only by showExpressAd. It stays null when no ad was requested, which onStop checks
     * before calling destroy.
     */
    public AdLoader adLoader;


    public void setOperationText(CharSequence text) {
        operationView.setText(text);
    }


    /**
     * Inserts value into the text_get_reward_spuer string resource through String.format.
     */
    public void setCardCountText(int value) {
        cardCountView.setText(String.format(ResourceUtils.getString(cn.huidukeji.summonstrike.R.string.text_get_reward_spuer), value));

    }

    public RewardDialog(@NonNull Activity context) {
        super(context, R.style.dialog_40);
    }


    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_new_card;
    }


    /**
     * The flag drives cancelView through ViewCollector.setVisible. true also swaps the operation
     * text for the double-reward string; false leaves the operation text as it was.
     */
    public void setDoubleReward(boolean doubleReward) {
        ViewCollector.setVisible(cancelView, doubleReward);
        if (doubleReward) {
            operationView.setText(cn.huidukeji.summonstrike.R.string.dialog_double_reward);
        }
    }


    @Override
    public void onContentShown() {
        // Puts the default card image, button text and button background in place. These overwrite
        // any values given earlier through setCardImage, setOperationText or
        // setOperationBackground.
        cardImage.setImageResource(cn.huidukeji.summonstrike.R.mipmap.bg_sy_h);
        setOperationText(ResourceUtils.getString(cn.huidukeji.summonstrike.R.string.dialog_got_it));
        setOperationBackground(cn.huidukeji.summonstrike.R.mipmap.bt_hongse_s);
    }

    @Override
    public void configureWindow(Window window) {
        // Uses the RewardDialogWindowAnim window animation. The translucent black fill and
        // MATCH_PARENT size make the dialog dim and cover the whole screen.
        window.setWindowAnimations(cn.huidukeji.summonstrike.R.style.RewardDialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.translucent_60_black);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
    }

    @Override
    public void initViews() {
        cardImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_card);
        operationView = findViewById(cn.huidukeji.summonstrike.R.id.tv_operation);
        cancelView = findViewById(cn.huidukeji.summonstrike.R.id.tv_cancel);
        cardCountView = findViewById(cn.huidukeji.summonstrike.R.id.tv_card_count);
        descView = findViewById(cn.huidukeji.summonstrike.R.id.tv_desc);
        lightView = findViewById(cn.huidukeji.summonstrike.R.id.iv_light);
        lightView2 = findViewById(cn.huidukeji.summonstrike.R.id.iv_light_2);
        boardView = findViewById(cn.huidukeji.summonstrike.R.id.iv_board);
        expressContainer = findViewById(cn.huidukeji.summonstrike.R.id.express_container);
        bannerRl = findViewById(cn.huidukeji.summonstrike.R.id.banner_feed_ad_contain);
        operationView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Cancel only reports onCancel and closes. The operation button reports onConfirm, closes,
        // then opens CartAnimDialog from the owner activity with cardImageUrl, which is still null
        // if setCardImage was never called.
        if (id == cn.huidukeji.summonstrike.R.id.tv_cancel) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (id == cn.huidukeji.summonstrike.R.id.tv_operation) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
            CartAnimDialog.showWithAnim(getOwnerActivity(), cardImageUrl);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismissed(dialog);
        }
        // Clears animations only under the same FeatureFlags result that lets onShow start them.
        // The light and board views are null-checked, while operationView and cardImage are used
        // directly.
        if (FeatureFlags.isDisabled()) {
            if (lightView != null) {
                lightView.clearAnimation();
            }
            if (lightView2 != null) {
                lightView2.clearAnimation();
            }
            if (boardView != null) {
                boardView.clearAnimation();
            }
            operationView.clearAnimation();
            cardImage.clearAnimation();
        }


        super.dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        if (FeatureFlags.isDisabled()) {
            playEntranceAnimations();
        }
    }

    /**
     * Releases the ad loaded by showExpressAd before the dialog stops.
     */
    @Override
    public void onStop() {
        if (adLoader != null) {
            adLoader.destroy();
        }
        super.onStop();
    }

    /**
     * 显示信息流广告
     */
    public void showExpressAd(String position) {
        // A null or empty position requests no ad and leaves the card where it is. Otherwise the
        // card's vertical bias drops to 0.2, moving it towards the top, and then the ad is loaded
        // into expressContainer.
        if (TextUtils.isEmpty(position)) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardImage.getLayoutParams();
        params.verticalBias = 0.2f;
        cardImage.setLayoutParams(params);

        adLoader = new AdLoader();
        adLoader.load(getOwnerActivity(), expressContainer, position);
    }

    /**
     * 播放底板放大动画,结束后渐隐底板并开始光芒旋转
     */
    public final void playCardEnterAnimation() {
        // Scales the board from 0.5 to 1 around its centre over 300 ms. When that ends, a 500 ms
        // fade from opaque to clear starts, with clearAnimation first removing the finished scale.
        // When the fade ends, the board is set INVISIBLE so it does not reappear once the fade's
        // final alpha is dropped, and then the light rotation begins.
        ScaleAnimation animation = new ScaleAnimation(
                0.5f,
                1f,
                0.5f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );

        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new AnimationHelper.SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(
                        1f,
                        0.0f
                );
                alphaAnimation.setDuration(500);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setAnimationListener(new AnimationHelper.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        boardView.setVisibility(View.INVISIBLE);
                        playLightRotation();
                    }
                });
                boardView.clearAnimation();
                boardView.startAnimation(alphaAnimation);
            }
        });
        boardView.startAnimation(animation);
    }

    /**
     * 播放卡牌导入动画
     */
    public final void playCardScaleAnimation() {
        // Grows the card from nothing to full size around its centre over 1000 ms.
        ScaleAnimation animation = new ScaleAnimation(
                0f,
                1f,
                0f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );

        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        cardImage.startAnimation(animation);
    }

    /**
     * 播放光芒导入动画
     */
    public final void playLightAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                0.5f,
                1f,
                0.5f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        animation.setDuration(800);
        animation.setInterpolator(new LinearInterpolator());
        lightView2.startAnimation(animation);
    }

    /**
     * 播放光芒旋转动画
     */
    public final void playLightRotation() {
        // The alpha part runs 0.1 to 1 over 900 ms with one reversed repeat, and the rotation
        // turns 90 degrees around the centre over 900 << 1 = 1800 ms. The set is built with
        // shareInterpolator false, so each part keeps its own interpolator. When the set starts,
        // playTextFadeIn is posted to run 300 ms later.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(900);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(
                0f,
                90f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );

        rotateAnimation.setDuration(900 << 1);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setAnimationListener(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ResourceUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playTextFadeIn();
                    }
                }, 300);
            }
        });
        lightView.startAnimation(animationSet);
    }

    /**
     * 播放操作按钮,卡牌数目首次TextView渐显动画
     */
    public final void playTextFadeIn() {
        // One AlphaAnimation instance is started on both views and fades them in over 300 ms. When
        // it ends, both views are set VISIBLE, since playEntranceAnimations had made them
        // INVISIBLE and they must stay shown after the animation.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                operationView.setVisibility(View.VISIBLE);
                cardCountView.setVisibility(View.VISIBLE);
            }
        });
        operationView.startAnimation(animation);
        cardCountView.startAnimation(animation);
    }

    /**
     * 播放入场动画
     */
    public final void playEntranceAnimations() {
        // If any of the three decorative views is missing from the layout, this returns without
        // animating and leaves the button and count as the layout has them. Otherwise the timeline
        // runs as follows: the card scales from 0 to 1000 ms. At 700 ms the board and second light
        // start. The board scale ends at 1000 ms and its fade at 1500 ms, when the rotation
        // starts. The text fade is posted for 1800 ms, and both texts become VISIBLE at about 2100
        // ms.
        if (lightView == null || lightView2 == null || boardView == null) {
            return;
        }
        operationView.setVisibility(View.INVISIBLE);
        cardCountView.setVisibility(View.INVISIBLE);
        playCardScaleAnimation();//播放卡牌导入动画
        ResourceUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playCardEnterAnimation();
                playLightAnimation();//播放光芒导入动画
            }
        }, 700);
    }

    public void setCardImage(String imageUrl) {

        // Loads the image into cardImage and keeps the URL for the CartAnimDialog opened by the
        // operation button.
        ImageLoader.display(context, imageUrl, cardImage);
        cardImageUrl = imageUrl;
    }


    public void setDescText(CharSequence text) {
        ViewCollector.setText(descView, text);
    }


    public void setOperationBackground(int resource) {
        operationView.setBackgroundResource(resource);
    }


    public void setRewardText(int cardCount, String unitText) {
        // Inserts cardCount and unitText, in that order, into the text_get_reward string resource
        // through String.format.
        cardCountView.setText(String.format(ResourceUtils.getString(cn.huidukeji.summonstrike.R.string.text_get_reward), cardCount, unitText));
    }

}
