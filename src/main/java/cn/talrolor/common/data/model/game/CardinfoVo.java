/*
 * Holds a card's name, image and an owned flag (1 means owned), plus a receive status: 1
 * receivable, 2 succeeded, 3 failed; any other value matches none of these.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

public class CardinfoVo extends BaseModel {

   public String cardName;
   public String smallImageUrl;
   public int status;
   public int isHaveCard;

   public boolean isHaveCard() {
      return isHaveCard == 1;
   }

   public boolean isReceiveFailed(){
      return status == 3;
   }

   public boolean isReceiveSuccess() {
      return status == 2;
   }

   public boolean isReceiveable() {
      return status == 1;
   }
}
