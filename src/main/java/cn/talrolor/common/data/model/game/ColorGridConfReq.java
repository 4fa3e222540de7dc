package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

public class ColorGridConfReq extends BaseModel {

   /**
    * Timer fields and per-video gains are plain ints with no checks on range.
    */
   public int timeIntercal; //倒计时间隔时间
   public String rewardUrl; //奖励图片URL
   public int cost; //闯关消耗值
   public int maxValue; //体力最大值
   public String rule;      //规则
   public String rewardRule; //奖励规则
   public int videoLimitCount;     //看广告上限
   public int videoCount;          //每看一次广告增加的值

}
