/*
 * Checks the About screen with freshly fetched global info: the version line, that each of the two
 * protocol rows starts the web view with its own page URL in weburl, and that the back icon
 * finishes the screen.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.card.flow.ActivityNavigator;
import app.card.flow.UserManager;
import cn.brivirix.web.WebViewActivity;
import cn.huidukeji.summonstrike.R;
import testing.AppTest;

/** About: the version, and the agreement and privacy pages from the server's links in the web view. */
public class AboutActivityTest extends AppTest {

    @Test
    public void theVersionShowsAndTheLinksOpenTheirPagesInTheWebView() {
        login();
        // Clearing the cached info makes fetchGlobalInfo load it again, and the await holds until
        // it arrives, since the rows' URLs come from it.
        UserManager.getInstance().globalInfo = null;
        ActivityNavigator.fetchGlobalInfo(app());
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Summon Strike version 1.0.8", about.versionText.getText().toString());

        int[] links = {R.id.view_user_protocol, R.id.view_privacy_protocol};
        String[] pages = {"http://h5.example/pages/agreement.html", "http://h5.example/pages/privacy.html"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i], web.getStringExtra("weburl"));
        }
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
