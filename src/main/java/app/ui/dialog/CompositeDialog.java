/*
 * Runs a non-cancelable, full-screen animation made of five images: two slow spins in opposite
 * directions, a faster spin, a repeating grow-from-nothing pulse and a repeating fade. Each getter
 * builds its animation on first use and keeps it in a field, so later calls reuse one instance.
 * Callers start everything with startAllAnims after initViews has found the images, and later call
 * requestStop. The faster spin checks that flag on each repeat. onDismiss clears and cancels all
 * five animations.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.talrolor.quicklibrary.R;

public class CompositeDialog extends BaseDialog {
    public ImageView reverseSpinImage;
    public ImageView spinImage;
    public ImageView finishSpinImage;
    public ImageView pulseImage;
    public ImageView fadeImage;
    public Animation reverseSpinAnim;
    public Animation spinAnim;
    /**
     * Set by requestStop. In this class it is read only by the finishing spin's repeat handler, so
     * a stop never cuts a turn short.
     */
    public boolean stopRequested;
    /**
     * A free slot for callers, exposed through getTag and setTag. This class never reads it.
     */
    public Object tag;

    public CompositeDialog(@NonNull Activity activity) {
        super(activity);
        stopRequested = false;
        // The back key can't close it. It ends through the stop flag or an explicit dismiss.
        setCancelable(false);
    }

    /**
     * Static accessor that the anonymous listener in getFinishSpinAnim uses.
     */
    public static boolean isStopRequested(CompositeDialog dialog) {
        return dialog.stopRequested;
    }

    public final Animation getReverseSpinAnim() {
        if (reverseSpinAnim == null) {
            // Turns from 0 to -360 degrees around the image centre, one turn per 9000 ms,
            // repeating forever at constant speed.
            reverseSpinAnim = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            reverseSpinAnim.setDuration(9000L);
            reverseSpinAnim.setRepeatCount(Animation.INFINITE);
            reverseSpinAnim.setInterpolator(new LinearInterpolator());
        }
        return reverseSpinAnim;
    }

    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(R.color.translucent_60_black);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        this.reverseSpinImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_image_1);
        this.spinImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_image_2);
        this.finishSpinImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_image_4);
        this.pulseImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_image_5);
        this.fadeImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_image_6);
    }

    public Animation getSpinAnim() {
        if (spinAnim == null) {
            // Mirror of the reverse spin, with the same 9000 ms turn and pivot, but turning
            // clockwise.
            this.spinAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.spinAnim.setDuration(9000L);
            this.spinAnim.setRepeatCount(Animation.INFINITE);
            this.spinAnim.setInterpolator(new LinearInterpolator());
        }
        return this.spinAnim;
    }

    public Animation finishSpinAnim;

    public Animation getFinishSpinAnim() {
        if (this.finishSpinAnim == null) {
            this.finishSpinAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // 360 * 10 gives 3600 ms per turn, two and a half times faster than the 9000 ms spins.
            this.finishSpinAnim.setDuration(360L * 10);
            this.finishSpinAnim.setInterpolator(new LinearInterpolator());
            this.finishSpinAnim.setRepeatCount(Animation.INFINITE);
            this.finishSpinAnim.setAnimationListener(new Animation.AnimationListener() {
                // once a stop was requested, the spin ends on its next repeat and the dialog closes
                public void onAnimationRepeat(Animation animation) {
                    // For example, if requestStop comes 1000 ms into a 3600 ms turn, this check
                    // fires 2600 ms later and cancels.
                    if (isStopRequested(CompositeDialog.this)) {
                        animation.cancel();
                    }
                }


                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }
            });
        }
        return this.finishSpinAnim;
    }

    public Animation pulseAnim;

    public Animation getPulseAnim() {
        if (this.pulseAnim == null) {
            // Grows from nothing to full size around the centre every 900 ms, then restarts from
            // zero rather than reversing.
            this.pulseAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.pulseAnim.setDuration(900L);
            this.pulseAnim.setRepeatCount(Animation.INFINITE);
            this.pulseAnim.setRepeatMode(Animation.RESTART);
            this.pulseAnim.setInterpolator(new LinearInterpolator());
        }
        return this.pulseAnim;
    }


    public Animation fadeAnim;

    public Animation getFadeAnim() {
        if (this.fadeAnim == null) {
            // Fades from opaque to invisible every 900 ms, then jumps back to opaque.
            this.fadeAnim = new AlphaAnimation(1.0f, 0.0f);
            this.fadeAnim.setDuration(900L);
            this.fadeAnim.setRepeatCount(Animation.INFINITE);
            this.fadeAnim.setRepeatMode(Animation.RESTART);
            this.fadeAnim.setInterpolator(new LinearInterpolator());
        }
        return this.fadeAnim;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void onContentShown() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each view is cleared before its animation is cancelled. The getters build any animation
        // not yet created rather than returning null.
        reverseSpinImage.clearAnimation();
        getReverseSpinAnim().cancel();
        spinImage.clearAnimation();
        getSpinAnim().cancel();
        finishSpinImage.clearAnimation();
        getFinishSpinAnim().cancel();
        pulseImage.clearAnimation();
        getPulseAnim().cancel();
        fadeImage.clearAnimation();
        getFadeAnim().cancel();
        // The base dismiss handling runs only after every animation is stopped.
        super.onDismiss(dialog);
    }

    public void requestStop() {
        // Takes effect only at the finishing spin's next repeat, not immediately.
        stopRequested = true;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void startAllAnims() {
        // Needs the image fields from initViews. Each call restarts the views with the same cached
        // animation objects.
        reverseSpinImage.startAnimation(getReverseSpinAnim());
        spinImage.startAnimation(getSpinAnim());
        finishSpinImage.startAnimation(getFinishSpinAnim());
        pulseImage.startAnimation(getPulseAnim());
        fadeImage.startAnimation(getFadeAnim());
    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_composite;
    }

}
