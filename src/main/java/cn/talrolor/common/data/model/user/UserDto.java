/*
 * User profile record whose fields are filled one by one. Its int flags are read through helpers
 * that each treat exactly 1 as true, and Facebook binding is derived from whether the bound name
 * is empty.
 */
package cn.talrolor.common.data.model.user;

import android.text.TextUtils;

import com.custom.bean.BaseModel;

/**
 * 用户信息对象
 */
public class UserDto extends BaseModel {

    /**
     * 账号ID
     */
    public String accountId;

    /**
     * 账户对外代码
     */
    public String accountCode;

    /**
     * 性别 0女 1男
     */
    public int gender;


    /**
     * 手机号
     */
    public String telephone;


    /**
     * 昵称
     */
    public String nickname;

    /**
     * 头像
     */
    public String headAvatar;

    /**
     * 个性签名
     */
    public String personalizedSignature;


    /**
     * 生日
     */
    public String birthday;

    /**
     * 是否是游客 1否 0是
     */
    public int isRegister;

    /**
     * 邀请您的用户账号id
     */
    public String inviterAccountId;


    /**
     * 用户注册时的专属邀请码
     */
    public String exclusiveInviteCode;


    /**
     * 幸运号码
     */
    public String luckNum;


    /**
     * 访问渠道编码
     */
    public String accessChannelCode;

    /**
     * 绑定FACEBOOK 昵称
     */
    public String facebookName;


    /**
     * 注册时间
     */
    public String registerTime;

    /**
     * 是否绑定 卡包 账号
     */
    public Integer isBindingWechatAccount;

    /**
     * 首次登录签到标记
     */
    public int isFirstSign;

    /**
     * 是否签到
     */
    public int isSignToday;

    /**
     * 是否领取双倍
     */
    public int isSignBouble;

    /**
     * 我的卡包账号
     */
    public String myCardpack;

    public int signDay;

    /**
     * 是否已注册（非游客）
     **/
    public boolean isRegister() {
        // Value 1 means a registered account; 0 or any other value is treated as a guest.
        return this.isRegister == 1;
    }

    /**
     * 是否首次签到
     **/
    public boolean isFirstSign() {
        return this.isFirstSign == 1;
    }

    /**
     * 是否绑定了FACEBOOK
     **/
    public boolean isBindFacebook() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one means not
        // bound.
        return !TextUtils.isEmpty(facebookName);
    }

    /**
     * 是否签到
     **/
    public boolean hasSignToday() {
        return this.isSignToday == 1;
    }


    /**
     * 是否显示签到未读提示
     **/
    public boolean isShowSigninUnread() {

        // The unread hint stays on while any sign-in step is open: not signed yet, or signed but
        // the double reward not taken. For example, isSignToday 1 with isSignBouble 0 returns
        // true, while isSignToday 1 with any non-zero isSignBouble returns false.
        if (!hasSignToday()) {
            return true;
        }
        if (isSignBouble == 0) {
            return true;
        }
        return false;
    }


    /**
     * 男
     **/
    public boolean isMale() {
        // Only gender values 1 and 0 are recognised; any other value makes both isMale and
        // isFemale false.
        return gender == 1;
    }

    /**
     * 女
     **/
    public boolean isFemale() {
        return gender == 0;
    }
}
