package app.card.flow;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.base.response.ResponseCallback;
import cn.talrolor.common.data.model.game.CardDto;

/**
 * A card transform animation: bind takes the views and both cards and starts it, the listener
 * hears onSuccess when it is over; cancelAnimations stops it.
 */
public interface AnimationHelper {

    void bind(Activity activity, View view, ImageView bigImage, ImageView backImage, ImageView badgeImage, ImageView effectImage,
              CardDto frontCard, CardDto backCard, ResponseCallback listener, View... extras);

    void cancelAnimations();

    /**
     * Animation listener with empty methods, so a subclass overrides only what it needs.
     */
    abstract class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
