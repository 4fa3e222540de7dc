/*
 * Describes a channel's advertising settings: blocking version, policy id, channel code and title,
 * and several integer switches. Getters and setters pass every field through unchanged; only
 * isExcitationSwitch turns one of the switches into a boolean.
 */
package cn.talrolor.common.data.model.ad;

import com.custom.bean.BaseModel;

public class ChannelInfo extends BaseModel {

   public String adBlockingVersion;//": "string广告内外版本号",
   public int adChannelSchemeId;//": 0是否区分渠道统计，1：区分，0：不区分",
   public String adPolicyId;//": "string广告策略ID",
   public String channelCode;//": "string渠道编码",
   public String channelTitle;//": "string渠道名称",
   public int excitationSwitch;//": 0激励视频开关 0：关 1：开",
   public int isSensitive;//": 0敏感渠道,0非敏感,1敏感",

   public String getAdBlockingVersion() {
      return adBlockingVersion;
   }

   /**
    * Returns the raw flag from the field note (1 separates statistics by channel, 0 does not); no
    * boolean helper exists for it.
    */
   public int getAdChannelSchemeId() {
      return adChannelSchemeId;
   }

   public String getAdPolicyId() {
      return adPolicyId;
   }

   public String getChannelCode() {
      return channelCode;
   }

   public String getChannelTitle() {
      return channelTitle;
   }

   public int getExcitationSwitch() {
      return excitationSwitch;
   }

   /**
    * Returns the raw integer, 0 or 1 per the field note; callers compare it themselves.
    */
   public int getIsSensitive() {
      return isSensitive;
   }

   /**
    * Only the value 1 counts as on; 0, an unset field or any other value reads as off.
    */
   public boolean isExcitationSwitch() {
      return excitationSwitch == 1;
   }

   public void setAdBlockingVersion(String adBlockingVersion) {
      this.adBlockingVersion = adBlockingVersion;
   }

   public void setAdChannelSchemeId(int adChannelSchemeId) {
      this.adChannelSchemeId = adChannelSchemeId;
   }

   public void setAdPolicyId(String adPolicyId) {
      this.adPolicyId = adPolicyId;
   }

   public void setChannelCode(String channelCode) {
      this.channelCode = channelCode;
   }

   public void setChannelTitle(String channelTitle) {
      this.channelTitle = channelTitle;
   }

   public void setExcitationSwitch(int excitationSwitch) {
      this.excitationSwitch = excitationSwitch;
   }

   public void setIsSensitive(int isSensitive) {
      this.isSensitive = isSensitive;
   }

}
