/*
 * Describes one entry in the task list: its text, reward, progress counts and state codes, plus
 * checks that turn those codes into decisions. Two notions of done exist side by side.
 * complateStatus drives isTaskComplete and canReceiveReward. complateNum measured against limitNum
 * drives isCompleted and isFinishJump. keyId identifies the kind of task through fixed string
 * matches, and rewardType is grouped into card, call-times and luck-number rewards.
 */
package cn.talrolor.common.data.model.treasure;

import android.text.TextUtils;

import com.custom.bean.BaseModel;

public class TaskListVo extends BaseModel {


    public int id;

    //任务标题
    public String taskTitle;

    //任务描述
    public String taskDesc;

    //奖励详情
    public String rewardDesc;

    //奖品金额
    public int amount;

    public String taskImage;

    public String taskCompleteId;

    //完成了多少次
    public int complateNum;

    //任务总共可完成多少次
    public int limitNum;

    //任务标识
    public String keyId;
    public int dailyType;
    //奖励类型
    public int rewardType;
    public int sort;

    /**
     * 0 means in progress, 1 complete and 2 failed, as read by the three isTask checks; any other
     * value matches none of them.
     */
    public int complateStatus;

    public String amountPlus;

    public int showType;

    public int isReceiveReward;

    public int cardId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTaskImage() {
        return taskImage;
    }

    public void setTaskImage(String taskImage) {
        this.taskImage = taskImage;
    }

    public String getTaskCompleteId() {
        return taskCompleteId;
    }

    public void setTaskCompleteId(String taskCompleteId) {
        this.taskCompleteId = taskCompleteId;
    }

    public int getComplateNum() {
        return complateNum;
    }

    public void setComplateNum(int complateNum) {
        this.complateNum = complateNum;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getDailyType() {
        return dailyType;
    }

    public void setDailyType(int dailyType) {
        this.dailyType = dailyType;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isTaskProcessing() {
        return complateStatus == 0;
    }

    public boolean isTaskComplete() {
        return complateStatus == 1;
    }

    public boolean isTaskFailed() {
        return complateStatus == 2;
    }


    /**
     * A reward can be claimed only when complateStatus is 1 and isReceiveReward is not 1.
     */
    public boolean canReceiveReward() {
        return isTaskComplete() && !hasReceiveReward();
    }

    /**
     * Each kind check calls equals on the literal, so a null keyId gives false instead of
     * throwing.
     */
    public boolean isWatchVideoTask() {
        return "watch_video".equals(getKeyId());
    }

    public boolean isSignTask() {
        return "sign_task".equals(getKeyId());
    }

    public boolean isCallTask() {
        return "daily_call".equals(getKeyId());
    }

    public boolean isDiceTask() {
        return "daily_color_grid".equals(getKeyId());
    }

    public boolean isInviteTask() {
        return "invite_friend".equals(getKeyId());
    }

    public boolean isTurntableTask() {
        return "daily_zhuanpan".equals(getKeyId());
    }

    public boolean isBindPhoneTask() {
        return "bind_phone".equals(getKeyId());
    }

    public boolean isShareTask() {
        return "daily_share".equals(getKeyId());
    }

    // 是否完成
    public boolean isCompleted() {
        // Count-based check: complateNum 3 with limitNum 3 is done, 2 with 3 is not, and a
        // limitNum of 0 counts as done from the start.
        return complateNum >= limitNum;
    }

    /**
     * Progress numbers show only for tasks that can be done more than once, and never for
     * invite_friend; a null keyId passes the second test.
     */
    public boolean isShowLimitNumber() {
        return limitNum > 1 && !"invite_friend".equals(keyId);
    }

    public boolean hasReceiveReward() {
        return isReceiveReward == 1;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * rewardType 1, 2 or 6 is a card reward, 3 or 4 is call times, and 5 is a luck number;
     * TaskRewardDto uses the same numbers on objectType.
     */
    public boolean isRewardCard() {
        return getRewardType() == 1 || getRewardType() == 2 || getRewardType() == 6;
    }

    public boolean isRewardCallTimes() {
        return getRewardType() == 4 || getRewardType() == 3;
    }

    public boolean isRewardLuckNumber() {
        return rewardType == 5;
    }

    /**
     * True while the count is not yet reached, and always true for the dice and turntable tasks,
     * so a completed daily_zhuanpan task still returns true.
     */
    public boolean isFinishJump() {
        return !isCompleted() || isDiceTask() || isTurntableTask();
    }

    /**
     * Rebuilds amountPlus from amount on every call and overwrites any stored value; amount 20
     * gives "+20".
     */
    public String getAmountPlus() {
        TextUtils.isEmpty(amountPlus);
        amountPlus = "+" + amount;
        return amountPlus;
    }

    public boolean isCompositeTask() {
        return "make_up_goods".equals(getKeyId());
    }
}
