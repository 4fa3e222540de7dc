/*
 * One card send record: status 2 reads as successful, 3 as failed, and any other value as neither.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

public class CtmCardSendRecordListVo extends BaseModel {

   public String createTime;
   public String name;
   public String smallImageUrl;
   public int status;

   public boolean isFailed() {
      return status == 3;
   }

   public boolean isSuccessful() {
      return status == 2;
   }
}
