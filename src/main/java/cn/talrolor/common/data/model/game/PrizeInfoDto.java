/*
 * Describes one prize entry as listed by LuckyWheelDto: id, image, name, sort position, a reward
 * type code with its value as a string, and a doubling flag. isSupportDoubled is true only when
 * doubling is 1.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

public class PrizeInfoDto extends BaseModel {

   public int doubling;//是否可加倍 1 可 0 不可
   public int id;
   public String imageUrl;//奖项大图
   public int objectType;//对象类型 1 超级卡 2 普通卡 3 超级呼叫 4 普通呼叫 5 幸运号码
   public String objectValue;//奖励值
   public String prizeName;//奖项名称
   public int sort;//排序

   public int getId() {
      return id;
   }

   public String getImageUrl() {
      return imageUrl;
   }

   public int getObjectType() {
      return objectType;
   }

   public String getObjectValue() {
      return objectValue;
   }

   public String getPrizeName() {
      return prizeName;
   }

   public int getSort() {
      return sort;
   }

   public boolean isSupportDoubled() {
      return doubling == 1;
   }

   /**
    * Only a setter exists for doubling; reads go through isSupportDoubled.
    */
   public void setDoubling(int doubling) {
      this.doubling = doubling;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   /**
    * Uses the same type codes as GameGiftDto.objectType, per the field notes.
    */
   public void setObjectType(int objectType) {
      this.objectType = objectType;
   }

   public void setObjectValue(String objectValue) {
      this.objectValue = objectValue;
   }

   public void setPrizeName(String prizeName) {
      this.prizeName = prizeName;
   }

   public void setSort(int sort) {
      this.sort = sort;
   }

}
