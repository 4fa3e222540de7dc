/*
 * Custom view that shows a panel with six icons placed on a circle through ConstraintLayout circle
 * constraints, and plays a call animation on demand. startAnimation resets the icons and spins
 * them two full turns over 4 s. It then pulls them to the center over 1.5 s, notifies the callback
 * and restores the layout a second later. Each icon's tag holds its base angle, which
 * refreshLayout sets after the first layout and which restoreLayout and rotateBy read. callType
 * decides the selected state of the panel and icons.
 */
package cn.talrolor.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

/**
 * 通话盘页面
 *
 */
public class CallPanelView extends BaseAppView {

    /**
     * Notified once the shrink animation ends, before the icons are restored.
     */
    public interface Callback {
        void onFinished();
    }

    /**
     * callType value that marks the panel and icons as selected; any other value unselects them.
     */
    public static final int TYPE_FREE = 1;
    public int callType;
    /**
     * True from the start of the rotation until the shrink ends; startAnimation ignores calls
     * while it is set.
     */
    public boolean animating;

    public ImageView panel;

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public ImageView icon5;
    public ImageView icon6;

    /**
     * Circle radius in pixels for the icons: half the panel width after the first layout, and 0
     * until then.
     */
    public int radius;


    public Callback callback;

    public CallPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallPanelView);
        // 0 when unset, which is not TYPE_FREE.
        callType = typedArray.getInt(R.styleable.CallPanelView_call_type, 0);
        typedArray.recycle();

        // Needs the panel and all six icons already found, since updateSelection touches each of
        // them.
        updateSelection();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        panel = findViewById(R.id.iv_panel);

        icon1 = findViewById(R.id.iv_icon_1);
        icon2 = findViewById(R.id.iv_icon_2);
        icon3 = findViewById(R.id.iv_icon_3);
        icon4 = findViewById(R.id.iv_icon_4);
        icon5 = findViewById(R.id.iv_icon_5);
        icon6 = findViewById(R.id.iv_icon_6);
        // Each icon's tag keeps its start angle from XML, so an animation may start before the
        // first layout.
        for (ImageView icon : new ImageView[]{icon1, icon2, icon3, icon4, icon5, icon6}) {
            // The cast assumes each icon's parent is a ConstraintLayout.
            icon.setTag(((ConstraintLayout.LayoutParams) icon.getLayoutParams()).circleAngle);
        }

        // The view listens to its own clicks only when ResourceUtils.isClickEnabled is true;
        // onClick itself just defers to the base class.
        if (ResourceUtils.isClickEnabled()) {
            setOnClickListener(this);
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run for the first layout pass only, so
                // later size changes do not update radius; for example, a 300 px wide panel gives
                // a radius of 150.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                radius = panel.getWidth() / 2;
                refreshLayout();
            }
        });
    }

    /**
     * Puts every icon at the current radius and records its current circleAngle in its tag, so the
     * angle the icon has now becomes the base for restoreLayout and rotateBy.
     */
    public final void refreshLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon1.getLayoutParams();
        layoutParams.circleRadius = radius;
        // Each icon's tag stores its layout angle from XML as a Float; restoreLayout and rotateBy
        // cast it back.
        icon1.setTag(layoutParams.circleAngle);
        icon1.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon2.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon2.setTag(layoutParams.circleAngle);
        icon2.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon3.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon3.setTag(layoutParams.circleAngle);
        icon3.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon4.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon4.setTag(layoutParams.circleAngle);
        icon4.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon5.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon5.setTag(layoutParams.circleAngle);
        icon5.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon6.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon6.setTag(layoutParams.circleAngle);
        icon6.setLayoutParams(layoutParams);
    }

    /**
     * All seven views share one selected state, which is true only when callType equals TYPE_FREE.
     */
    public final void updateSelection() {
        panel.setSelected(callType == TYPE_FREE);
        icon1.setSelected(callType == TYPE_FREE);
        icon2.setSelected(callType == TYPE_FREE);
        icon3.setSelected(callType == TYPE_FREE);
        icon4.setSelected(callType == TYPE_FREE);
        icon5.setSelected(callType == TYPE_FREE);
        icon6.setSelected(callType == TYPE_FREE);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_call_panel;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Sets each icon back to the base angle in its tag and to the full radius, undoing both
     * rotation and shrinking; the tag must hold a Float, or the cast throws.
     */
    public final void restoreLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon1.getLayoutParams();
        layoutParams.circleAngle = (float) icon1.getTag();
        layoutParams.circleRadius = radius;
        icon1.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon2.getLayoutParams();
        layoutParams.circleAngle = (float) icon2.getTag();
        layoutParams.circleRadius = radius;
        icon2.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon3.getLayoutParams();
        layoutParams.circleAngle = (float) icon3.getTag();
        layoutParams.circleRadius = radius;
        icon3.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon4.getLayoutParams();
        layoutParams.circleAngle = (float) icon4.getTag();
        layoutParams.circleRadius = radius;
        icon4.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon5.getLayoutParams();
        layoutParams.circleAngle = (float) icon5.getTag();
        layoutParams.circleRadius = radius;
        icon5.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon6.getLayoutParams();
        layoutParams.circleAngle = (float) icon6.getTag();
        layoutParams.circleRadius = radius;
        icon6.setLayoutParams(layoutParams);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // A second call while the sequence runs is ignored rather than restarting it.
        if (isAnimating()) {
            return;
        }

        // Restoring first makes the spin start from the base angles and full radius, even if a
        // previous run left the icons shrunk.
        restoreLayout();
        startRotation();
    }

    /**
     * 开始旋转动画
     */
    public final void startRotation() {
        // Animates 0 to 720 degrees linearly over 4000 ms, which is two full turns at 180 degrees
        // per second; each frame passes the total angle so far, not a step, to rotateBy.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 720f);
        valueAnimator.setDuration(4000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateBy((float) animation.getAnimatedValue());
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restoring at the end puts each icon back on its exact base angle before the
                // radius starts shrinking.
                restoreLayout();
                startShrinkAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        valueAnimator.start();
    }

    public final void startShrinkAnimation() {
        // Counts the radius down from its current value to 0 over 1500 ms with the default
        // interpolator, drawing every icon inward to the circle's center.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(radius, 0);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setIconRadius((int) animation.getAnimatedValue());
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared before the callback, so a startAnimation call made from the
                // callback is not ignored.
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }

                // The icons stay collapsed for 1000 ms after the callback, then return to their
                // base angles and full radius.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreLayout();
                    }
                }, 1000);
            }
        });
        valueAnimator.start();
    }

    /**
     * 设置选择类型
     *
     * @param callType
     */
    public void setCallType(int callType) {
        this.callType = callType;
        updateSelection();
    }

    /**
     * 设置完成动画的回调
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        // Only one callback is kept; a later call replaces it, and null turns notification off.
        this.callback = callback;
    }

    /**
     * 将每个图标从初始角度旋转给定的角度
     *
     * @param arc 旋转的角度
     */
    public final void rotateBy(float arc) {
        // Adds arc to each icon's base angle from its tag and wraps at 360; for example, a base of
        // 60 with arc 330 gives 390 % 360 = 30 degrees.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon1.getLayoutParams();
        layoutParams.circleAngle = ((float) icon1.getTag() + arc) % 360.0f;
        icon1.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon2.getLayoutParams();
        layoutParams.circleAngle = ((float) icon2.getTag() + arc) % 360.0f;
        icon2.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon3.getLayoutParams();
        layoutParams.circleAngle = ((float) icon3.getTag() + arc) % 360.0f;
        icon3.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon4.getLayoutParams();
        layoutParams.circleAngle = ((float) icon4.getTag() + arc) % 360.0f;
        icon4.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon5.getLayoutParams();
        layoutParams.circleAngle = ((float) icon5.getTag() + arc) % 360.0f;
        icon5.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon6.getLayoutParams();
        layoutParams.circleAngle = ((float) icon6.getTag() + arc) % 360.0f;
        icon6.setLayoutParams(layoutParams);
    }

    /**
     * Sets the same radius on all six icons without touching their angles or the radius field, so
     * restoreLayout can still return them to the full radius.
     */
    public final void setIconRadius(int radius) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon1.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon1.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon2.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon2.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon3.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon3.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon4.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon4.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon5.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon5.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) icon6.getLayoutParams();
        layoutParams.circleRadius = radius;
        icon6.setLayoutParams(layoutParams);
    }
}
