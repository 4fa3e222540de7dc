/*
 * Tests the app's navigation bars on screens that Robolectric builds, with the backend that
 * AppTest starts for the class: the card package title bar's gift-records action and back arrow, a
 * title bar built in code, the main screen's bottom tabs with the unread dot on Mine, and the
 * ad-site dialog on the main screen. Tests that open app screens call login() first. The main
 * looper's clock is moved by hand, so the delayed work the screens post only runs when a test
 * idles it.
 */
package cn.talrolor.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.card.flow.ActionReporter;
import app.card.flow.AppPreferences;
import app.card.flow.UserManager;
import app.common.ViewUtils;
import app.ui.dialog.AdDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.activity.CardPackageActivity;
import cn.talrolor.common.ui.activity.GiveRecordsActivity;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.fragment.CallTabFragment;
import cn.talrolor.common.ui.fragment.MineFragment;
import testing.AppTest;

public class NavigationBarsTest extends AppTest {

    @Test
    public void titleBarRightOpensTheRecordsAndBackClosesTheScreen() {
        // Registers the device user and waits until the app counts as logged in, so the screen
        // opens with a user.
        login();
        CardPackageActivity cards = Robolectric.setupActivity(CardPackageActivity.class);
        View right = cards.findViewById(R.id.tv_right);
        assertEquals("Gift records", ((android.widget.TextView) right).getText().toString());
        // the screen hooks its clickable views 500 ms after it opens
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Without the idle call above, this check would run before the hook is in place and would
        // see the plain listener.
        assertTrue(ViewUtils.getClickListener(right) instanceof ViewUtils.HookedClickListener);

        // Robolectric records the started intent instead of opening the screen, and
        // getNextStartedActivity consumes it, so the next call sees only newer starts.
        right.performClick();
        assertEquals(GiveRecordsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The clock has not moved since the first tap, so this tap falls inside the hook's 500 ms
        // window and starts nothing.
        right.performClick();
        assertNull("a second tap within 500 ms is dropped", shadowOf(app()).getNextStartedActivity());

        cards.findViewById(R.id.iv_back).performClick();
        assertTrue(cards.isFinishing());
    }

    @Test
    public void aTitleBarMadeInCodeShowsItsTitleOnWhite() {
        // Built directly on a plain FragmentActivity rather than from a screen's layout, so only
        // what the constructor and setTitleText set is checked.
        TitleNavigationbar bar = new TitleNavigationbar(Robolectric.setupActivity(FragmentActivity.class));
        bar.setTitleText("Cards");
        // A colour of 0 is fully transparent, so a non-zero colour shows that one was set.
        assertNotEquals(0, bar.titleView.getCurrentTextColor());
        assertTrue(bar.titleView.getTextSize() > 0);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void bottomBarSelectsItsTabAndMineShowsAnUnreadDot() {
        login();
        // Set before the activity is built, so the screen already has it when it opens.
        AppPreferences.setGuideTabShown(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        NavigationbarBottom bar = main.bottomNavigation;
        // Tab views are numbered from 1 (view_tab2, view_tab4) and the arrays from 0, so view_tab4
        // is index 3 (Mine) and view_tab2 is index 1.
        assertEquals(4, bar.iconViews.length);
        assertEquals(View.VISIBLE, bar.unreadViews[3].getVisibility());

        main.findViewById(R.id.view_tab4).performClick();
        assertTrue(main.currentFragment instanceof MineFragment);
        assertTrue(bar.iconViews[3].isSelected());
        assertFalse(bar.iconViews[0].isSelected());
        // INVISIBLE hides the dot but keeps its room in the layout.
        assertEquals(View.INVISIBLE, bar.unreadViews[3].getVisibility());
        // A change to the cards shows the dot again even while Mine is the selected tab.
        ActionReporter.onCardsChanged();
        assertEquals(View.VISIBLE, bar.unreadViews[3].getVisibility());

        main.findViewById(R.id.view_tab2).performClick();
        assertTrue(main.currentFragment instanceof CallTabFragment);
        assertTrue(bar.iconViews[1].isSelected());
        assertFalse(bar.iconViews[3].isSelected());
    }

    @Test
    public void tabSiteDialogShowsOnTheMainScreenOpenNow() {
        login();
        AppPreferences.setGuideTabShown(true);
        // Waits until ad site 0 has been loaded from the backend before any main screen opens.
        await(() -> UserManager.getInstance().getAdSite(0) != null);
        // A first main screen runs from setup to destroy, so the dialog checked below must belong
        // to the instance that is open now.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Six seconds of looper time let the screen's delayed work post the dialog.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Dialog site = ShadowDialog.getLatestDialog();
        assertTrue(site instanceof AdDialog);
        assertSame(main, site.getOwnerActivity());
    }
}
