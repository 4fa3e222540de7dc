/*
 * Carries a task result: claim flag, reward type and amount, card details, status and completion
 * id, each read and written through plain accessors.
 */
package cn.talrolor.common.data.model.treasure;

import cn.talrolor.common.data.model.game.CardInfoDto;

import com.custom.bean.BaseModel;

public class TaskReturnBean extends BaseModel {

    /**
     * Same int flag shape as TaskListVo.isReceiveReward, where 1 means taken; nothing here
     * interprets it.
     */
    public int isReceiveReward;
    public CardInfoDto cardInfo;
    public int rewardType;
    public int amount;
    public int status;
    /**
     * Held as an int here, while TaskListVo keeps taskCompleteId as a String, so matching the two
     * needs a conversion.
     */
    public int taskCompleteId;

    public int getIsReceiveReward() {
        return isReceiveReward;
    }

    public void setIsReceiveReward(int isReceiveReward) {
        this.isReceiveReward = isReceiveReward;
    }

    public CardInfoDto getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfoDto cardInfo) {
        this.cardInfo = cardInfo;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskCompleteId() {
        return taskCompleteId;
    }

    public void setTaskCompleteId(int taskCompleteId) {
        this.taskCompleteId = taskCompleteId;
    }
}
