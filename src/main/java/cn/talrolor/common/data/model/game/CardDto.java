/*
 * Pairs a card's details with how many copies of it are held; hasCard is true only for a positive
 * count.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

import java.util.Random;

public class CardDto extends BaseModel {
    /**
     * 卡牌分配详情
     */
    public CardInfoDto cardInfo;
    public int num;

    /**
     * 随机卡牌实体
     */
    public static CardDto createTestInstance() {
        CardDto cardDto = new CardDto();
        cardDto.setCardInfo(CardInfoDto.createTestInstance());
        // nextInt(50) returns 0 to 49, so a test card can get a count of 0 and report hasCard as
        // false.
        cardDto.setNum(new Random().nextInt(50));
        return cardDto;
    }

    public CardInfoDto getCardInfo() {
        return this.cardInfo;
    }

    public int getNum() {
        return this.num;
    }

    public boolean hasCard() {
        return num > 0;
    }

    public void setCardInfo(CardInfoDto cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
