/*
 * One record of a gifted card being sent or received: type 1 marks a send and 2 a receive, so any
 * other value matches neither check. The ids and times are kept as strings.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

public class InitiativeSendCardVo extends BaseModel {

   /**
    * 赠送id
    */
   public String accountId;
   /**
    * 卡片Id
    */
   public String cardId;
   /**
    * 卡片名称
    */
   public String cardName;
   /**
    * 创建时间
    */
   public String createTime;
   /**
    * 赠送人名称
    */
   public String name;
   /**
    * 赠送记录id
    */
   public String sendRecordId;
   /**
    * 小图
    */
   public String smallImageUrl;
   /**
    * 类别1赠送时间..2接收时间
    */
   public int type;

   public boolean isReceiveCard() {
      return type == 2;
   }

   public boolean isSendCard() {
      return type == 1;
   }
}
