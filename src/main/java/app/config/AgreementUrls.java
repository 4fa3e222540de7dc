/*
 * Reads the user-agreement and privacy-policy page URLs from the global info held by UserManager,
 * and falls back to an empty string when the global info or its page-URL object is absent.
 */
package app.config;

import app.card.flow.UserManager;

import cn.talrolor.common.data.model.global.GlobalInfoDto;

public class AgreementUrls {

    public static String getUserProtocolUrl() {
        GlobalInfoDto globalInfoDto = UserManager.getInstance().getGlobalInfo();
        if (globalInfoDto != null && globalInfoDto.getH5PageUrlVo() != null) {
            return globalInfoDto.getH5PageUrlVo().registerAgreementUrl;
        }
        return "";
    }

    public static String getPrivacyProtocolUrl() {
        GlobalInfoDto globalInfoDto = UserManager.getInstance().getGlobalInfo();
        if (globalInfoDto != null && globalInfoDto.getH5PageUrlVo() != null) {
            return globalInfoDto.getH5PageUrlVo().yssmUrl;
        }
        return "";
    }
}
