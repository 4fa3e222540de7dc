/*
 * Process-wide holder for the current user, global info, channel info, call info and several lists
 * shown in the UI. The user, global info and channel info are written to CacheUtils as JSON when
 * set, and their getters read them back from the cache while the in-memory field is null, so they
 * survive a restart. Call info and the lists live only in memory. Other helpers derive values from
 * these: ad resource sites filtered by slot and current time, the invite code and text, and
 * whether the incentive offer is on.
 */
package app.card.flow;

import android.content.Context;
import android.text.TextUtils;

import app.common.JsonUtils;
import app.db.cache.CacheUtils;

import cn.talrolor.common.data.model.ad.ChannelInfo;
import cn.talrolor.common.data.model.call.CallDto;
import cn.talrolor.common.data.model.feedback.FeedbackTypeListVo;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.talrolor.common.data.model.mall.TrottingHorseLampVo;
import cn.talrolor.common.data.model.user.UserDto;

import app.base.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    public final static UserManager INSTANCE=new UserManager();

    /**
     * user, globalInfo and channelInfo may be null until loaded; reading them through their
     * getters makes the cache be consulted.
     */
    public UserDto user;
    public GlobalInfoDto globalInfo;
    public CallDto callInfo;
    public ChannelInfo channelInfo;
    public List<TrottingHorseLampVo> topHorseLamps;
    public List<TrottingHorseLampVo> horseLamps;
    public List<FeedbackTypeListVo> feedbackTypes;
    public List<String> notices;

    public UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same shared instance as getInstance.
     */
    public static UserManager getStore() {
        return getInstance();
    }

    /**
     * The user's JSON is saved under the user key even when the user is null. Only a non-null user
     * updates the stored account code, so clearing the user also needs the account code reset
     * separately, as ActivityNavigator.logout does.
     */
    public void setUser(Context context,UserDto user) {
        this.user = user;
        CacheUtils.saveCache("userDtoKey", JsonUtils.toJson(user, UserDto.class));
        if(null != user) {
            AppPreferences.setAccountCode(context, user.accountCode);
        }
    }

    /**
     * Same pattern as setUser: memory first, then the JSON under the global info key.
     */
    public void setGlobalInfo(GlobalInfoDto global) {
        this.globalInfo = global;
        CacheUtils.saveCache("GlobalInfoDtoKey", JsonUtils.toJson(globalInfo, GlobalInfoDto.class));
    }

    public void setCallInfo(CallDto call) {
        this.callInfo = call;
    }

    /**
     * The cache key is the class's simple name, which getChannelInfo reads back.
     */
    public void setChannelInfo(ChannelInfo channel) {
        this.channelInfo = channel;
        CacheUtils.saveCache(ChannelInfo.class.getSimpleName(), JsonUtils.toJson(channel, ChannelInfo.class));
    }

    public void setHorseLamps(List<TrottingHorseLampVo> horseLamps) {
        this.horseLamps = horseLamps;
    }

    public void setTopHorseLamps(List<TrottingHorseLampVo> topHorseLamps) {
        this.topHorseLamps = topHorseLamps;
    }

    public void setFeedbackTypes(List<FeedbackTypeListVo> feedbackTypes) {
        this.feedbackTypes = feedbackTypes;
    }

    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    /**
     * getUser loads the cached user when none is in memory, so a nickname change also works right
     * after a restart. The change is saved back through setUser, which rewrites the cache. Nothing
     * happens when no user exists.
     */
    public void updateNickname(Context context,String nickname) {
        getUser();
        if(null != user) {
            user.nickname = nickname;
            setUser(context,user);
        }
    }

    public UserDto getUserInfo() {
        return getUser();
    }

    /** A user is known once register or user info has answered; it is kept in the cache. */
    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public boolean hasUser() {
        return isLoggedIn();
    }

    /**
     * Returns the in-memory user, or reads it from the cache and keeps it. When the cache has no
     * user the result is null, and the next call reads the cache again.
     */
    public UserDto getUser() {
        if (null != user) {
            return user;
        }
        user = CacheUtils.getCachedObject("userDtoKey", UserDto.class);
        return user;
    }

    /**
     * Returns the raw cached JSON; the getUser call only fills the memory field, and its result is
     * unused.
     */
    public String getUserData() {
        getUser();
        return CacheUtils.getCachedJson("userDtoKey");
    }

    /**
     * This getter and the two after it return null when no user is in memory or in the cache.
     */
    public String getAccountId() {
        getUser();
        if(null != user) {
            return user.accountId;
        }
        return null;
    }

    public String getAccountCode() {
        getUser();
        if(null != user) {
            return user.accountCode;
        }
        return null;
    }

    public String getNickname() {
        getUser();
        if(null != user) {
            return user.nickname;
        }
        return null;
    }

    /**
     * Same lazy cache read as getUser, under the global info key.
     */
    public GlobalInfoDto getGlobalInfo() {
        if (globalInfo != null) {
            return globalInfo;
        }
        globalInfo = CacheUtils.getCachedObject("GlobalInfoDtoKey", GlobalInfoDto.class);
        return globalInfo;
    }

    // Looks up by the ad site id following the given one
    public ResourceSiteListVo getAdSite(int adSiteId) {
        GlobalInfoDto globalInfo = getGlobalInfo();
        if (globalInfo == null) {
            return null;
        }
        List<ResourceSiteListVo> resourceSiteListVoList = globalInfo.resourceSiteListVoList;
        for (ResourceSiteListVo site : resourceSiteListVoList) {
            // Asking for slot 3 returns the first site whose adSiteId is 4 and that isCurrentTime
            // reports as active.
            if (site.adSiteId == (adSiteId + 1) && site.isCurrentTime()) {
                return site;
            }
        }
        return null;
    }

    /**
     * Collects, in list order, every site whose id equals the slot and that is currently active.
     * When global info is missing the result is an empty list rather than null.
     */
    public List<ResourceSiteListVo> getResourceSites(int adSiteId) {
        List<ResourceSiteListVo> list = new ArrayList<>();
        GlobalInfoDto globalInfo = getGlobalInfo();
        if (globalInfo == null) {
            return list;
        }
        List<ResourceSiteListVo> resourceSiteListVoList = globalInfo.resourceSiteListVoList;
        for (ResourceSiteListVo site : resourceSiteListVoList) {
            if (adSiteId == site.adSiteId && site.isCurrentTime()) {
                list.add(site);
            }
        }
        return list;
    }

    public List<ResourceSiteListVo> getResourceSiteList(int adSiteId) {
        return getResourceSites(adSiteId);
    }

    /** The activity images of the search page are the resource sites of that slot. */
    public List<ResourceSiteListVo> getRecommendCards(int adSiteId) {
        return getResourceSites(adSiteId);
    }

    public ChannelInfo getChannelInfo() {
        if (null != channelInfo) {
            return channelInfo;
        }
        channelInfo = CacheUtils.getCachedObject(ChannelInfo.class.getSimpleName(), ChannelInfo.class);
        return channelInfo;
    }

    /**
     * Without a user the result is an empty string; with one, the stored invite code is returned
     * as is.
     */
    public String getInviteCode() {
        UserDto user = getUser();
        if (user == null) {
            return "";
        }
        return user.exclusiveInviteCode;
    }

    public String getInviteFriendText() {
        GlobalInfoDto globalInfo = getGlobalInfo();
        if (globalInfo == null) {
            // With no global info, an empty string is returned rather than null.
            return "";
        }
        return globalInfo.shareListVo.inviteFriend;
    }


    /**
     * Without channel info the result is false. With the feature switch on, the channel's
     * excitation switch decides. With it off, an ad switch set in preferences forces false, and
     * otherwise the channel switch decides. For example, feature off with the ad switch on gives
     * false whatever the channel says.
     */
    public boolean isExcitationEnabled() {
        getChannelInfo();
        boolean excitation = false;
        if(null == channelInfo){
            excitation = false;
        }else {
            if(!ResourceUtils.isFeatureSwitchOn()){
                if(AppPreferences.isAdSwitchOn()) {
                    excitation =  false;
                }else {
                    excitation = channelInfo.isExcitationSwitch();
                }
            }else {
                excitation = channelInfo.isExcitationSwitch();
            }
        }
        return excitation;
    }

    /** The scrolling reward banner of the call pages belongs to the incentive offer. */
    public boolean isBannerVisible() {
        return isExcitationEnabled();
    }

    /**
     * Reads only the in-memory call info, which is not cached, so the result is false until
     * setCallInfo has run in this process.
     */
    public boolean hasAdvertTimes() {
        if (callInfo == null) {
            return false;
        }
        return callInfo.isHasAdvertTimes();
    }

    /**
     * False when no user can be found in memory or in the cache.
     */
    public boolean hasUnreadSignin() {
        getUser();
        if (null == user) {
            return false;
        }
        return user.isShowSigninUnread();
    }

    /**
     * Same result as hasUnreadSignin.
     */
    public boolean canSignIn() {
        return hasUnreadSignin();
    }

    /**
     * The list getters return the stored references, which stay null until their setters run.
     */
    public List<TrottingHorseLampVo> getHorseLamps() {
        return horseLamps;
    }

    public List<String> getNotices() {
        return notices;
    }

    public List<TrottingHorseLampVo> getTopHorseLamps() {
        return topHorseLamps;
    }

    public List<FeedbackTypeListVo> getFeedbackTypes() {
        return feedbackTypes;
    }

    /**
     * Falls back to a fixed image URL when global info is missing or its icon is empty.
     */
    public String getLucyIcon() {
        GlobalInfoDto globalInfo = getGlobalInfo();
        if (globalInfo != null && !TextUtils.isEmpty(globalInfo.lucyIcon)) {
            return globalInfo.lucyIcon;
        }
        return "https://assets.example/img/pc_xingyunzhi.png";
    }
}
