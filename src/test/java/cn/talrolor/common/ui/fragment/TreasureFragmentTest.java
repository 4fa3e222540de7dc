/*
 * Hosts TreasureFragment in a bare FragmentActivity and checks several things: the task list from
 * the AppTest server, each row's label and button state, claiming rewards, what each task and
 * header advert opens, and the adapter's status branches. open runs before each test. It moves the
 * server clock a day, logs in, waits for global info, sets up ExchangeService with the host,
 * commits the fragment and waits for tasks. row finds a task by keyId and scrolls it into view,
 * one past its list index because of the header. text reads a label from that row. tap clears the
 * double-tap guard and clicks. started pops the next started activity and appends its "position"
 * extra as "#n".
 */
package cn.talrolor.common.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.ads.ExchangeService;
import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;
import app.card.flow.UserManager;
import app.ui.dialog.SignInDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.treasure.TaskListVo;
import cn.talrolor.common.data.model.user.UserDto;
import cn.talrolor.common.ui.activity.FacebookLoginActivity;
import cn.talrolor.common.ui.activity.InviteFriendsActivity;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.activity.RectangularRingDiceActivity;
import cn.talrolor.common.ui.activity.TurntableActivity;
import cn.talrolor.common.ui.adapter.TreasureTaskAdapter;
import testing.AppTest;

/** The Treasure tab, hosted in a plain activity (MainActivity's tab 2). */
public class TreasureFragmentTest extends AppTest {

    /**
     * Both fields are set again by open before every test.
     */
    private FragmentActivity host;
    private TreasureFragment fragment;

    @Before
    public void open() {
        server.advanceClock(Duration.ofDays(1)); // a new day: every daily task to do again
        login();
        // Global info is awaited before the fragment is created, so it is already there when the
        // fragment first loads.
        await(() -> UserManager.getInstance().getGlobalInfo() != null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExchangeService.init(host);
        fragment = new TreasureFragment();
        // commitNow attaches the fragment synchronously, so taskAdapter can be polled on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.taskAdapter.getDataCount() > 0);
    }

    private RecyclerView.ViewHolder row(String keyId) {
        List<?> tasks = fragment.taskAdapter.dataList;
        int position = 0;
        // The search has no bound: a keyId missing from the list ends in an
        // IndexOutOfBoundsException from get.
        while (!keyId.equals(((TaskListVo) tasks.get(position)).keyId)) {
            position++;
        }
        fragment.recyclerView.scrollToPosition(position + 1); // row 0 is the header
        // Idling runs the layout that the scroll requested; without it the holder lookup can
        // return null.
        ShadowLooper.idleMainLooper();
        return fragment.recyclerView.findViewHolderForAdapterPosition(position + 1);
    }

    private String text(String keyId, int id) {
        return ((TextView) row(keyId).itemView.findViewById(id)).getText().toString();
    }

    private void tap(String keyId) {
        fragment.lastClickTime = 0; // the one-second guard against double taps reads the wall clock
        row(keyId).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private String started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // For example, a launch of MainActivity with position 1 gives the class name followed by
        // "#1". The -1 default is never shown because hasExtra is checked first. If nothing was
        // started, this line throws.
        return intent.getComponent().getClassName() + (intent.hasExtra("position") ? "#" + intent.getIntExtra("position", -1) : "");
    }

    @Test
    public void listsTheServersTasks() {
        // After the new day the server lists nine tasks.
        assertEquals(9, fragment.taskAdapter.getDataCount());
        // The count reads done/limit, here 0 of 3. The brackets are full-width characters and must
        // match exactly.
        assertEquals("Share with friends（0/3）", text("daily_share", R.id.tv_task_name));
        assertEquals("Bind Facebook", text("bing_facebook", R.id.tv_task_name));
        assertEquals("50 luck", text("bing_facebook", R.id.tv_reward_desc));
        assertEquals("Go", text("daily_share", R.id.tv_operation));
    }

    @Test
    public void claimsAFinishedTasksReward() {
        // An array lets the anonymous callback set the flag from inside.
        boolean[] drawn = {false};
        // A turntable draw fulfils the daily_zhuanpan task on the server.
        CardActions.drawLottery(host, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                drawn[0] = true;
            }
        });
        await(() -> drawn[0]);
        fragment.refreshTasks(); // what pulling the list down does
        await(() -> "Claim".equals(text("daily_zhuanpan", R.id.tv_operation)));
        // A claimable button is shown selected.
        assertTrue(row("daily_zhuanpan").itemView.findViewById(R.id.tv_operation).isSelected());

        tap("daily_zhuanpan");
        await(() -> "Done".equals(text("daily_zhuanpan", R.id.tv_operation)));
        assertEquals("Super calls +1", dialogMessage());
        // Once claimed, the button is disabled.
        assertFalse(row("daily_zhuanpan").itemView.findViewById(R.id.tv_operation).isEnabled());
    }

    @Test
    public void bindingFacebookFromItsTaskLetsItsLuckBeClaimed() {
        tap("bing_facebook");
        Intent login = shadowOf(host).getNextStartedActivity();
        // The started intent is given to a real login activity, which finishes once binding
        // completes against the test server.
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        await(facebook::isFinishing);
        // There is no refreshTasks call here: the row must turn to Claim by itself once the login
        // screen finishes.
        await(() -> "Claim".equals(text("bing_facebook", R.id.tv_operation)));
        tap("bing_facebook");
        await(() -> "Done".equals(text("bing_facebook", R.id.tv_operation)));
        assertEquals("Lucky value +50", dialogMessage());
    }

    @Test
    public void eachTaskOpensWhatItNames() {
        tap("sign_task");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        tap("bing_facebook");
        assertEquals(FacebookLoginActivity.class.getName(), started());
        tap("daily_call");
        // "#1" and "#0" are the MainActivity tab passed in the "position" extra.
        assertEquals(MainActivity.class.getName() + "#1", started());
        tap("daily_zhuanpan");
        assertEquals(TurntableActivity.class.getName(), started());
        tap("daily_color_grid");
        assertEquals(RectangularRingDiceActivity.class.getName(), started());
        tap("make_up_goods");
        assertEquals(MainActivity.class.getName() + "#0", started());
        tap("invite_friend");
        assertEquals(InviteFriendsActivity.class.getName(), started());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package with this name is what lets the share task target it.
        shadowOf(host.getPackageManager()).installPackage(whatsapp);
        tap("daily_share");
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/invite.html?inviteCode=" + UserManager.getInstance().getInviteCode()));
        shadowOf(host).receiveResult(share, 0, null); // back from WhatsApp: the share counts
        await(() -> "Share with friends（1/3）".equals(text("daily_share", R.id.tv_task_name)));
        // One share of three leaves two more, which is the count the dialog states.
        assertEquals("Share 2 more times to get the reward", dialogMessage());
        // Confirming the dialog shares again to the same package.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.whatsapp", shadowOf(host).getNextStartedActivity().getPackage());

        tap("watch_video");
        // The video counts at once here, and the call reward dialog follows.
        await(() -> "Watch a video（1/5）".equals(text("watch_video", R.id.tv_task_name)));
        assertEquals("Normal calls +1", dialogMessage());
    }

    @Test
    public void headerAdvertsOpenWhatTheyName() {
        // The header is adapter position 0; scrolling there and idling binds it.
        fragment.recyclerView.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        fragment.headerView.advertImageView1.performClick();
        assertEquals(TurntableActivity.class.getName(), started());
        fragment.headerView.advertImageView2.performClick();
        assertEquals(RectangularRingDiceActivity.class.getName(), started());
        RecyclerView strip = fragment.headerView.advertRecyclerView;
        assertEquals(2, strip.getAdapter().getItemCount());
        View first = strip.getChildAt(0);
        assertEquals("Bring a friend", ((TextView) first.findViewById(R.id.tv_advert_name)).getText().toString());
        first.performClick();
        assertEquals(InviteFriendsActivity.class.getName(), started());
    }

    /**
     * Each built task has a limit of 3 and uses its keyId as its title; only the status, done
     * count and received flag vary between cases.
     */
    private static TaskListVo task(String keyId, int status, int done, int received) {
        TaskListVo task = new TaskListVo();
        task.keyId = keyId;
        task.taskTitle = keyId;
        task.complateStatus = status;
        task.complateNum = done;
        task.limitNum = 3;
        task.isReceiveReward = received;
        return task;
    }

    /** The row's button for each task state, and what a tap does in each. */
    @Test
    public void taskStatusBranches() {
        TreasureTaskAdapter adapter = fragment.taskAdapter;
        UserDto signedToday = new UserDto();
        signedToday.isSignToday = 1;
        // Every case runs with a user signed in today. The two sign_task cases differ only in done
        // count: 1 shows "Signed in" and 0 shows "Go".
        UserManager.getInstance().setUser(host, signedToday);
        // Each case is a task, then its expected label, enabled flag and selected flag. For
        // example, daily_call with status 1 and 3 done shows Claim while not received, and Done
        // once received. watch_video with the same status shows Done rather than Claim.
        Object[][] cases = {
                {task("daily_call", 0, 1, 0), "Go", true, false},
                {task("daily_call", 1, 3, 0), "Claim", true, true},
                {task("daily_call", 1, 3, 1), "Done", false, false},
                {task("daily_call", 2, 1, 0), "Failed", false, false},
                {task("watch_video", 1, 3, 0), "Done", false, false},
                {task("watch_video", 0, 2, 0), "Go", true, false},
                {task("sign_task", 0, 1, 0), "Signed in", false, false},
                {task("sign_task", 0, 0, 0), "Go", true, false},
        };
        for (Object[] c : cases) {
            TreasureTaskAdapter.TaskViewHolder holder =
                    (TreasureTaskAdapter.TaskViewHolder) adapter.onCreateItemHolder(fragment.recyclerView, 0);
            adapter.bindOperation(holder, (TaskListVo) c[0]);
            // The keyId and label name the failing case in the assertion message.
            String name = ((TaskListVo) c[0]).keyId + " " + c[1];
            assertEquals(name, c[1], holder.operation.getText().toString());
            assertEquals(name, c[2], holder.operation.isEnabled());
            assertEquals(name, c[3], holder.operation.isSelected());
        }

        // A received daily_call gives a toast and starts nothing. The null view and position 0 are
        // not needed on this path.
        fragment.getOrCreateTaskAdapter().listener.onTaskClick(null, task("daily_call", 1, 3, 1), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.text_task_over), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The click just made would otherwise block the next one within the one-second guard.
        fragment.lastClickTime = 0;
        // A received daily_color_grid still opens its game, unlike daily_call.
        fragment.getOrCreateTaskAdapter().listener.onTaskClick(null, task("daily_color_grid", 1, 3, 1), 0);
        assertEquals(RectangularRingDiceActivity.class.getName(), started());
    }
}
