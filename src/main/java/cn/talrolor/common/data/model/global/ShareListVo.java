/*
 * Holds four share strings: friend invite, card request, share task and card sending.
 */
package cn.talrolor.common.data.model.global;

import com.custom.bean.BaseModel;

public class ShareListVo extends BaseModel {
    public String inviteFriend;
    public String askForCard;

    public String shareTask;
    public String sendCard;

}
