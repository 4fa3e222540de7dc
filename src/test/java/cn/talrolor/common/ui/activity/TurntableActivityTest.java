/*
 * Tests the lucky-wheel screen, TurntableActivity, against the test server, whose random seed
 * decides each prize. Every test first moves the server clock a day ahead and logs in, so three
 * free spins are available. open() builds the screen, initialises ExchangeService with it and
 * waits until the spins-left label is filled. draw() seeds the server, taps draw, waits for the
 * panel to learn its target index, then calls spin() to step the animation until it stops. Each
 * test sets wheel and panel before calling draw, spin or pointerAngle, because those helpers read
 * panel.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.ads.ExchangeService;
import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;
import app.ui.dialog.CardRewardDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.ui.widget.TurntablePanelView;
import testing.AppTest;

public class TurntableActivityTest extends AppTest {

    private TurntableActivity wheel;
    private TurntablePanelView panel;

    @Before
    public void newDay() {
        server.advanceClock(Duration.ofDays(1)); // three free spins, no video watched
        login();
    }

    private static TurntableActivity open() {
        TurntableActivity screen = Robolectric.buildActivity(TurntableActivity.class).setup().get();
        ExchangeService.init(screen);
        // The label is empty until the remaining count arrives, and the tests read it right after
        // open, so the wait is needed.
        await(() -> left(screen).length() > 0);
        return screen;
    }

    private static String left(TurntableActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_left_time)).getText().toString();
    }

    /**
     * Robolectric runs an endless view animation for one cycle only, and the wheel spins endlessly
     * until its prize is known: its frames are stepped here as the view system's draws would.
     */
    private void spin() {
        // Steps at most 1000 frames of 16 ms, about 16 seconds of animation, then returns without
        // failing; the caller's later assertions catch a wheel that has not stopped.
        for (int frame = 0; frame < 1000; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Animation animation = panel.pointerImageView.getAnimation();
            // Stops once the animation is cleared, or once it has ended and the panel no longer
            // reports animating; both are required, because an animation can have ended while the
            // panel still animates.
            if (animation == null || animation.hasEnded() && !panel.isAnimating()) {
                return;
            }
            // Feeding the current time to the animation is what a draw pass would do: it advances
            // the animation's state and fires its listeners.
            animation.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        }
    }

    /** The pointer's angle as the next frame draws it. */
    private float pointerAngle() {
        Transformation now = new Transformation();
        panel.pointerImageView.getAnimation().getTransformation(SystemClock.uptimeMillis(), now);
        float[] m = new float[9];
        now.getMatrix().getValues(m);
        // For a rotation, MSKEW_Y holds the sine and MSCALE_X the cosine, so atan2 gives degrees
        // in -180..180; adding 360 and taking mod 360 maps that to 0..360, for example -90 to 270.
        return (float) ((Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360);
    }

    private void draw(long seed) {
        server.setRandomSeed(seed);
        click(wheel.findViewById(R.id.tv_draw));
        // targetIndex stays negative until the draw response supplies the prize index.
        await(() -> panel.targetIndex >= 0); // the server's prize
        spin();
    }

    @Test
    public void drawsThePrizeTheServerPicksAndLandsOnIt() {
        wheel = open();
        panel = wheel.findViewById(R.id.view_turntable);
        assertEquals("3", left(wheel));
        assertEquals("Thanks", panel.awardViews.get(0).nameView.getText().toString());

        draw(17); // the seed picks "10 luck", the fifth of the eight prizes
        assertEquals(4, panel.targetIndex);
        // With eight slots of 45 degrees each, index 4 is 4 × 45 = 180 degrees from the start.
        assertEquals(180f, pointerAngle(), 0.01f);
        assertEquals("10 luck", panel.awardViews.get(4).nameView.getText().toString());
        // The won card is the first entry in the adapter of the reward dialog that appears after
        // the spin.
        CardDto won = (CardDto) ((CardRewardDialog) ShadowDialog.getLatestDialog()).getAdapter().dataList.get(0);
        assertEquals("10 luck", won.getCardInfo().getName());
        // One free spin used: 3 becomes 2.
        assertEquals("2", left(wheel));

        draw(2); // "Thanks", the first prize: the wheel stops where it starts
        assertEquals(0, panel.targetIndex);
        assertEquals(0f, pointerAngle(), 0.01f);
        // Landing on Thanks leaves the unlucky text as the message of the latest dialog.
        assertEquals(wheel.getString(R.string.treasure_turntable_unlucky), dialogMessage());
    }

    private static void drawElsewhere(int times) {
        // A one-element array lets the anonymous callback count successes, since captured locals
        // must be effectively final.
        int[] drawn = {0};
        for (int i = 0; i < times; i++) {
            // Each draw is made from a separate plain activity, so the server's count drops while
            // the wheel screen still shows its old count.
            CardActions.drawLottery(Robolectric.buildActivity(Activity.class).setup().get(), new ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    drawn[0]++;
                }
            });
        }
        await(() -> drawn[0] == times);
    }

    @Test
    public void aRefusedDrawStopsTheWheelWithTheServersMessage() {
        wheel = open();
        panel = wheel.findViewById(R.id.view_turntable);
        drawElsewhere(3); // the screen still counts 3
        click(wheel.findViewById(R.id.tv_draw));
        // The server refuses the draw, and its message reaches a toast.
        await(() -> "No spins left today".equals(ShadowToast.getTextOfLatestToast()));
        spin();
        assertFalse(panel.isAnimating());
        // The pointer's animation is cleared, so nothing keeps turning the wheel.
        assertNull(panel.pointerImageView.getAnimation());
    }

    @Test
    public void withNoDrawsLeftOffersMoreByVideoUpToTheServersCap() {
        drawElsewhere(3);
        wheel = open();
        // stale is opened before any video is watched, so it keeps showing 0 while wheel gains
        // spins.
        TurntableActivity stale = open(); // a second screen, opened before any video
        assertEquals("0", left(wheel));

        click(wheel.findViewById(R.id.tv_draw));
        assertEquals(wheel.getString(R.string.treasure_turntable_no_opportunity), dialogMessage());
        // Confirming the offer plays a video, which adds two spins: 0 becomes 2, and each tap on
        // the increase button adds two more, giving 4 and then 6.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        await(() -> "2".equals(left(wheel)));
        click(wheel.findViewById(R.id.tv_times_increase));
        await(() -> "4".equals(left(wheel)));
        click(wheel.findViewById(R.id.tv_times_increase));
        await(() -> "6".equals(left(wheel)));
        click(wheel.findViewById(R.id.tv_times_increase)); // three videos a day
        String limit = wheel.getString(R.string.treasure_turntable_times_increase_limit);
        assertEquals(limit, dialogMessage());

        // Clearing the dialogs lets the next wait match only a dialog raised by stale's tap.
        ShadowDialog.reset();
        click(stale.findViewById(R.id.tv_times_increase)); // the server answers code 1000
        await(() -> limit.equals(dialogMessage()));
        // The refused request leaves stale's own count unchanged.
        assertEquals("0", left(stale));
    }
}
