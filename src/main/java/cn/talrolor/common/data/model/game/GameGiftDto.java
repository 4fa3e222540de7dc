/*
 * Holds one game reward: card info, a reward type code in objectType, the reward value as a
 * string, a prize id that may be null, and a pass flag. The predicates classify the reward only by
 * objectType, and getObjectIntValue parses objectValue for numeric rewards.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

/**
 * 卡牌/关卡/奖励属性
 */
public class GameGiftDto extends BaseModel {

   public CardInfoDto cardInfo;
   public int completaStatus;
   public String gameKey;
   public int id;
   public String objectId;//流水表主键
   public int objectType;//对象类型 1 超级卡 2 普通卡  3 超级呼叫 4 普通呼叫 5 幸运号码
   public String objectValue;//奖励值
   public Integer prizeId;//上架的奖品id,用于展示图片等信息,可能为null
   public String prizeName;
   public int ramdonNum;//ramdonNum=0为固定, 大于0为随机值
   public int status;

   public CardInfoDto getCardInfo() {
      return cardInfo;
   }

   public String getGameKey() {
      return gameKey;
   }

   public int getId() {
      return id;
   }

   public String getObjectId() {
      return objectId;
   }

   public int getObjectIntValue() {

      // Integer.parseInt throws NumberFormatException when objectValue is null, empty or not a
      // decimal integer; for example, "12" gives 12 but "1.5" throws.
      return Integer.parseInt(objectValue);
   }

   public int getObjectType() {
      return objectType;
   }

   public String getObjectValue() {
      return objectValue;
   }

   public Integer getPrizeId() {
      return prizeId;
   }

   public String getPrizeName() {
      return prizeName;
   }

   public int getRamdonNum() {
      return ramdonNum;
   }

   public int getStatus() {
      return status;
   }

   public boolean isCardReward() {
      // Type 6 counts as a card reward along with 1 and 2, though the field note lists only codes
      // 1 to 5.
      return objectType == 1 || objectType == 2 || objectType == 6;
   }

   public boolean isLuckNumberReward() {
      return objectType == 5;
   }

   public boolean isNormalCallReward() {
      return objectType == 4;
   }

   public boolean isPass() {
      // Only completaStatus 1 counts as passed; this is separate from the status field.
      return completaStatus == 1;
   }

   public boolean isSuperCallReward() {
      return objectType == 3;
   }

   public boolean isSuperCard() {
      // Checks the same type 1 that isCardReward accepts, so a super card is also a card reward.
      return this.objectType == 1;
   }

   public void setCardInfo(CardInfoDto cardInfo) {
      this.cardInfo = cardInfo;
   }

   public void setGameKey(String gameKey) {
      this.gameKey = gameKey;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setObjectId(String objectId) {
      this.objectId = objectId;
   }

   public void setObjectType(int objectType) {
      this.objectType = objectType;
   }

   public void setObjectValue(String objectValue) {
      this.objectValue = objectValue;
   }

   public void setPrizeId(Integer prizeId) {
      this.prizeId = prizeId;
   }

   public void setPrizeName(String prizeName) {
      this.prizeName = prizeName;
   }

   public void setRamdonNum(int ramdonNum) {
      this.ramdonNum = ramdonNum;
   }

   public void setStatus(int status) {
      this.status = status;
   }

}
