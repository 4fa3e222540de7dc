package cn.brivirix.shoppinganim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * "Add to cart" animation: a copy of the start view's image flies along an arc to the end view,
 * shrinking as it goes, in the window that holds the start view. Built with Builder and started
 * with start(); the listener hears onAnimStart() when the flight starts and onAnimEnd() when it has
 * landed.
 */
public class AnimManager {

    /**
     * Shape of the flying image: BIG_CIRCLE is a circle the size of the start view.
     */
    public enum AnimModule {
        BIG_CIRCLE
    }

    public interface AnimListener {
        /**
         * The flight starts.
         */
        void onAnimStart(AnimManager animManager);

        /**
         * The flight has ended; the flying image is gone.
         */
        void onAnimEnd(AnimManager animManager);
    }

    public Activity activity;
    public long duration;
    public AnimModule module;
    public View startView;
    public View endView;
    public AnimListener listener;
    public String imageUrl;

    /**
     * Scale of the image when it lands.
     */
    public static final float END_SCALE = 0.3f;

    /**
     * Builder.
     */
    public static class Builder {
        public Activity activity;
        public long duration = 1000L;
        public AnimModule module = AnimModule.BIG_CIRCLE;
        public View startView;
        public View endView;
        public AnimListener listener;
        public String imageUrl;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimModule(AnimModule module) {
            this.module = module;
            return this;
        }

        /**
         * Where the flight starts.
         */
        public Builder setStartView(View startView) {
            this.startView = startView;
            return this;
        }

        /**
         * Where it lands.
         */
        public Builder setEndView(View endView) {
            this.endView = endView;
            return this;
        }

        public Builder setListener(AnimListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Image of the flying view; without one the start view's drawable is used.
         */
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public AnimManager build() {
            AnimManager manager = new AnimManager();
            manager.activity = activity;
            manager.duration = duration;
            manager.module = module;
            manager.startView = startView;
            manager.endView = endView;
            manager.listener = listener;
            manager.imageUrl = imageUrl;
            return manager;
        }
    }

    /**
     * Starts the flight from the centre of the start view to the centre of the end view.
     */
    public void start() {
        final ViewGroup root = (ViewGroup) startView.getRootView();
        int[] rootLocation = new int[2];
        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        startView.getLocationOnScreen(startLocation);
        endView.getLocationOnScreen(endLocation);

        final int size = Math.max(1, Math.min(startView.getWidth(), startView.getHeight()));
        final float startX = startLocation[0] - rootLocation[0] + startView.getWidth() / 2f - size / 2f;
        final float startY = startLocation[1] - rootLocation[1] + startView.getHeight() / 2f - size / 2f;
        final float endX = endLocation[0] - rootLocation[0] + endView.getWidth() / 2f - size / 2f;
        final float endY = endLocation[1] - rootLocation[1] + endView.getHeight() / 2f - size / 2f;
        // The arc's control point lies above the higher end, so the image rises before it falls.
        final float controlX = (startX + endX) / 2f;
        final float controlY = Math.min(startY, endY) - size;

        final ImageView flyView = new ImageView(activity);
        flyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (module == AnimModule.BIG_CIRCLE) {
            flyView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            flyView.setClipToOutline(true);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(imageUrl).into(flyView);
        } else if (startView instanceof ImageView) {
            flyView.setImageDrawable(((ImageView) startView).getDrawable());
        }
        root.addView(flyView, new FrameLayout.LayoutParams(size, size));
        flyView.setTranslationX(startX);
        flyView.setTranslationY(startY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                flyView.setTranslationX(u * u * startX + 2 * u * t * controlX + t * t * endX);
                flyView.setTranslationY(u * u * startY + 2 * u * t * controlY + t * t * endY);
                float scale = 1 - (1 - END_SCALE) * t;
                flyView.setScaleX(scale);
                flyView.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimStart(AnimManager.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(flyView);
                if (listener != null) {
                    listener.onAnimEnd(AnimManager.this);
                }
            }
        });
        animator.start();
    }
}
