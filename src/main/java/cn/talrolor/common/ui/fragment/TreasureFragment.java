/*
 * Shows a swipe-refreshable list of reward tasks under an advert header, and sends each tap either
 * to claiming a reward or to carrying out the task. refreshTasks loads the list into a lazily
 * built adapter, which builds the header on first use. Task taps pass a one-second debounce, then
 * go to requestTaskReward or performTaskAction. Share tasks record selectedTask and launch a
 * WhatsApp share for result. A share result, a Facebook bind event or pendingRefresh in onResume
 * then calls claimTaskReturn, and handleTaskReturn shows either a share-again prompt or a reward
 * dialog whose text follows a numeric reward type.
 */
package cn.talrolor.common.ui.fragment;

import app.ads.ExchangeService;
import app.ads.ActionGate;
import app.ui.composite.CardDisplayApi;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.SignInDialog;
import app.ui.dialog.BaseDialog;
import app.card.flow.PageTracker;
import app.card.flow.ActionReporter;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.BindFacebookEvent;
import cn.talrolor.common.data.event.BindPhoneEvent;
import cn.talrolor.common.data.event.TaskRefreshEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.data.model.global.ShareListVo;
import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.talrolor.common.data.model.treasure.TaskListVo;
import cn.talrolor.common.data.model.treasure.TaskReturnBean;
import cn.talrolor.common.data.model.treasure.TaskRewardDto;
import cn.talrolor.common.ui.activity.FacebookLoginActivity;
import cn.talrolor.common.ui.activity.InviteFriendsActivity;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.talrolor.common.ui.activity.RectangularRingDiceActivity;
import cn.talrolor.common.ui.activity.TurntableActivity;
import cn.talrolor.common.ui.adapter.TreasureTaskAdapter;
import cn.talrolor.common.ui.fragment.base.BaseEventFragment;
import cn.talrolor.common.ui.widget.TreasureHeaderView;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import app.common.AppUtils;
import app.common.ToastUtils;
import app.common.view.ViewCollector;
import app.api.mapi.CardActions;
import app.base.response.ResponseCallback;

import java.util.List;

public class TreasureFragment extends BaseEventFragment {

    /**
     * Both views are looked up in initViews; refreshTasks callbacks and the header inflation
     * dereference them, so they must be set before any response arrives.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Built on first call of getOrCreateHeaderView and reused afterwards, so the advert callbacks
     * are attached once.
     */
    public TreasureHeaderView headerView;
    /**
     * Built on first call of getOrCreateTaskAdapter; later task lists go into this same instance.
     */
    public TreasureTaskAdapter taskAdapter;

    /**
     * The task whose return is claimed after a share result, a Facebook bind event or a pending
     * resume; it is assigned only in shareInviteLink.
     */
    public TaskListVo selectedTask;
    /**
     * Wall-clock millis of the last tap that passed the debounce; it starts at 0, so the first tap
     * always passes.
     */
    public long lastClickTime;
    /**
     * When true, the next onResume claims the return for selectedTask once and clears the flag.
     */
    public boolean pendingRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_treasures;
    }

    @Override
    public void initData() {
        refreshTasks();
    }

    public final void refreshTasks() {
        // Both outcomes stop the swipe spinner; a null success body leaves the list as it was,
        // otherwise the task list goes to the adapter.
        CardActions.fetchTasks(activity, new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean error) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object object) {
                refreshLayout.setRefreshing(false);
                if (object == null) return;
                AppResponseDto<List<TaskListVo>> response = (AppResponseDto<List<TaskListVo>>) object;
                getOrCreateTaskAdapter().setData(response.data);
            }
        });
    }

    @Override
    public void initViews() {
        // recyclerView must be found before setupRecyclerView, because the header is inflated
        // against its parent.
        recyclerView = findViewInRoot(R.id.rv_content);
        refreshLayout = findViewInRoot(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this::refreshTasks);
        setupRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any return from the share activity, whatever
        // resultCode is, claims selectedTask and tracks the event.
        if (requestCode == ShareUtils.REQUEST_CODE_SHARE) {
            claimTaskReturn(selectedTask);
            ExchangeService.trackEvent(getActivity(), "cp008");
        }
    }

    public void sendShareIntent(String body, String subject, String packageName) {
        // A plain-text ACTION_SEND restricted to one package, started for result so
        // onActivityResult can match REQUEST_CODE_SHARE.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setPackage(packageName);
        startActivityForResult(intent, ShareUtils.REQUEST_CODE_SHARE);
    }

    public void shareToWhatsapp(String shareUrl) {
        // When the app is missing only a toast is shown and no activity starts, so no share result
        // and no claim follow.
        if (AppUtils.isAppInstalled(activity, ShareUtils.WHATSAPP_PACKAGE)) {
            sendShareIntent(shareUrl, getString(R.string.text_share_app), ShareUtils.WHATSAPP_PACKAGE);
        } else {
            ToastUtils.showToast(getString(R.string.not_install_whatsapp));
        }
    }

    @Override
    public void onMessageEvent(BaseEvent messageEvent) {
        // A task refresh or a phone bind reloads the whole list from the server.
        if (messageEvent instanceof TaskRefreshEvent || messageEvent instanceof BindPhoneEvent) {
            refreshTasks();
        } else if (messageEvent instanceof BindFacebookEvent && selectedTask != null) {
            // A Facebook bind result claims the return for the last shared task, not for the bind
            // task itself, which the task refresh that follows the bind shows as claimable.
            // selectedTask is only assigned in shareInviteLink; without a share there is no claim.
            claimTaskReturn(selectedTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            claimTaskReturn(selectedTask);
            pendingRefresh = false;
        }
    }

    public TreasureHeaderView getOrCreateHeaderView() {
        if (headerView == null) {
            // Inflated against the RecyclerView's parent, so recyclerView must already be set;
            // both advert callbacks open the clicked item and then record page tracking.
            headerView = new TreasureHeaderView((ViewGroup) recyclerView.getParent(), R.layout.view_treasure_header);
            headerView.setCallback(new TreasureHeaderView.OnAdvertClickListener() {
                @Override
                public void onAdvertClick(ResourceSiteListVo advert) {
                    advert.onClick(activity);
                    PageTracker.getInstance().track(activity);
                }

                @Override
                public void onAdvertItemClick(View view, ResourceSiteListVo item, int position) {
                    item.onClick(activity);
                    PageTracker.getInstance().track(activity);
                }
            });
        }
        return headerView;
    }

    public TreasureTaskAdapter getOrCreateTaskAdapter() {
        if (taskAdapter == null) {
            taskAdapter = new TreasureTaskAdapter();
            // The header is attached when the adapter is first built, so it exists before any task
            // data arrives.
            taskAdapter.setHeaderView(getOrCreateHeaderView().itemView);
            taskAdapter.setListener(new TreasureTaskAdapter.OnTaskClickListener() {
                @Override
                public void onTaskClick(View view, TaskListVo task, int position) {
                    // Tracking runs before the debounce, so ignored taps are still tracked.
                    PageTracker.getInstance().track(activity);

                    // ignore repeated clicks within one second
                    long now = System.currentTimeMillis();
                    // For example, with the last accepted tap at 5000, a tap at 5900 (difference
                    // 900) or at 6000 (exactly 1000) is dropped, and a tap at 6001 is accepted.
                    if (now - lastClickTime <= 1000) return;

                    lastClickTime = now;
                    // A task with a reward ready asks for the reward; any other task runs its
                    // action.
                    if (task.canReceiveReward()) {
                        requestTaskReward(task);
                    } else {
                        performTaskAction(task);
                    }
                }
            });
        }
        return taskAdapter;
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_treasure));
        recyclerView.addItemDecoration(decoration);
        // Gives only the first adapter position a 10 dp bottom offset; every other item keeps the
        // offset the superclass gives.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, 0, 0, ViewCollector.dpToPx(activity, 10.0F));
                }
            }
        });
        // Going through getOrCreateTaskAdapter here creates the adapter, header and click listener
        // at view setup.
        recyclerView.setAdapter(getOrCreateTaskAdapter());
    }

    public final void requestTaskReward(TaskListVo task) {
        // The reward is requested by the completion id, not the task id; a failure or null body
        // shows nothing.
        CardActions.fetchTaskReward(activity, task.getTaskCompleteId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object == null) return;
                AppResponseDto<TaskRewardDto> response = (AppResponseDto<TaskRewardDto>) object;
                showRewardDialog(response.data);
            }

            @Override
            public void onFailure(ResponseBean error) {

            }
        });
    }

    public final void showRewardDialog(TaskRewardDto reward) {
        CommonDialog.Builder builder;
        // Types 1, 2 and 6 show a card holding the amount, 3, 4 and 5 show call-count or
        // lucky-value text, and any other type names the prize. For example, type 4 with amount 3
        // formats the normal-call string with 3.
        switch (reward.getObjectType()) {
            case 1:
            case 2:
            case 6:
                CardDto cardDto = new CardDto();
                cardDto.setNum(reward.getAmount());
                cardDto.setCardInfo(reward.getCardInfo());
                CardDisplayApi.showCard(activity, cardDto, "tp006", null, new BaseDialog.DialogActionListener() {
                });
                break;
            case 3:
                String title = ResourceUtils.getFormattedString(R.string.treasure_task_reward_super_call_times, reward.getAmount());
                builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.dialog_reward_title));
                builder.setContentText(title);
                builder.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
                builder.show(activity);
                break;
            case 4:
                String content = ResourceUtils.getFormattedString(R.string.treasure_task_reward_normal_call_times, reward.getAmount());
                builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.dialog_reward_title));
                builder.setContentText(content);
                builder.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
                builder.show(activity);
                break;
            case 5:
                String value = ResourceUtils.getFormattedString(R.string.treasure_task_reward_lucky_value, reward.getAmount());
                builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.dialog_reward_title));
                builder.setContentText(value);
                builder.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
                builder.show(activity);
                break;
            default:
                // Unlike handleTaskReturn, the fallback text uses the reward's prize name, and no
                // type here reports to ActionReporter.
                String string = ResourceUtils.getFormattedString(R.string.treasure_task_reward, reward.getPrizeName());
                builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.dialog_reward_title));
                builder.setContentText(string);
                builder.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
                builder.show(activity);
                break;
        }
    }

    public final void performTaskAction(TaskListVo task) {
        // A task that cannot jump only gets the task-over toast and no action.
        if (!task.isFinishJump()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.text_task_over));
            return;
        }
        // keyId is matched against exact strings; any unknown key falls through to the
        // not-supported toast.
        switch (task.getKeyId()) {
            case "sign_task":
                new SignInDialog(activity).show();
                break;
            case "bing_facebook":
                FacebookLoginActivity.start(activity);
                break;
            case "daily_call":
                MainActivity.startCall(activity);
                break;
            case "daily_share":
                // The only path that sets selectedTask, which the share result later claims.
                shareInviteLink(task);
                break;
            case "daily_zhuanpan":
                TurntableActivity.start(activity);
                break;
            case "daily_color_grid":
                RectangularRingDiceActivity.start(activity);
                break;
            case "make_up_goods":
                MainActivity.startHome(activity);
                break;
            case "invite_friend":
                InviteFriendsActivity.start(activity);
                break;
            case "watch_video":
                // The return is claimed only when the gate reports a reward; a failed gate does
                // nothing.
                new ActionGate().checkAndRun(activity, "sp002", new ActionGate.Listener() {
                    @Override
                    public void onRewarded() {
                        claimTaskReturn(task);
                    }

                    @Override
                    public void onRewardFailed() {

                    }
                });
                break;
            default:
                ToastUtils.showToast(ResourceUtils.getString(R.string.function_not_supported));
                break;
        }
    }

    public final void shareInviteLink(TaskListVo task) {
        // selectedTask is set before the checks, so a later Facebook bind event claims this task
        // even when no share was launched.
        selectedTask = task;
        GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
        // Sharing needs global info, a share list with non-empty shareTask and a non-empty invite
        // URL; if any is missing nothing happens and no message is shown.
        if (globalInfo != null
                && globalInfo.shareListVo != null
                && !TextUtils.isEmpty(globalInfo.shareListVo.shareTask)
                && !TextUtils.isEmpty(globalInfo.getH5PageUrlVo().inviteFriendUrl)) {
            // The invite code is appended as a query parameter, so base U and code C give
            // "U?inviteCode=C".
            String inviteUrl = String.format("%s?inviteCode=%s",
                    globalInfo.getH5PageUrlVo().inviteFriendUrl, UserManager.getInstance().getInviteCode());
            shareToWhatsapp(inviteUrl);
        }
    }

    public final void claimTaskReturn(TaskListVo task) {
        // Nothing is requested once the activity is gone or finishing, because the result dialogs
        // need a live activity; request failures are ignored.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        CardActions.fetchTaskReturn(activity, task.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object == null) return;
                AppResponseDto<TaskReturnBean> response = (AppResponseDto<TaskReturnBean>) object;
                handleTaskReturn(task, response.data);
            }

            @Override
            public void onFailure(ResponseBean error) {

            }
        });
    }

    public final void handleTaskReturn(TaskListVo task, TaskReturnBean result) {
        // Share tasks never show a reward dialog here; they only prompt for another share while
        // the count stays below the limit.
        if (task.isShareTask()) {
            int complateNum = task.getComplateNum();
            int maxNum = task.getLimitNum();
            // The +1 counts the share just claimed. With complateNum 1 and limit 3, 2 < 3 gives
            // countToGo 1 and a prompt; with complateNum 2, 3 < 3 fails and the method returns
            // with no dialog.
            if (complateNum + 1 < maxNum) {
                int countToGo = maxNum - (complateNum + 1);
                CommonDialog.Builder builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.dialog_share_success));
                builder.setContentText(ResourceUtils.getFormattedString(R.string.dialog_share_once_again, countToGo));
                builder.setConfirmText(ResourceUtils.getString(R.string.dialog_share_continue));
                builder.setCancelText(ResourceUtils.getString(R.string.dialog_got_it));
                builder.setListener(new BaseDialog.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming bumps only this local copy before rerunning the share, so the
                        // next return counts one more share; a list refresh replaces the task.
                        task.setComplateNum(complateNum + 1);
                        performTaskAction(task);
                    }
                });
                builder.show(activity);
            }
            return;
        }
        // Card types 1, 2 and 6 show the card and report a finished task; types 3, 4 and 5 report
        // their own event and share one dialog.
        switch (result.getRewardType()) {
            case 1:
            case 2:
            case 6:
                CardDto cardDto = new CardDto();
                cardDto.setNum(result.getAmount());
                cardDto.setCardInfo(result.getCardInfo());
                CardDisplayApi.showCard(activity, cardDto, "tp006", null, new BaseDialog.DialogActionListener() {
                });
                ActionReporter.reportTaskDone();
                break;
            default:
                String content;
                switch (result.getRewardType()) {
                    case 3:
                        content = ResourceUtils.getFormattedString(R.string.treasure_task_reward_super_call_times, result.getAmount());
                        ActionReporter.reportSuperCall();
                        break;
                    case 4:
                        content = ResourceUtils.getFormattedString(R.string.treasure_task_reward_normal_call_times, result.getAmount());
                        ActionReporter.reportNormalCall();
                        break;
                    case 5:
                        content = ResourceUtils.getFormattedString(R.string.treasure_task_reward_lucky_value, result.getAmount());
                        ActionReporter.reportLuckyValue();
                        break;
                    default:
                        // The fallback names the task's title, not a prize name as
                        // showRewardDialog does, and sends no report.
                        content = ResourceUtils.getFormattedString(R.string.treasure_task_reward, task.getTaskTitle());
                        break;
                }
                CommonDialog.Builder builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.dialog_reward_title));
                builder.setContentText(content);
                builder.setConfirmText(ResourceUtils.getString(R.string.dialog_reward_receive));
                builder.show(activity);
                break;
        }
    }
}
