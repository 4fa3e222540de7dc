/*
 * Lists four collect-card tasks (share, video, sign-in and invite), each built in initViews from a
 * task row whose child views share the same ids, with its action button kept in a *NextView field.
 * Each button carries its status as an Integer tag, which starts at 0 and is replaced by
 * updateTaskStatus when setData runs. The tag drives both how the button looks and what a click
 * does. A click first has to pass checkAvailable; then status 1 asks the delegate for a reward,
 * and any other status starts the task through the delegate or, for sign-in, by navigating.
 * setData also writes progress counts and reward text from the activity data and the current user.
 */
package cn.talrolor.common.ui.widget;

import app.card.flow.ActivityNavigator;
import app.card.flow.UserManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.ParticipationActivityInfoVo;
import cn.talrolor.common.data.model.user.UserDto;
import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

import app.common.ToastUtils;

@SuppressLint("NewApi")
public class CollectCardTaskView extends BaseAppView implements View.OnClickListener {

    public TextView shareNameView, shareDescView, shareNextView;
    public TextView videoNameView, videoDescView, videoNextView;
    public TextView signNameView, signDescView, signNextView;
    public TextView inviteNameView, inviteDescView, inviteNextView;
    /**
     * Receives task clicks and may be left unset, since every call through it is null-checked.
     */
    public CollectCardTaskListener delegate;

    public CollectCardTaskView(@NonNull Context context) {
        super(context);
    }

    public void setDelegate(CollectCardTaskListener delegate) {
        this.delegate = delegate;
    }

    public CollectCardTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectCardTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Supplies the layout that holds the four task rows, task_1 to task_4.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_collect_tasks;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {

        View shareTask = findViewById(R.id.task_1);
        ImageView shareImageView = shareTask.findViewById(R.id.iv_content);
        shareImageView.setImageResource(R.mipmap.iocn_fxyy);
        // The coin label and icon are hidden but keep their space, because INVISIBLE does not
        // remove them from layout.
        shareTask.findViewById(R.id.tv_coins).setVisibility(View.INVISIBLE);
        shareTask.findViewById(R.id.iv_coins).setVisibility(View.INVISIBLE);
        shareNameView = shareTask.findViewById(R.id.tv_name);
        shareDescView = shareTask.findViewById(R.id.tv_desc);
        shareNextView = shareTask.findViewById(R.id.tv_next);
        shareNameView.setText(ResourceUtils.getString(R.string.text_share_app));
        // The initial tag of 0 lets the click handler's int cast work and treats the task as not
        // started until setData supplies the real status.
        shareNextView.setTag(0);
        shareNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAvailable(v)) return;
                int status = (int) v.getTag();
                // Status 1 claims the share reward as type 1; the video and sign-in handlers use
                // types 2 and 3.
                if (status == 1) {
                    if (delegate != null) {
                        delegate.onReceiveReward(1);
                    }
                } else {
                    if (delegate != null) {
                        delegate.onShareClick();
                    }
                }
            }
        });

        View videoTask = findViewById(R.id.task_2);
        ImageView videoImageView = videoTask.findViewById(R.id.iv_content);
        videoImageView.setImageResource(R.mipmap.iocn_cysp);
        videoTask.findViewById(R.id.tv_coins).setVisibility(View.INVISIBLE);
        videoTask.findViewById(R.id.iv_coins).setVisibility(View.INVISIBLE);
        videoNameView = videoTask.findViewById(R.id.tv_name);
        videoDescView = videoTask.findViewById(R.id.tv_desc);
        videoNextView = videoTask.findViewById(R.id.tv_next);
        videoNameView.setText(ResourceUtils.getString(R.string.text_watch_video));

        videoNextView.setTag(0);
        videoNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAvailable(v)) return;
                int status = (int) v.getTag();
                if (status == 1) {
                    if (delegate != null) {
                        delegate.onReceiveReward(2);
                    }
                } else {
                    if (delegate != null) {
                        delegate.onVideoClick();
                    }
                }
            }
        });

        View signTask = findViewById(R.id.task_3);
        ImageView signImageView = signTask.findViewById(R.id.iv_content);
        signImageView.setImageResource(R.mipmap.iocn_qiandao);
        signTask.findViewById(R.id.tv_coins).setVisibility(View.INVISIBLE);
        signTask.findViewById(R.id.iv_coins).setVisibility(View.INVISIBLE);
        signNameView = signTask.findViewById(R.id.tv_name);
        signDescView = signTask.findViewById(R.id.tv_desc);
        signNextView = signTask.findViewById(R.id.tv_next);
        signNameView.setText(ResourceUtils.getString(R.string.text_sign_in));
        signNextView.setTag(0);
        signNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAvailable(v)) return;
                int status = (int) v.getTag();
                if (status == 1) {
                    if (delegate != null) {
                        delegate.onReceiveReward(3);
                    }
                } else {
                    // Unlike the other tasks, starting sign-in goes straight to ActivityNavigator
                    // instead of through the delegate, so it works with no delegate set.
                    ActivityNavigator.startSignIn(getActivity());
                }
            }
        });

        View inviteTask = findViewById(R.id.task_4);
        ImageView inviteImageView = inviteTask.findViewById(R.id.iv_content);
        inviteImageView.setImageResource(R.mipmap.iocn_yaoqing);
        inviteTask.findViewById(R.id.tv_coins).setVisibility(View.INVISIBLE);
        inviteTask.findViewById(R.id.iv_coins).setVisibility(View.INVISIBLE);
        inviteNameView = inviteTask.findViewById(R.id.tv_name);
        inviteDescView = inviteTask.findViewById(R.id.tv_desc);
        inviteNextView = inviteTask.findViewById(R.id.tv_next);
        inviteNameView.setText(ResourceUtils.getString(R.string.text_invite_friends));
        inviteNextView.setTag(0);
        inviteNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAvailable(v)) return;
                int status = (int) v.getTag();
                // The invite task uses its own callbacks, onInviteReward and onInviteClick, rather
                // than a reward type.
                if (status == 1) {
                    if (delegate != null) {
                        delegate.onInviteReward();
                    }
                } else {
                    if (delegate != null) {
                        delegate.onInviteClick();
                    }
                }
            }
        });

    }

    /**
     * Blocks a click on a button whose status tag is 2 and shows the text_mining error toast;
     * statuses 0 and 1 pass. Every handler calls this first, so status 2 never reaches the
     * delegate or the navigator.
     */
    public final boolean checkAvailable(View v) {
        int status = (int) v.getTag();
        if (status == 2) {
            ToastUtils.showErrorToast(ResourceUtils.getString(R.string.text_mining));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * data and its ActivityInfoVo must be non-null, and initViews must have run, since the fields
     * are read without checks. Each title gets the task name followed by a done/target pair, e.g.
     * a share count of 2 with a target of 5 gives the name plus （2/5）.
     */
    public void setData(ParticipationActivityInfoVo data) {
        ParticipationActivityInfoVo.ActivityInfoVo vo = data.getActivityInfoVo();
        // One builder is reused for all four descriptions and emptied after each setText, so each
        // description starts from empty.
        StringBuilder sb = new StringBuilder();

        shareNameView.setText(String.format(ResourceUtils.getString(R.string.text_share_app) + "（%s/%s）", data.getHasShareNum(), vo.getShareNum()));

        // On a first share the description shows the formatted must-get text with the share
        // reward; otherwise it shows the plain get text. The video and sign-in rows follow the
        // same rule with their own rewards.
        if (data.isFirstShare()) {
            sb.append(String.format(ResourceUtils.getString(R.string.text_collect_card_must_get), vo.getShareTaskReward()));
        } else {
            sb.append(ResourceUtils.getString(R.string.text_collect_card_get));
        }

        shareDescView.setText(sb);
        sb.delete(0, sb.length());
        
        updateTaskStatus(shareNextView, data.getShareTaskRewardStatus());

        videoNameView.setText(String.format(ResourceUtils.getString(R.string.text_watch_video) + "（%s/%s）", data.getHasViewVedioNum(), vo.getVedioNum()));
        if (data.isFirstVideo()) {
            sb.append(String.format(ResourceUtils.getString(R.string.text_collect_card_must_get), vo.getVedioTaskReward()));
        } else {
            sb.append(ResourceUtils.getString(R.string.text_collect_card_get));
        }
        videoDescView.setText(sb);
        sb.delete(0, sb.length());
        updateTaskStatus(videoNextView, data.getVedioTaskRewardStatus());

        // The sign-in count comes from the current user rather than from data: it is 1 if the user
        // has signed today, otherwise 0, and always out of 1.
        UserDto dto = UserManager.getInstance().getUser();

        signNameView.setText(String.format(ResourceUtils.getString(R.string.text_sign_in) + "（%s/1）", dto.hasSignToday() ? 1 : 0));
        if (data.isFirstSign()) {
            sb.append(String.format(ResourceUtils.getString(R.string.text_collect_card_must_get), vo.getSignReward()));
        } else {
            sb.append(ResourceUtils.getString(R.string.text_collect_card_get));
        }
        signDescView.setText(sb);
        sb.delete(0, sb.length());
        updateTaskStatus(signNextView, data.getSignTaskRewardStatus());

        inviteNameView.setText(String.format(ResourceUtils.getString(R.string.text_invite_friends) + "（%s/%s）", data.getHasShareUserNum(), vo.getInvitationNum()));
        // The invite description is text_invite, the invitation target number and
        // text_universal_card, joined with no separator.
        sb.append(ResourceUtils.getString(R.string.text_invite));
        sb.append(vo.getInvitationNum());
        sb.append(ResourceUtils.getString(R.string.text_universal_card));
        inviteDescView.setText(sb);
        sb.delete(0, sb.length());
        updateTaskStatus(inviteNextView, data.getShareUserStatus());

    }

    /**
     * Stores status as the button's tag for the click handlers and styles the button to match.
     * Status 1 shows the receive-reward text on red. Status 2 shows the come-again-tomorrow text
     * on gray and marks the view selected. Any other value shows the to-do text on orange.
     */
    public final void updateTaskStatus(TextView view, int status) {
        view.setTag(status);
        switch (status) {
            case 1:
                view.setText(ResourceUtils.getString(R.string.treasure_task_operation_receive_reward));
                view.setSelected(false);
                view.setBackgroundResource(R.drawable.rectangle_red_25);
                break;
            case 2:
                view.setText(ResourceUtils.getString(R.string.text_come_again_tomorrow));
                view.setSelected(true);
                view.setBackgroundResource(R.drawable.rectangle_gray_26);
                break;
            default:
                view.setText(ResourceUtils.getString(R.string.treasure_task_operation_todo));
                view.setSelected(false);
                view.setBackgroundResource(R.drawable.rectangle_orange_26);
                break;
        }
    }


    /**
     * Callbacks for the task buttons; onReceiveReward gets 1 for share, 2 for video and 3 for
     * sign-in.
     */
    public interface CollectCardTaskListener {
        void onShareClick();

        void onVideoClick();

        void onReceiveReward(int type);

        void onInviteReward();

        void onInviteClick();
    }

}
