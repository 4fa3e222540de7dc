/*
 * Builds the collect-card views directly on a plain Robolectric activity, without the app's
 * server, and checks rules kept inside the views. These cover which art and label each fragment
 * shows for its count against the set size, choosing one fragment at a time, and which listener
 * method each task button calls for each status. counts turns a set size and nine counts into a
 * ParticipationActivityInfoVo through Gson, so setDatas gets a parsed object. art reads the
 * resource id that a fragment's drawable was created from.
 */
package cn.talrolor.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.common.data.model.ParticipationActivityInfoVo;

/** The collect-card screen's rules that live in its views: fragment art and choice, task buttons. */
@RunWith(RobolectricTestRunner.class)
public class CollectCardWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fragmentArtAndLabelsFollowTheCountAgainstTheSetSize() {
        Collect9CardView view = new Collect9CardView(activity);
        // With a set size of 4, fragments 0 to 5 get counts 0 to 5 and the rest get 0.
        view.setDatas(counts(4, 0, 1, 2, 3, 4, 5, 0, 0, 0));
        // Each stage array is indexed by fragment position, so stages[i][i] is fragment i's art at
        // count i. A count of 5 reuses the four-stage art.
        int[][] stages = {view.zeroStageImageIds, view.oneStageImageIds, view.twoStageImageIds,
                view.threeStageImageIds, view.fourStageImageIds, view.fourStageImageIds};
        for (int i = 0; i < 6; i++) {
            assertEquals(stages[i][i], art(view, i));
            // The label is the count over the set size, for example "5/4" for fragment 5.
            assertEquals(i + "/4", view.processViews[i].getText().toString());
            // a label is marked only past a full set
            assertEquals(i == 5, view.processViews[i].isSelected());
        }
        // With a set of 2, the art follows count against set size: a count of 1 gets the half
        // (two-stage) art and a count of 2 gets the full (four-stage) art.
        view.setDatas(counts(2, 0, 1, 2, 0, 0, 0, 0, 0, 0));
        assertEquals(view.zeroStageImageIds[0], art(view, 0));
        assertEquals(view.twoStageImageIds[1], art(view, 1));
        assertEquals(view.fourStageImageIds[2], art(view, 2));
        // With a set of 1, a single fragment is already the full art.
        view.setDatas(counts(1, 0, 1, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(view.zeroStageImageIds[0], art(view, 0));
        assertEquals(view.fourStageImageIds[1], art(view, 1));
        // the reward window shows fragment #3 of a 2-set in the half art
        assertEquals(view.twoStageImageIds[2], view.getImageId(2, 3));
    }

    @Test
    public void aFragmentIsChosenOnlyWhenChoosingIsOnAndOneAtATime() {
        Collect9CardView view = new Collect9CardView(activity);
        view.patchViews[3].performClick();
        // Clicks are ignored until choosing is turned on; -1 means nothing is chosen.
        assertEquals(-1, view.getSelectPostion());
        view.setClickAble(true);
        view.patchViews[3].performClick();
        // The reported position is one-based: patch index 3 reads back as 4.
        assertEquals(4, view.getSelectPostion());
        view.patchViews[8].performClick();
        assertEquals(9, view.getSelectPostion());
        // Choosing the ninth patch clears the fourth patch's mark, so only one is marked at a
        // time.
        assertEquals(View.GONE, view.selectViews[3].getVisibility());
    }

    @Test
    public void taskButtonsCallTheirListenerByStatus() {
        CollectCardTaskView view = new CollectCardTaskView(activity);
        List<String> calls = new ArrayList<>();
        // The delegate records each call by name, so one list shows which buttons reached the
        // listener and in what order.
        view.setDelegate(new CollectCardTaskView.CollectCardTaskListener() {
            public void onShareClick() {
                calls.add("share");
            }

            public void onVideoClick() {
                calls.add("video");
            }

            public void onReceiveReward(int type) {
                calls.add("reward " + type);
            }

            public void onInviteReward() {
                calls.add("invite reward");
            }

            public void onInviteClick() {
                calls.add("invite");
            }
        });
        TextView[] buttons = {view.shareNextView, view.videoNextView, view.signNextView, view.inviteNextView};
        // The lists hold the expected calls for statuses 0, 1 and 2. In status 1, share, video and
        // sign-in claim reward types 1, 2 and 3, and invite calls its own method. In status 2
        // nothing is called.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("share", "video", "invite"), // sign-in to do opens the sign-in itself
                Arrays.asList("reward 1", "reward 2", "reward 3", "invite reward"),
                Arrays.asList());
        String[] labels = {"Go", "Claim", "Come back tomorrow"};
        for (int status = 0; status <= 2; status++) {
            calls.clear();
            for (TextView button : buttons) {
                // The same buttons are reused for every status, so each update has to reset the
                // label and click action the last status set.
                view.updateTaskStatus(button, status);
                assertEquals(labels[status], button.getText().toString());
                button.performClick();
            }
            assertEquals(expected.get(status), calls);
        }
        // Idling the main looper shows any posted toasts before the latest one is read, once all
        // the clicks are done.
        ShadowLooper.idleMainLooper();
        assertEquals("Digging in progress", ShadowToast.getTextOfLatestToast());
    }

    private static ParticipationActivityInfoVo counts(int setSize, int... nums) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < nums.length; i++) {
            // Entries get reward ids 1 to n in order, with the comma left off the first. For
            // example, counts(2, 0, 1, 2, 0, 0, 0, 0, 0, 0) gives ids 1 to 9, with num 1 on id 2
            // and num 2 on id 3.
            list.append(i == 0 ? "" : ",").append("{\"rewardId\":").append(i + 1).append(",\"num\":").append(nums[i]).append('}');
        }
        return new Gson().fromJson("{\"status\":1,\"activityInfoVo\":{\"cardGroupNum\":" + setSize
                + "},\"debridDetailVoList\":[" + list + "]}", ParticipationActivityInfoVo.class);
    }

    private static int art(Collect9CardView view, int i) {
        // The Robolectric shadow of a drawable records the resource it was inflated from, which is
        // how the chosen art is compared.
        return shadowOf(view.patchViews[i].getDrawable()).getCreatedFromResId();
    }
}
