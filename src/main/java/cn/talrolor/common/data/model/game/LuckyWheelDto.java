/*
 * Keeps the client's copy of wheel and color-grid state: draws left, ads watched today, stamina,
 * the prize list and both configs. addLotteryDrawTimes and onWatchVideoAdSuccess change the counts
 * locally, and the limit checks compare those counts against the nested configs, which must be set
 * first.
 */
package cn.talrolor.common.data.model.game;

import com.custom.bean.BaseModel;

import java.util.List;

/**
 * 转盘属性
 */
public class LuckyWheelDto extends BaseModel {

   public int advertTimes;//今天看广告次数
   public LuckyWheelConfig zhuanPanConf;//转盘配置信息
   public int lotteryDrawTimes;//抽奖次数/转盘次数
   public List<PrizeInfoDto> list;
   public int strengthValue;//当前体力值
   public int completeNum;//涂色格子数量
   public ColorGridConfReq colorGridConf;//格子涂色附属配置
   public GameCalculateLogColorGrid gameCalculateLogColorGrid;//当前领奖格子

   public void addLotteryDrawTimes(int lotteryDrawTimes) {
      // Adds to the current count rather than replacing it; for example, 3 left plus 2 gives 5.
      this.lotteryDrawTimes += lotteryDrawTimes;
   }

   public int getAdvertTimes() {
      return advertTimes;
   }

   public List<PrizeInfoDto> getList() {
      return list;
   }

   public int getLotteryDrawTimes() {
      return lotteryDrawTimes;
   }

   public LuckyWheelConfig getZhuanPanConf() {
      return zhuanPanConf;
   }

   /**
    * Throws NullPointerException if colorGridConf is unset; reaching or passing maxValue counts as
    * full.
    */
   public boolean isFullStrength() {
      return strengthValue >= colorGridConf.maxValue;
   }

   public boolean isHasStrength() {
      return strengthValue >= colorGridConf.cost;
   }

   /**
    * Uses the same advertTimes as isViewedMaxVideoAd but compares it against the color-grid limit
    * instead of the wheel limit.
    */
   public boolean isViewedMaxRiceVideoAd() {
      return advertTimes >= colorGridConf.videoLimitCount;
   }

   public boolean isViewedMaxVideoAd() {
      int limitCount = getZhuanPanConf().getVideoLimitCount();
      return advertTimes >= limitCount;
   }

   public void onWatchVideoAdSuccess() {
      // Only raises the local counter; the limit checks above then see the new value.
      advertTimes++;
   }

   public void setAdvertTimes(int advertTimes) {
      this.advertTimes = advertTimes;
   }

   public void setList(List<PrizeInfoDto> list) {
      this.list = list;
   }

   public void setLotteryDrawTimes(int lotteryDrawTimes) {
      this.lotteryDrawTimes = lotteryDrawTimes;
   }

   public void setZhuanPanConf(LuckyWheelConfig zhuanPanConf) {
      this.zhuanPanConf = zhuanPanConf;
   }

   /**
    * Wheel rule text, draws granted per ad, and the ad limit that isViewedMaxVideoAd compares
    * against.
    */
   public static class LuckyWheelConfig extends BaseModel {

      public String rule;
      public int videoCount;
      public int videoLimitCount;

      public String getRule() {
         return rule;
      }

      public int getVideoCount() {
         return videoCount;
      }

      public int getVideoLimitCount() {
         return videoLimitCount;
      }

      public void setRule(String rule) {
         this.rule = rule;
      }

      public void setVideoCount(int videoCount) {
         this.videoCount = videoCount;
      }

      public void setVideoLimitCount(int videoLimitCount) {
         this.videoLimitCount = videoLimitCount;
      }
   }

}
