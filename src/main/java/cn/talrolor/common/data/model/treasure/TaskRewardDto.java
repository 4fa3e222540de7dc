/*
 * Describes one task prize: amount, name, card details, and an objectType code that the checks
 * split into card, luck-number and two kinds of call reward.
 */
package cn.talrolor.common.data.model.treasure;

import cn.talrolor.common.data.model.game.CardInfoDto;

import com.custom.bean.BaseModel;

public class TaskRewardDto extends BaseModel {
    //奖品金额

    public int amount;
    //奖品类型
    public int objectType;
    //奖品名称
    public String prizeName;
    //卡信息
    public CardInfoDto cardInfo;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public CardInfoDto getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfoDto cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Unlike TaskListVo, which groups 3 and 4 together as call times, this class splits them: 3 is
     * a super call and 4 a normal one.
     */
    public boolean isSuperCallReward() {
        return objectType == 3;
    }

    public boolean isNormalCallReward() {
        return objectType == 4;
    }

    /**
     * objectType 1, 2 or 6 is a card reward; codes outside 1 to 6 match no check.
     */
    public boolean isCardReward() {
        return objectType == 1 || objectType == 2 || objectType == 6;
    }

    public boolean isLuckNumberReward() {
        return objectType == 5;
    }
}
