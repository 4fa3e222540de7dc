/*
 * Plays a card reveal as one chain of view animations, each started from the previous one's end
 * listener: the source card's image pulses up and shrinks on cardImage, then a thumbnail fades in
 * and out while a glow blinks, and finally the target card's image grows on revealImage. bind
 * stores the views and both cards and starts the chain, so every field must be set before any step
 * runs. Each animation is built once by its getter and cached in a field, which cancelAnimations
 * walks. At the end all views, the root included, are hidden and the callback receives null.
 */
package app.card.flow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import cn.talrolor.common.data.model.game.CardDto;

public class CardPulseRevealAnimator implements AnimationHelper {
    /**
     * Target card, read only when the shrink ends to load its big image into revealImage.
     */
    public CardDto card;
    public ResponseCallback completionCallback;
    public ImageView cardImage;
    public Animation growAnimation;
    public Animation pulseInAnimation;
    public ImageView thumbImage;
    public Animation fadeOutAnimation = null;
    public AnimationSet enterAnimationSet = null;
    public Animation shrinkAnimation = null;
    public Animation blinkAnimation = null;
    public View rootView = null;
    public ImageView glowImage = null;
    public ImageView revealImage = null;
    /**
     * Card shown first on cardImage; showCard reads it at once.
     */
    public CardDto sourceCard = null;
    public Context context = null;

    /**
     * Every step calls the views without null checks. Returns right after the first animation
     * starts; later steps run from animation callbacks.
     */
    @Override
    public void bind(Activity activity, View view, ImageView cardImage, ImageView revealImage, ImageView thumbImage, ImageView glowImage, CardDto sourceCard, CardDto card, ResponseCallback completionCallback, View... extras) {
        this.context = activity;
        this.rootView = view;
        this.cardImage = cardImage;
        this.revealImage = revealImage;
        this.thumbImage = thumbImage;
        this.glowImage = glowImage;
        this.sourceCard = sourceCard;
        this.card = card;
        this.completionCallback = completionCallback;
        showCard();
    }

    /**
     * Only animations already built are cancelled; a getter never called leaves its field null,
     * hence each check.
     */
    public void cancelAnimations() {
        if (this.pulseInAnimation != null) {
            this.pulseInAnimation.cancel();
        }
        if (this.shrinkAnimation != null) {
            this.shrinkAnimation.cancel();
        }
        if (this.blinkAnimation != null) {
            this.blinkAnimation.cancel();
        }
        if (this.enterAnimationSet != null) {
            this.enterAnimationSet.cancel();
        }
        if (this.fadeOutAnimation != null) {
            this.fadeOutAnimation.cancel();
        }
        if (this.growAnimation != null) {
            this.growAnimation.cancel();
        }
    }

    /**
     * AnimationSet(true) gives the children the set's linear interpolator. The alpha runs from 0
     * to 500 ms and the scale from 100 to 600 ms, so the end listener fires about 600 ms after
     * start. As with every getter here, the animation is built once, so a listener passed on a
     * later call is ignored and the first one stays attached.
     */
    public final Animation getEnterAnimation(Animation.AnimationListener animationListener) {
        if (this.enterAnimationSet == null) {
            this.enterAnimationSet = new AnimationSet(true);
            this.enterAnimationSet.setInterpolator(new LinearInterpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500L);
            this.enterAnimationSet.addAnimation(alphaAnimation);
            // Holds 0.9 during its 100 ms offset, then shrinks to 0.8 around its center;
            // fill-after keeps 0.8 until the end listener clears the animation.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 0.8f, 0.9f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500L);
            scaleAnimation.setStartOffset(100L);
            scaleAnimation.setFillAfter(true);
            this.enterAnimationSet.addAnimation(scaleAnimation);
            this.enterAnimationSet.setAnimationListener(animationListener);
        }
        return this.enterAnimationSet;
    }

    public final Animation getFadeOutAnimation(Animation.AnimationListener animationListener) {
        if (this.fadeOutAnimation == null) {
            this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            this.fadeOutAnimation.setInterpolator(new LinearInterpolator());
            this.fadeOutAnimation.setDuration(300L);
            this.fadeOutAnimation.setAnimationListener(animationListener);
        }
        return this.fadeOutAnimation;
    }

    /**
     * One repeat in reverse mode plays 0.2 to 1.0 and back, so the glow lasts 2 × 600 = 1200 ms
     * before its end listener hides it.
     */
    public final Animation getBlinkAnimation(Animation.AnimationListener animationListener) {
        if (this.blinkAnimation == null) {
            this.blinkAnimation = new AlphaAnimation(0.2f, 1.0f);
            this.blinkAnimation.setRepeatCount(1);
            this.blinkAnimation.setRepeatMode(Animation.REVERSE);
            this.blinkAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            this.blinkAnimation.setDuration(600L);
            this.blinkAnimation.setAnimationListener(animationListener);
        }
        return this.blinkAnimation;
    }

    public final Animation getGrowAnimation(Animation.AnimationListener animationListener) {
        if (this.growAnimation == null) {
            this.growAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.growAnimation.setInterpolator(new LinearInterpolator());
            this.growAnimation.setDuration(500L);
            this.growAnimation.setAnimationListener(animationListener);
        }
        return this.growAnimation;
    }

    /**
     * Starts at 1.2, where the pulse left cardImage, so the size runs on into the shrink without a
     * jump.
     */
    public final Animation getShrinkAnimation(Animation.AnimationListener animationListener) {
        if (this.shrinkAnimation == null) {
            this.shrinkAnimation = new ScaleAnimation(1.2f, 0.7f, 1.2f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.shrinkAnimation.setDuration(200L);
            this.shrinkAnimation.setInterpolator(new LinearInterpolator());
            this.shrinkAnimation.setAnimationListener(animationListener);
        }
        return this.shrinkAnimation;
    }

    /**
     * First step: 1.0 to 1.2 in 150 ms.
     */
    public final Animation getPulseInAnimation(Animation.AnimationListener animationListener) {
        if (this.pulseInAnimation == null) {
            this.pulseInAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.pulseInAnimation.setInterpolator(new LinearInterpolator());
            this.pulseInAnimation.setDuration(150L);
            this.pulseInAnimation.setAnimationListener(animationListener);
        }
        return this.pulseInAnimation;
    }

    public final void startEnterAnimation() {
        this.thumbImage.setVisibility(View.VISIBLE);
        this.thumbImage.startAnimation(getEnterAnimation(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                thumbImage.clearAnimation();
                revealImage.setVisibility(View.VISIBLE);
                // Shows the reveal image at 0.7, the size the grow animation starts from, while
                // the thumbnail fades out.
                revealImage.setScaleX(0.7f);
                revealImage.setScaleY(0.7f);
                startFadeOutAnimation();
            }
        }));
    }

    public final void startFadeOutAnimation() {
        this.thumbImage.setVisibility(View.VISIBLE);
        this.thumbImage.startAnimation(getFadeOutAnimation(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                thumbImage.setVisibility(View.GONE);
                startRevealAnimation();
            }
        }));
    }

    /**
     * Not part of the chain: nothing waits for this end, which only hides the glow.
     */
    public final void startGlowAnimation() {
        this.glowImage.setVisibility(View.VISIBLE);
        this.glowImage.startAnimation(getBlinkAnimation(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                glowImage.setVisibility(View.GONE);
            }
        }));
    }

    public final void startRevealAnimation() {
        this.revealImage.setVisibility(View.VISIBLE);
        this.revealImage.startAnimation(getGrowAnimation(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Final step: hides every view before reporting success.
                rootView.setVisibility(View.GONE);
                cardImage.setVisibility(View.GONE);
                revealImage.setVisibility(View.GONE);
                thumbImage.setVisibility(View.GONE);
                glowImage.setVisibility(View.GONE);
                if (completionCallback != null) {
                    completionCallback.onSuccess(null);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // ScaleAnimation multiplies the view's own scale, so the 0.7 set earlier is reset
                // to 1.0 here; otherwise the image would grow from 0.7 × 0.7 = 0.49 to 0.7 instead
                // of 0.7 to 1.0.
                revealImage.setScaleX(1.0f);
                revealImage.setScaleY(1.0f);
            }
        }));
    }

    /**
     * Its start listener also launches the thumbnail and glow branch, so two lines run at once
     * from here.
     */
    public final void startBigImageAnimation() {
        this.cardImage.setVisibility(View.VISIBLE);
        this.cardImage.startAnimation(getShrinkAnimation(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                cardImage.setVisibility(View.GONE);
                // Reached 150 + 200 = 350 ms into the chain, while the enter set is still running.
                ImageLoader.loadImage(context, card.getCardInfo().getBigImageUrl(), revealImage);
                revealImage.setScaleX(0.7f);
                revealImage.setScaleY(0.7f);
                revealImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Start the enter and glow animations shortly after the shrink begins
                ResourceUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnterAnimation();
                        startGlowAnimation();
                    }
                }, 40L);
            }
        }));
    }

    public final void startPulseInAnimation() {
        this.cardImage.setVisibility(View.VISIBLE);
        this.cardImage.startAnimation(getPulseInAnimation(new AnimationHelper.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Drops the pulse's transform, so the view no longer sits at 1.2.
                cardImage.clearAnimation();
                startBigImageAnimation();
            }
        }));
    }

    /**
     * Glide loads asynchronously, so the pulse may start before the source image appears.
     */
    public final void showCard() {
        ImageLoader.loadImage(this.context, this.sourceCard.getCardInfo().getBigImageUrl(), this.cardImage);
        this.rootView.setVisibility(View.VISIBLE);
        startPulseInAnimation();
    }
}
