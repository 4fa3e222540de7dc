/*
 * Configures a card kind with a luck number and a type code: hasLuckNumber needs luckNum above
 * zero, type 1 reads as normal and type 2 as special.
 */
package cn.talrolor.common.data.model.call;

import com.custom.bean.BaseModel;

public class CardConfig extends BaseModel {

   public String createTime;
   public String description;
   public String id;
   public int luckNum;
   public String name;
   public int num;
   public int sort;
   public int status;
   public int type;
   public String updateTime;

   public int getLuckNum() {
      return luckNum;
   }

   public boolean hasLuckNumber() {
      return luckNum > 0;
   }

   public boolean isNormalCard() {
      return type == 1;
   }

   public boolean isSpecial() {
      return type == 2;
   }

}
