/*
 * Checks the first-run tab guide on MainActivity and the card guide that follows on the mine tab.
 * assertStep reads the current step from which tab's guide image is visible while all the others
 * are invisible. Each click moves one step. The last click hides the guide, sets isGuideTabShown
 * and starts an intent, which the test hands back through newIntent to open the mine tab. There a
 * MaskView is added as the decor view's last child. In review mode the audit switch is refreshed
 * first, and the guide skips tab 3.
 */
package app.card.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.binioter.guideview.MaskView;

import app.ui.composite.AppConfig;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.fragment.MineFragment;
import testing.AppTest;

/** The first-run tab guide (GuideManager) and its last step, the card guide over the mine tab. */
public class GuideTest extends AppTest {

    private static void assertStep(MainActivity main, int tabImage) {
        for (int id : new int[] {R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_3, R.id.iv_tab_4}) {
            assertEquals(id == tabImage ? View.VISIBLE : View.INVISIBLE, main.findViewById(id).getVisibility());
        }
    }

    /**
     * Returns null when the decor's last child is not a MaskView, which is how the test sees that
     * the card guide is gone.
     */
    private static MaskView mask(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof MaskView ? (MaskView) last : null;
    }

    @Test
    public void tabGuideStepsThroughTheTabsThenTheCardGuideShowsOverTheCardsAndDismisses() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.guideView.getVisibility());
        assertStep(main, R.id.iv_tab_1);
        // Each step is advanced by a different view: the tab text, then the arrow, then the tab
        // images.
        main.findViewById(R.id.tv_tab_1).performClick();
        assertStep(main, R.id.iv_tab_2);
        main.findViewById(R.id.iv_tab_arraw_2).performClick();
        assertStep(main, R.id.iv_tab_3);
        main.findViewById(R.id.iv_tab_3).performClick();
        assertStep(main, R.id.iv_tab_4);
        // The shown flag stays false until the last step is clicked.
        assertFalse(AppPreferences.isGuideTabShown());
        main.findViewById(R.id.iv_tab_4).performClick();
        assertEquals(View.GONE, main.guideView.getVisibility());
        assertTrue(AppPreferences.isGuideTabShown());

        // the guide opens the mine tab, whose card row gets the card guide 150 ms later
        controller.newIntent(shadowOf(app()).getNextStartedActivity());
        // Idling 200 ms covers the 150 ms delay before the card guide is shown.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(main.currentFragment instanceof MineFragment);
        MaskView mask = mask(main);
        View cards = main.findViewById(R.id.cl_card);
        int[] at = new int[2];
        cards.getLocationOnScreen(at);
        // The mask's hole must match the card row's on-screen position and width within half a
        // pixel.
        assertEquals(at[0], mask.holeRect.left, 0.5f);
        assertEquals(at[1], mask.holeRect.top, 0.5f);
        assertEquals(cards.getWidth(), mask.holeRect.width(), 0.5f);
        View layer = mask.getChildAt(0);
        // the tip sits under the hole, raised by 25 dp
        assertEquals(mask.holeRect.bottom - 25 * main.getResources().getDisplayMetrics().density, layer.getTop(), 0.5f);

        // Clicking the tip layer dismisses the guide and takes the mask off the decor view.
        layer.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, mask(main));
    }

    @Test
    public void inReviewModeTheGuideSkipsTheTreasureTab() {
        login();
        // Audit config 1 switches review mode on; the refresh is awaited so MainActivity is built
        // with it.
        server.setAuditConfig(1, null);
        boolean[] done = {false};
        AppConfig.refreshAuditSwitch(app(), () -> done[0] = true);
        await(() -> done[0]);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only three tab icons exist, with the Treasure tab left out.
        assertEquals(3, main.bottomNavigation.iconViews.length);
        main.findViewById(R.id.iv_tab_1).performClick();
        assertStep(main, R.id.iv_tab_2);
        // From tab 2 the guide jumps straight to tab 4.
        main.findViewById(R.id.iv_tab_2).performClick();
        assertStep(main, R.id.iv_tab_4);
        main.findViewById(R.id.iv_tab_4).performClick();
        assertEquals(View.GONE, main.guideView.getVisibility());
        assertTrue(AppPreferences.isGuideTabShown());
    }
}
