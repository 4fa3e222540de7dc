package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

public class GameCalculateLogColorGrid extends BaseModel {

   public int id; //流水Id
   public int accountId; //用户id
   public String collectTime; //开始时间
   public String restartTime; //复位时间
   /**
    * Position and count fields come as they are from the server's log record.
    */
   public int currentSort; //当前所在第几个
   public int productNum; //当前格子有几个产品
   public int totalProductNum; //总产品数

}
