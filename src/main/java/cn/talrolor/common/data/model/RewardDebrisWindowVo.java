/*
 * Holds what a reward pop-up after a draw shows: card name, small image URL, title, count and card
 * group number, plus a numeric reward type. Both boolean checks classify the reward only from
 * rewardType, so it must be set before they are asked; a default instance has type 0 and matches
 * neither.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

/**
 * 开奖奖励弹框属性
 */
public class RewardDebrisWindowVo extends BaseModel {

   public int cardGroupNum;
   public String cardName;
   public int number;
   public int rewardType;
   public String smallImgUrl;
   public String title;

   public int getCardGroupNum() {
      return cardGroupNum;
   }

   public String getCardName() {
      return cardName;
   }

   public int getNumber() {
      return number;
   }

   public int getRewardType() {
      return rewardType;
   }

   public String getSmallImgUrl() {
      return smallImgUrl;
   }

   public String getTitle() {
      return title;
   }

   /**
    * True only for reward type 7; the count and card fields are not consulted.
    */
   public boolean isCollectCardDebris() {
      return rewardType == 7;
   }

   public boolean isNormalCardRandom() {
      // Reward types 2 and 10 are random normal cards, whatever the count.
      return rewardType == 2 || rewardType == 10;
   }

   public void setCardGroupNum(int cardGroupNum) {
      this.cardGroupNum = cardGroupNum;
   }

   public void setCardName(String cardName) {
      this.cardName = cardName;
   }

   public void setNumber(int number) {
      this.number = number;
   }

   public void setRewardType(int rewardType) {
      this.rewardType = rewardType;
   }

   public void setSmallImgUrl(String smallImgUrl) {
      this.smallImgUrl = smallImgUrl;
   }

   public void setTitle(String title) {
      this.title = title;
   }

}
