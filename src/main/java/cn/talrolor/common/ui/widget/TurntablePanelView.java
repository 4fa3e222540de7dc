/*
 * Runs a prize wheel: eight award cells sit on a circle around a panel image, and a pointer spins
 * over them. The draw button only notifies DrawCallback. rotate(..., true) starts an endless spin,
 * which stops only after setTargetIndex has been called and five repeats have passed.
 * onAnimationEnd then runs a final rotation of targetIndex times 45 degrees. isAnimating and
 * repeatCount are kept by the animation callbacks and block overlapping rotations.
 */
package cn.talrolor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.util.ResourceUtils;

import app.common.Logger;

import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

import java.util.Arrays;
import java.util.List;

public class TurntablePanelView extends BaseAppView implements Animation.AnimationListener {

    /**
     * Fixed-size list in cell order 1 to 8. Index i matches prize i in setPrizes and the value
     * given to setTargetIndex.
     */
    public List<TurntableAwardsView> awardViews;
    public ImageView panelImageView;
    public ImageView pointerImageView;
    @Nullable
    public DrawCallback callback;
    @Nullable
    public DrawAnimationListener drawAnimationCallback;

    /**
     * -1 means the prize is not known yet. A repeating rotate resets it to -1.
     */
    public int targetIndex = -1;
    public int repeatCount = 0;
    public boolean isAnimating;

    public TurntablePanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        panelImageView = findViewById(R.id.iv_panel);
        pointerImageView = findViewById(R.id.iv_pointer);
        awardViews = Arrays.asList(
                findViewById(R.id.view_award_1),
                findViewById(R.id.view_award_2),
                findViewById(R.id.view_award_3),
                findViewById(R.id.view_award_4),
                findViewById(R.id.view_award_5),
                findViewById(R.id.view_award_6),
                findViewById(R.id.view_award_7),
                findViewById(R.id.view_award_8)
        );

        findViewById(R.id.iv_draw).setOnClickListener(this);
        // Widths are 0 before the first layout, so layoutAwards waits for the first global layout.
        // The listener removes itself so the positioning runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutAwards();
            }
        });
    }

    /**
     * Drops both listeners so no further draw or animation events are delivered.
     */
    public void clearCallbacks(){
        if (callback != null){
            callback = null;
        }
        if (drawAnimationCallback != null){
            drawAnimationCallback = null;
        }
    }

    /**
     * 布局位置
     */
    public final void layoutAwards(){
        // Example: a 334 px panel gives a radius of 83 (integer division) and a 25 px image, while
        // a 668 px panel gives 167 and 50.
        int circleRadius = panelImageView.getWidth() / 4;
        int imageWidth = panelImageView.getWidth() * 25 / 334;

        for (TurntableAwardsView awardsView : awardViews) {
            awardsView.setAwardImageWidth(imageWidth);
            // The cast assumes each cell's parent is a ConstraintLayout. Only the circle radius is
            // set here; the centre and angle stay as the layout defines them.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) awardsView.getLayoutParams();
            params.circleRadius = circleRadius;
            awardsView.setLayoutParams(params);
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_turntable_panel;
    }

    public void setPrizes(List<PrizeInfoDto> prizeList) {

        // Stops at the shorter list: extra prizes are ignored, and unused cells keep their
        // previous content. A null list throws.
        for (int i = 0; i < prizeList.size() && i < awardViews.size(); i++) {

            PrizeInfoDto prizeInfoDto = prizeList.get(i);

            TurntableAwardsView awardsView = awardViews.get(i);
            awardsView.setAwardName(prizeInfoDto.getPrizeName());
            awardsView.setAwardImage(prizeInfoDto.getImageUrl());
        }
    }

    public void setTargetIndex(int targetIndex) {

        // The valid range of 0 to 7 matches the eight cells.
        if (targetIndex < 0 || targetIndex >= 8) {
            throw new IllegalArgumentException("中奖位置超出范围！");
        }

        this.targetIndex = targetIndex;
    }

    public void rotate(int degrees, boolean isRepeat) {

        // A call during a running spin is dropped silently.
        if (isAnimating()) {
            return;
        }

        // Checked before a repeating call replaces degrees, so even repeating calls need a
        // multiple of 45. For example, 90 passes and 100 throws.
        if (degrees % 45 != 0) {
            throw new IllegalArgumentException("旋转的角度必须是45°的倍数");
        }

        if (isRepeat) {
            degrees = 360; // 标准的动画是从0°到360°
            targetIndex = -1; // a new spin stops only once its own prize is known
        }

        // 2 ms per degree: one endless turn of 360° takes 720 ms, and a final 135° takes 270 ms.
        long duration = 2 * degrees;
        // Spins the pointer about its own centre. Each animation starts from 0°, so the final
        // rotation of targetIndex times 45 lands on an absolute angle, and fillAfter holds it
        // there.
        RotateAnimation animation = new RotateAnimation(0, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        if (isRepeat) {
            animation.setRepeatCount(Animation.INFINITE);
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(this);

        // Removes any queued clearAnimationTask so it cannot snap the pointer back during the new
        // spin.
        ResourceUtils.getHandler().removeCallbacks(clearAnimationTask);
        pointerImageView.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.info(TAG, "onAnimationStart()");

        // The flag is set when the animation starts, not in rotate.
        isAnimating = true;
        repeatCount = 0;

        if (drawAnimationCallback != null) {
            drawAnimationCallback.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.info(TAG, "onAnimationEnd()");

        // Cleared before the possible follow-up rotate, whose isAnimating guard would otherwise
        // drop it.
        isAnimating = false;
        repeatCount = 0;

        // An ended endless spin with a target chains the final rotation, whose repeat count is 0,
        // so the end listener is told only after that. With targetIndex 0, no final rotation runs
        // and the listener is told straight away. The listener's onAnimationStart fires for both
        // phases.
        if (animation.getRepeatCount() == Animation.INFINITE && targetIndex > 0) {
            rotate(targetIndex * 45, false);

        }  else if (drawAnimationCallback != null) {
            drawAnimationCallback.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Logger.info(TAG, "onAnimationRepeat()");
        repeatCount++;

        // Example: a target set during the spin cancels it on the fifth repeat, at least 3.6 s in.
        // A target set later cancels at the next repeat, since repeatCount keeps growing.
        if (targetIndex != -1 && repeatCount >= 5) {
            animation.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_draw:
                if (callback != null) {
                    callback.onDraw();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the animation drops the fillAfter angle, so the pointer shows its unrotated image.
     */
    public final Runnable clearAnimationTask = new Runnable() {
        @Override
        public void run() {
            pointerImageView.clearAnimation();
        }
    };

    /**
     * 开始抽奖回调
     */
    public void setCallback(DrawCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始转动动画监听
     */
    public void setDrawAnimationCallback(DrawAnimationListener drawAnimationCallback) {
        this.drawAnimationCallback = drawAnimationCallback;
    }

    public interface DrawCallback {
        /**
         * 开始抽奖
         */
        void onDraw();
    }

    /**
     * Repeats are never forwarded to this listener; its repeat method is a final no-op.
     */
    public static abstract class DrawAnimationListener implements Animation.AnimationListener {

        @Override
        public abstract void onAnimationStart(Animation animation);

        @Override
        public abstract void onAnimationEnd(Animation animation);

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
}
