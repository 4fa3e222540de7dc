/*
 * Plays a card swap sequence over four image views. An effect spins and fades, the front card's
 * big image shrinks away, the back card's image scales in with a badge pop, and a final effect
 * grows before the root, card and effect views are hidden and the listener is told of success.
 * bind stores the views, cards and listener and starts the chain at once, so these fields are set
 * only through bind before any play method runs. Each step starts the next from an animation
 * listener or a delayed post on the main handler. Animations are built lazily and cached in
 * fields, which cancelAnimations stops.
 */
package app.card.flow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import cn.talrolor.common.data.model.game.CardDto;
import cn.huidukeji.summonstrike.R;

/**
 * class:卡牌换装效果动画
 */
public class CardRevealAnimator implements AnimationHelper {

    /**
     * These cards supply the big image URLs: frontCard fills bigImage and backCard fills
     * backImage.
     */
    public CardDto frontCard;
    public CardDto backCard;
    /**
     * Receives onSuccess with a new empty Object after the final effect has been held on screen; a
     * null listener is skipped.
     */
    public ResponseCallback listener;
    public ImageView bigImage;
    public ImageView effectImage;
    public ImageView badgeImage;
    public ImageView backImage;
    public View rootView;
    public Context context;


    /**
     * Cached animations, each built by its getter on first use and reused afterwards.
     */
    public AnimationSet rotateSet;//旋转动画
    public ScaleAnimation scaleAnim;//效果
    public ScaleAnimation bigShrinkAnim;//缩小到中间
    public ScaleAnimation backScaleInAnim;//放大效果
    public AnimationSet badgeFadeSet;//徽章
    public ScaleAnimation effectScaleAnim;//效果放大

    public CardRevealAnimator() {
    }

    /**
     * 初始化视图
     *
     * @param view        容器
     * @param bigImage    大图视图
     * @param backImage   背面的卡牌
     * @param badgeImage  徽章
     * @param effectImage 特效视图
     */
    @Override
    public void bind(Activity activity,View view, ImageView bigImage, ImageView backImage, ImageView badgeImage, ImageView effectImage, CardDto frontCard, CardDto backCard,
                     ResponseCallback listener, View... extras) {
        this.rootView = view;
        this.bigImage = bigImage;
        this.backImage = backImage;
        this.badgeImage = badgeImage;
        this.effectImage = effectImage;
        this.frontCard = frontCard;
        this.backCard = backCard;
        this.listener = listener;
        this.context = activity;
        loadImagesAndShow();
    }


    /**
     * 取消所有动画
     */
    public void cancelAnimations() {
        // A field that is still null was never built by its getter, so there is nothing to cancel
        // for it.
        if (rotateSet != null) {
            rotateSet.cancel();
        }
        if (scaleAnim != null) {
            scaleAnim.cancel();
        }
        if (bigShrinkAnim != null) {
            bigShrinkAnim.cancel();
        }
        if (backScaleInAnim != null) {
            backScaleInAnim.cancel();
        }
        if (badgeFadeSet != null) {
            badgeFadeSet.cancel();
        }
        if (effectScaleAnim != null) {
            effectScaleAnim.cancel();
        }
    }

    /**
     * 旋转特效动画
     */
    public final AnimationSet getRotateSet() {
        if (rotateSet == null) {
            rotateSet = new AnimationSet(false);
            //旋转
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            // Rotates 90 degrees about the view's centre over 1800 ms, playing together with the
            // fade below because neither has a start offset.
            rotateAnimation.setDuration(1800);
            rotateAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);

                }
            });
            rotateSet.addAnimation(rotateAnimation);
            //消失
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
            // The effect fades to 10 percent opacity over the same 1800 ms as the rotation.
            alphaAnimation.setDuration(1800);
            alphaAnimation.setAnimationListener(new SimpleAnimationListener() {
             @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    // Starts the big image shrinking about 1000 ms into the 1800 ms fade, while
                    // the effect is still spinning.
                    ResourceUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shrinkBigImage();//角色慢慢消失
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);

                }
            });
            rotateSet.addAnimation(alphaAnimation);
            rotateSet.setInterpolator(new LinearInterpolator());
            rotateSet.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // When the spin set ends, the effect view is hidden and its drawable is
                    // cleared.
                    effectImage.setVisibility(View.GONE);
                    effectImage.setImageDrawable(null);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);


                }
            });
        }
        return rotateSet;
    }
    /**
     * 徽章特效动画
     */
    public final AnimationSet getBadgeFadeSet() {
        if (badgeFadeSet == null) {
            badgeFadeSet = new AnimationSet(false);
            //放大

            ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            // The badge grows from zero to full size about its centre, and the fade is offset by
            // this scale's 400 ms so it follows the growth.
            scaleAnimation1.setDuration(400);
            badgeFadeSet.addAnimation(scaleAnimation1);
            //消失
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            alphaAnimation.setStartOffset(scaleAnimation1.getDuration());
            badgeFadeSet.addAnimation(alphaAnimation);
            badgeFadeSet.setDuration(700);
            badgeFadeSet.setInterpolator(new LinearInterpolator());
        }
        return badgeFadeSet;
    }



    /**
     * 放大效果
     */
    public final ScaleAnimation getEffectScaleAnim(SimpleAnimationListener listener) {
        // The listener is attached only when the animation is first built. Later calls return the
        // cached instance and ignore the listener argument, and the back and shrink getters behave
        // the same way.
        if (effectScaleAnim == null) {
            effectScaleAnim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            effectScaleAnim.setDuration(500);
            effectScaleAnim.setAnimationListener(listener);
            effectScaleAnim.setInterpolator(new LinearInterpolator());
        }
        return effectScaleAnim;
    }

    /**
     * 卡牌背面
     */
    public final ScaleAnimation getBackScaleInAnim(SimpleAnimationListener listener) {
        if (backScaleInAnim == null) {
            backScaleInAnim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            backScaleInAnim.setDuration(300);
            backScaleInAnim.setAnimationListener(listener);
            backScaleInAnim.setInterpolator(new LinearInterpolator());
        }
        return backScaleInAnim;
    }

    /**
     * 角色慢慢消失
     */
    public final ScaleAnimation getBigShrinkAnim(SimpleAnimationListener listener) {
        if (bigShrinkAnim == null) {
            bigShrinkAnim = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            bigShrinkAnim.setDuration(300);
            bigShrinkAnim.setAnimationListener(listener);
            bigShrinkAnim.setInterpolator(new LinearInterpolator());
        }
        return bigShrinkAnim;
    }

    /**
     * 播放第一个动画
     */
    public final void startRotateEffect() {
        effectImage.setVisibility(View.VISIBLE);
        effectImage.startAnimation(getRotateSet());
    }

    /**
     * 徽章动画
     */
    public final void playBadgeAnim() {
        AnimationSet animationSet = getBadgeFadeSet();
        badgeImage.startAnimation(animationSet);
    }



    /**
     * 播放特效
     */
    public final void playEffectIn() {
        // Swaps the effect view to the final effect image before growing it from zero size over
        // 500 ms.
        effectImage.setImageResource(R.mipmap.zhuanghuan_3);
        ScaleAnimation effectScaleAnim = getEffectScaleAnim(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                effectImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Holds the finished effect on screen for 1500 ms, then hides the root, both card
                // images and the effect view before reporting success; the badge view is left as
                // it is.
                ResourceUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setVisibility(View.GONE);
                        bigImage.setVisibility(View.GONE);
                        backImage.setVisibility(View.GONE);
                        effectImage.setVisibility(View.GONE);
                        if (listener!=null){
                            listener.onSuccess(new Object());
                        }
                    }
                },1500);
            }
        });
        effectImage.startAnimation(effectScaleAnim);
    }


    /**
     * 卡牌背面放大显示
     */
    public final void fadeOutBack() {
        // The back image stays invisible through the 200 ms start offset and appears only in
        // onAnimationStart, so it never shows at full size before scaling in.
        backImage.setVisibility(View.INVISIBLE);
        ScaleAnimation scaleAnimation = getBackScaleInAnim(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                backImage.setVisibility(View.VISIBLE);
                // The final effect begins at the same moment as the back card's scale-in.
                playEffectIn();//弹出效果
            }
        });
        scaleAnimation.setStartOffset(200);
        backImage.startAnimation(scaleAnimation);
    }



    /**
     * 角色慢慢消失
     */
    public final void shrinkBigImage() {
        // This runs about 1000 ms after the spin starts and lasts 300 ms. When it ends, the badge
        // starts at once and the back card starts after its 200 ms offset.
        ScaleAnimation scaleAnimation = getBigShrinkAnim(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the view's layout space while stopping the full-size image from
                // showing again once the scale no longer applies.
                bigImage.setVisibility(View.INVISIBLE);
                fadeOutBack();//牌背放大
                playBadgeAnim();//徽章动画

            }
        });
        bigImage.startAnimation(scaleAnimation);

    }

    /**
     * 加载图片，启动第一个动画
     */
    public final void loadImagesAndShow() {
        // Both images are requested before anything animates; each card must carry card info, or
        // this dereference throws before the root view is shown.
        ImageLoader.load(context,frontCard.getCardInfo().getBigImageUrl(),bigImage);
        ImageLoader.load(context,backCard.getCardInfo().getBigImageUrl(),backImage);

        bigImage.setVisibility(View.VISIBLE);
        bigImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The back image starts hidden and is revealed only by the scale-in in fadeOutBack.
        backImage.setVisibility(View.INVISIBLE);
        backImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        effectImage.setImageResource(R.mipmap.zhuanghuan_1);
        badgeImage.setImageResource(R.mipmap.zhuanghuan_2);
        rootView.setVisibility(View.VISIBLE);

        //让动画走起来~
        startRotateEffect();
    }


}
