/*
 * Checks that a friend's avatar row shows the placeholder first and later the bitmap fetched from
 * the test server. Registering a second device with my invite code gives the friends list one
 * entry. The attach listener records the drawable at the moment a row attaches, and the test then
 * waits for the view's drawable to be replaced.
 */
package app.card.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.ui.activity.FriendsActivity;
import testing.AppTest;

/** A friend's avatar, loaded by the friends list through ImageLoader.loadAvatar. */
public class ImageLoaderTest extends AppTest {

    @Test
    public void avatarShowsThePlaceholderThenTheImageFromTheServer() {
        String code = login();
        server.registerDevice("friend", (String) server.user(code).get("exclusiveInviteCode"));
        // The activity is only created here, so the listener is in place before start, resume and
        // visible lay out the rows.
        ActivityController<FriendsActivity> controller = Robolectric.buildActivity(FriendsActivity.class).create();
        RecyclerView list = controller.get().recyclerView;
        Drawable[] bound = new Drawable[1];
        // a row is attached right after it is bound, before the main looper can deliver an image
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                bound[0] = ((ImageView) view.findViewById(R.id.iv_content)).getDrawable();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        controller.start().resume().visible();
        await(() -> bound[0] != null);
        // The placeholder is recognised by the resource it was created from.
        assertEquals(R.mipmap.morentouxiang, shadowOf(bound[0]).getCreatedFromResId());

        ImageView avatar = list.getChildAt(0).findViewById(R.id.iv_content);
        // Waits until the view shows a drawable other than the placeholder.
        await(() -> avatar.getDrawable() != bound[0]);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        // The new drawable was not created from a resource, so it came from the download.
        assertEquals(-1, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The server must have received the request for the avatar path.
        assertNotNull(server.lastRequest("/img/avatar.png"));
    }
}
