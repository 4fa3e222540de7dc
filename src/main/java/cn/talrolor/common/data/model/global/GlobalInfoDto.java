/*
 * Holds the app-wide configuration delivered as one object: web page addresses, share text,
 * version data, channel and popup switches, and the home resource slots. The nested
 * H5PageUrlVoBean and VersionInfoBean group related fields. The outer getters and setters cover
 * only those two groups, and the other fields are read directly. Each ResourceSiteListVo in the
 * list decides for itself whether it is inside its time window and where a tap leads.
 */
package cn.talrolor.common.data.model.global;

import cn.talrolor.common.data.model.mall.ResourceSiteListVo;

import com.custom.bean.BaseModel;

import java.util.List;

public class GlobalInfoDto extends BaseModel {

    public H5PageUrlVoBean h5PageUrlVo;
    public ShareVo shareInfo;

    //是否是敏感渠道 1.是 0.否
    public int isSensitiveChannel;

    //用户新人送分卡时间
    public int newComerTime;

    public List<Integer> hiddenList;

    public VersionInfoBean versionInfo;

    public ShareListVo shareListVo;

    //是否启用动图激励弹框  1.是；0：否
    public int excitationSwitch;
    //动图激励弹框展示时间
    public Integer openAdDisplayTime;

    //资源位
    public List<ResourceSiteListVo> resourceSiteListVoList;

    //露西小姐姐的图片地址
    public String lucyIcon;

    public static class H5PageUrlVoBean extends BaseModel {
        //   问卦
        public String askCard;
        //   服务条款
        public String registerAgreementUrl;
        //  兑换流程地址
        public String projectUrl;
        //   赠送好友祝福卡
        public String giveCard;

        //   盲盒扭蛋规则
        public String ruleNineColorGrid;

        //   大转盘活动规则地址
        public String ruleBigTurntableUrl;

        //   仙仙召唤规则地址
        public String ruleCallUrl;
        //   邀请好友有礼
        public String inviteFriendUrl;
        //   一元购说明
        public String yssmUrl;
        //   关于我们
        public String aboutUsUrl;
        //   客服开启功能地址
        public String service;
        //   添加QQ关注公follow.html#/about  一个页面判断三个流程
        public String configFileUrl;
    }

    public static class VersionInfoBean extends BaseModel {
        public String url;
        public int version;
        public String versionDesc;
        /**
         * Int flag; isNeedForceUpdate treats only 1 as a forced update, so 0 or any other value
         * means the update is optional.
         */
        public int needForceUpdate;

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public boolean isNeedForceUpdate() {
            return needForceUpdate == 1;
        }

        /**
         * True for every version of 8 or below, including an unset version of 0; version 9 gives
         * false.
         */
        public boolean isNoVersion() {
            return version <= 8;
        }
    }


    public H5PageUrlVoBean getH5PageUrlVo() {
        return h5PageUrlVo;
    }


    public VersionInfoBean getVersionInfo() {
        return versionInfo;
    }

    public void setH5PageUrlVo(H5PageUrlVoBean h5PageUrlVo) {
        this.h5PageUrlVo = h5PageUrlVo;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }

}
