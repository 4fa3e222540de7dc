/*
 * Plain data holder for one friend entry, carrying an avatar and a nickname.
 */
package cn.talrolor.common.data.model.user;

import com.custom.bean.BaseModel;

public class CtmMyFriendListVo extends BaseModel {

    /**
     * 头像
     */
    public String headAvatar;

    /**
     * 昵称
     */
    public String nickname;
}
