/*
 * Checks that both reveal animators play on the transform screen's views, hide the shadow view
 * again and call back once, and that the shrink scales evenly. The test logs in and opens
 * CardTransformActivity. It loads the card list from the test server and takes the first card as
 * the normal one and the last as the super card. Each animator is bound to the same views and
 * cards, then the main looper runs five seconds ahead so the whole animation finishes before the
 * checks.
 */
package app.card.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.api.mapi.MapiRequests;
import app.base.response.ResponseCallback;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.ui.activity.CardTransformActivity;
import testing.AppTest;

/** The card reveal of the transform screen: the animation plays on the screen's views and then calls back. */
public class CardRevealAnimatorTest extends AppTest {

    @Test
    public void revealPlaysOnTheTransformViewsThenCallsBack() {
        login();
        CardTransformActivity screen = Robolectric.buildActivity(CardTransformActivity.class, new Intent()).setup().get();
        // The test relies on the last listed card being a super card, which is checked just below.
        List<CardDto> cards = request(screen, MapiRequests.getInstance()::getCardList, ParameterDto.getParamDto());
        CardDto normal = cards.get(0);
        CardDto superCard = cards.get(cards.size() - 1);
        assertTrue(superCard.getCardInfo().isSuperCard());

        // The screen's own transformer, asserted to be a pulse animator, and a plain
        // CardRevealAnimator go through the same checks.
        AnimationHelper[] animators = {screen.getTransformer(), new CardRevealAnimator()};
        assertTrue(animators[0] instanceof CardPulseRevealAnimator);
        for (AnimationHelper animator : animators) {
            // A one-element array lets the anonymous callback increment the count.
            int[] done = {0};
            animator.bind(screen, screen.shadowView, screen.superCardImage, screen.normalCardImage, screen.boardImage,
                    screen.lightImage, superCard, normal, new ResponseCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            done[0]++;
                        }
                    });
            // The shadow view is already visible right after bind, before any looper time passes.
            assertEquals(View.VISIBLE, screen.shadowView.getVisibility());
            // Five seconds of main-looper time runs every posted animation step; the callback must
            // fire exactly once and the shadow view must end GONE.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(1, done[0]);
            assertEquals(View.GONE, screen.shadowView.getVisibility());
        }
        // the source card shrinks evenly to 0.7, not into its mirror image
        Animation shrink = screen.getTransformAnimator().shrinkAnimation;
        Transformation end = new Transformation();
        // Sampling at start time plus duration gives the final frame; its 3x3 matrix must scale
        // both axes by 0.7, and a negative X scale would mean a mirror.
        shrink.getTransformation(shrink.getStartTime() + shrink.getDuration(), end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        assertEquals(0.7f, matrix[Matrix.MSCALE_X], 0.001f);
        assertEquals(0.7f, matrix[Matrix.MSCALE_Y], 0.001f);
    }
}
