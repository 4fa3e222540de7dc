/*
 * Shows a list of treasure-chest tasks in a RecyclerView, using a single row layout and no footer.
 * Each bind shows a heading on the first row only. It then loads the task image, writes the name
 * with an optional done/limit count, fills in the description and reward text, and shows the
 * reward icon for card rewards. Last, it sets the action button's state. bindOperation sets that
 * state from the task's status and then overrides it for the "sign_task" and "watch_video" keys.
 * Row clicks go to the listener, which can be set through setListener or the public field.
 */
package cn.talrolor.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.card.flow.ImageLoader;
import app.card.flow.UserManager;
import cn.talrolor.common.data.model.treasure.TaskListVo;
import cn.talrolor.common.data.model.user.UserDto;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import app.common.view.ViewCollector;

/**
 * 宝箱相关的任务列表
 */
public class TreasureTaskAdapter extends RecyclerViewAdapter {
    /**
     * While this is null, row clicks are ignored.
     */
    public OnTaskClickListener listener;

    public TreasureTaskAdapter() {
        // Turns off the base adapter's footer flag for this list.
        useFooter = false;
    }

    @Override
    public int getItemType(int position) {
        // Every row reports type 0, so onCreateItemHolder always builds the same task holder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(parent, R.layout.item_treasure_task);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TaskViewHolder holder = (TaskViewHolder) viewHolder;
        // 1.标题
        ViewCollector.setVisible(holder.title, position == 0);
        // 2.图标
        final TaskListVo task = (TaskListVo) dataList.get(position);
        ImageLoader.load(context, task.getTaskImage(), holder.icon);
        // 任务名称、任务完成次数
        bindTitle(holder, task);
        holder.desc.setText(task.getTaskDesc());
        holder.rewardDesc.setText(task.getRewardDesc());
        ViewCollector.setVisible(holder.rewardIcon, task.isRewardCard());
        // 操作
        bindOperation(holder, task);
        // The listener is read when the row is clicked, not when it is bound, so a listener set
        // after binding still gets clicks; the task and position are the ones captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTaskClick(v, task, position);
                }
            }
        });
    }

    /**
     * 操作处理
     */
    public final void bindOperation(TaskViewHolder holder, TaskListVo task) {
        if (task.isTaskProcessing()) {
            // 其他待做任务
            holder.operation.setEnabled(true);
            holder.operation.setSelected(false);
            holder.operation.setText(R.string.treasure_task_operation_todo);
        } else if (task.isTaskComplete()) {
            // 领取奖励 已领取
            if (task.hasReceiveReward()) {
                // 同一次任务不能领取第二次
                holder.operation.setEnabled(false);
                holder.operation.setSelected(false);
                holder.operation.setText(R.string.treasure_task_operation_complete);
            } else {
                holder.operation.setEnabled(true);
                // The selected state is only set in this branch, so it marks the one button that
                // claims an unclaimed reward.
                holder.operation.setSelected(true);
                holder.operation.setText(R.string.treasure_task_operation_receive_reward);
            }

        } else {
            // 不可领取
            holder.operation.setEnabled(false);
            holder.operation.setSelected(false);
            holder.operation.setText(R.string.treasure_task_operation_failed);
        }

        // 不同的任务
        switch (task.getKeyId()) {
            case "sign_task":
                // 签到需要根据用户今日是否有签到区分操作,领取结束由完成标签决定
                if (!task.isTaskComplete() && task.getComplateNum() > 0) {
                    UserDto user = UserManager.getInstance().getUser();
                    if (user != null && user.hasSignToday()) {
                        // 今日已签到
                        holder.operation.setEnabled(false);
                        holder.operation.setSelected(false);
                        holder.operation.setText(R.string.treasure_task_operation_has_sign_tody);
                    } else {
                        // 今日未签到
                        holder.operation.setEnabled(true);
                        holder.operation.setSelected(false);
                        holder.operation.setText(R.string.treasure_task_operation_todo);
                    }
                }
                break;
            case "watch_video":
                if (task.isTaskComplete()) {
                    // 已完成
                    holder.operation.setEnabled(false);
                    holder.operation.setSelected(false);
                    holder.operation.setText(R.string.treasure_task_operation_complete);
                } else {
                    holder.operation.setEnabled(true);
                    holder.operation.setSelected(false);
                    holder.operation.setText(R.string.treasure_task_operation_todo);
                }
                break;

        }
    }


    /**
     * 任务名称、任务完成次数
     */
    public final void bindTitle(TaskViewHolder holder, TaskListVo task) {
        // For example, title "Sign in" with 3 done and a limit of 7 gives "Sign in（3/7）" with
        // full-width brackets; without the limit flag it is just the title.
        StringBuilder builder = new StringBuilder();
        builder.append(task.getTaskTitle());
        if (task.isShowLimitNumber()) {
            builder.append("（");
            builder.append(task.getComplateNum());
            builder.append("/");
            builder.append(task.getLimitNum());
            builder.append("）");
        }
        holder.name.setText(builder);
        builder.delete(0, builder.length());
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    // item holder
    public static class TaskViewHolder extends BaseRecyclerViewHolder {
        /**
         * All views are looked up once, in the constructor, so later binds only set their content.
         */
        public TextView title, name, desc, rewardDesc, operation;
        public ImageView icon, rewardIcon;

        public TaskViewHolder(ViewGroup group, int resId) {
            super(group, resId);
            title = findView(R.id.tv_task_title);
            icon = findView(R.id.iv_task_icon);
            name = findView(R.id.tv_task_name);
            desc = findView(R.id.tv_task_desc);
            rewardDesc = findView(R.id.tv_reward_desc);
            rewardIcon = findView(R.id.iv_reward_icon);
            operation = findView(R.id.tv_operation);
        }

        /**
         * Left empty because the constructor already finds every view.
         */
        @Override
        public void bindViews() {

        }

    }


    // item click
    public interface OnTaskClickListener {

        /**
         * on task click
         */
        void onTaskClick(View v, TaskListVo task, int position);
    }

}
