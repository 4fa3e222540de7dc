/*
 * Snapshot of participation in one collection activity: a numeric status plus progress counters,
 * per-task reward states and first-time flags, the activity's settings in ActivityInfoVo, and
 * per-reward counts in DebridDetailVo. Boolean helpers read the int flags by comparing them with
 * fixed codes: 0 to 4 for status, and 1 for the isFirst and isWindow flags. Plain getters and
 * setters expose every raw value. Both nested types follow the same pattern of public fields with
 * accessors.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

import java.util.List;

public class ParticipationActivityInfoVo extends BaseModel {

    /**
     * Drives the status helpers: 0 is not joined, 1 collecting, 2 success, 3 failed and 4 needs
     * data submitted; any other value satisfies hasJoined alone.
     */
    public int status;
    public String debriJoinId;
    public String debriCollectionId;
    public int hasShareNum;
    public int hasViewVedioNum;
    /**
     * Kept as a raw string and never parsed here, unlike expireTime, which is an int.
     */
    public String endTime;
    public int isWindow;
    /**
     * The three isFirst fields and isWindow are 0/1-style ints; only the exact value 1 counts as
     * true in the boolean helpers.
     */
    public int isFirstVideo;
    public int isFirstShare;
    public int isFirstSign;
    public int universalCardExchangeStatus;
    public int shareUserStatus;
    public int shareTaskRewardStatus;
    public int vedioTaskRewardStatus;
    public int signTaskRewardStatus;
    public int hasMiningTimes;
    public int hasChargeNum;
    /**
     * A string, like ChargingDto's field of the same name; no conversion happens in this class.
     */
    public String universalCardRate;
    public int exchangeStatus;
    public int closeStatus;
    public int expireTime;
    public int hasShareUserNum;

    /**
     * Stays null until filled, and no method here checks it.
     */
    public ActivityInfoVo activityInfoVo;

    /**
     * Holds DebridDetailVo items, each of which can report through isNormalDebris whether its
     * rewardId falls in the 1..9 range.
     */
    public List<DebridDetailVo> debridDetailVoList;


    /**
     * Raw code getter; the named status checks further down each compare this same field with one
     * constant.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDebriJoinId() {
        return debriJoinId;
    }

    public void setDebriJoinId(String debriJoinId) {
        this.debriJoinId = debriJoinId;
    }

    public String getDebriCollectionId() {
        return debriCollectionId;
    }

    public void setDebriCollectionId(String debriCollectionId) {
        this.debriCollectionId = debriCollectionId;
    }

    public int getHasShareNum() {
        return hasShareNum;
    }

    public void setHasShareNum(int hasShareNum) {
        this.hasShareNum = hasShareNum;
    }

    public int getHasViewVedioNum() {
        return hasViewVedioNum;
    }

    public void setHasViewVedioNum(int hasViewVedioNum) {
        this.hasViewVedioNum = hasViewVedioNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsWindow() {
        return isWindow;
    }

    public void setIsWindow(int isWindow) {
        this.isWindow = isWindow;
    }

    public int getIsFirstVideo() {
        return isFirstVideo;
    }

    public void setIsFirstVideo(int isFirstVideo) {
        this.isFirstVideo = isFirstVideo;
    }

    /**
     * getIsFirstShare returns the raw int, while isFirstShare() below reduces the same field to a
     * boolean; each isFirst field has both forms side by side.
     */
    public int getIsFirstShare() {
        return isFirstShare;
    }

    public void setIsFirstShare(int isFirstShare) {
        this.isFirstShare = isFirstShare;
    }

    public int getIsFirstSign() {
        return isFirstSign;
    }

    public void setIsFirstSign(int isFirstSign) {
        this.isFirstSign = isFirstSign;
    }

    public int getUniversalCardExchangeStatus() {
        return universalCardExchangeStatus;
    }

    public void setUniversalCardExchangeStatus(int universalCardExchangeStatus) {
        this.universalCardExchangeStatus = universalCardExchangeStatus;
    }

    public int getShareUserStatus() {
        return shareUserStatus;
    }

    public void setShareUserStatus(int shareUserStatus) {
        this.shareUserStatus = shareUserStatus;
    }

    public int getShareTaskRewardStatus() {
        return shareTaskRewardStatus;
    }

    public void setShareTaskRewardStatus(int shareTaskRewardStatus) {
        this.shareTaskRewardStatus = shareTaskRewardStatus;
    }

    public int getVedioTaskRewardStatus() {
        return vedioTaskRewardStatus;
    }

    public void setVedioTaskRewardStatus(int vedioTaskRewardStatus) {
        this.vedioTaskRewardStatus = vedioTaskRewardStatus;
    }

    public int getSignTaskRewardStatus() {
        return signTaskRewardStatus;
    }

    public void setSignTaskRewardStatus(int signTaskRewardStatus) {
        this.signTaskRewardStatus = signTaskRewardStatus;
    }

    public int getHasMiningTimes() {
        return hasMiningTimes;
    }

    public void setHasMiningTimes(int hasMiningTimes) {
        this.hasMiningTimes = hasMiningTimes;
    }

    public String getUniversalCardRate() {
        return universalCardRate;
    }

    public void setUniversalCardRate(String universalCardRate) {
        this.universalCardRate = universalCardRate;
    }

    public int getExchangeStatus() {
        return exchangeStatus;
    }

    public void setExchangeStatus(int exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(int closeStatus) {
        this.closeStatus = closeStatus;
    }

    /**
     * True for every status other than 0, so an unknown code such as 5 still counts as joined
     * while all four specific checks return false.
     */
    public boolean hasJoined() {
        return status != 0;
    }

    /**
     * Only an isWindow of exactly 1 gives true; the default 0 and any other code give false.
     */
    public boolean needShowDialog() {
        return isWindow == 1;
    }

    public boolean isFirstShare() {
        return isFirstShare == 1;
    }

    public boolean isFirstVideo() {
        return isFirstVideo == 1;
    }

    public boolean isFirstSign() {
        return isFirstSign == 1;
    }

    /**
     * Exact-match checks: each of these four helpers is true for a single status code, so at most
     * one of them holds at a time.
     */
    public boolean needSubmitData() {
        return status == 4;
    }

    public boolean isFailed() {
        return status == 3;
    }

    public boolean isSuccess() {
        return status == 2;
    }

    public boolean isCollecting() {
        return status == 1;
    }

    public ActivityInfoVo getActivityInfoVo() {
        return activityInfoVo;
    }

    public void setActivityInfoVo(ActivityInfoVo activityInfoVo) {
        this.activityInfoVo = activityInfoVo;
    }

    public List<DebridDetailVo> getDebridDetailVoList() {
        return debridDetailVoList;
    }

    public void setDebridDetailVoList(List<DebridDetailVo> debridDetailVoList) {
        this.debridDetailVoList = debridDetailVoList;
    }

    /**
     * expireTime is an int while endTime is a string; the two are independent, and nothing here
     * derives one from the other.
     */
    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getHasChargeNum() {
        return hasChargeNum;
    }

    public void setHasChargeNum(int hasChargeNum) {
        this.hasChargeNum = hasChargeNum;
    }

    public int getHasShareUserNum() {
        return hasShareUserNum;
    }

    public void setHasShareUserNum(int hasShareUserNum) {
        this.hasShareUserNum = hasShareUserNum;
    }

    /**
     * One count per reward: rewardId identifies the reward and num gives its count, both ints that
     * default to 0.
     */
    public static class DebridDetailVo extends BaseModel {
        public int rewardId;
        public int num;

        /**
         * num has no bound in this class, so zero or negative counts pass through unchanged.
         */
        public int getNum() {
            return num;
        }

        public int getRewardId() {
            return rewardId;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRewardId(int rewardId) {
            this.rewardId = rewardId;
        }

        /**
         * Inclusive range 1..9: rewardId 9 gives true, 10 gives false, and the default 0 also
         * gives false.
         */
        public boolean isNormalDebris() {
            return 1 <= rewardId && rewardId <= 9;
        }
    }


    /**
     * Activity settings: display strings for the color, title and three image URLs, then integer
     * targets and rewards for invitations, videos, shares, signing, card groups and mining, plus
     * activityDuration.
     */
    public static class ActivityInfoVo extends BaseModel {
        public String color;
        public String title;
        public String headImgUrl;
        public String smallImgUrl;
        public String shareImgUrl;
        public int invitationNum;
        public int universalCardVedioNum;
        public int cardGroupNum;
        public int shareTaskReward;
        public int signReward;
        public int vedioTaskReward;
        public int shareNum;
        public int vedioNum;
        public int miningLimitNum;

        /**
         * A bare int with no unit stated in this class; endTime and expireTime in the outer class
         * are separate values.
         */
        public int activityDuration;


        public int getActivityDuration() {
            return activityDuration;
        }

        public void setActivityDuration(int activityDuration) {
            this.activityDuration = activityDuration;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getSmallImgUrl() {
            return smallImgUrl;
        }

        public void setSmallImgUrl(String smallImgUrl) {
            this.smallImgUrl = smallImgUrl;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public void setShareImgUrl(String shareImgUrl) {
            this.shareImgUrl = shareImgUrl;
        }

        public int getInvitationNum() {
            return invitationNum;
        }

        public void setInvitationNum(int invitationNum) {
            this.invitationNum = invitationNum;
        }

        public int getUniversalCardVedioNum() {
            return universalCardVedioNum;
        }

        public void setUniversalCardVedioNum(int universalCardVedioNum) {
            this.universalCardVedioNum = universalCardVedioNum;
        }

        public int getCardGroupNum() {
            return cardGroupNum;
        }

        public void setCardGroupNum(int cardGroupNum) {
            this.cardGroupNum = cardGroupNum;
        }

        public int getShareTaskReward() {
            return shareTaskReward;
        }

        public void setShareTaskReward(int shareTaskReward) {
            this.shareTaskReward = shareTaskReward;
        }

        public int getSignReward() {
            return signReward;
        }

        public void setSignReward(int signReward) {
            this.signReward = signReward;
        }

        public int getVedioTaskReward() {
            return vedioTaskReward;
        }

        public void setVedioTaskReward(int vedioTaskReward) {
            this.vedioTaskReward = vedioTaskReward;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getVedioNum() {
            return vedioNum;
        }

        public void setVedioNum(int vedioNum) {
            this.vedioNum = vedioNum;
        }

        /**
         * Like the rest of ActivityInfoVo, this pair reads and writes the public field with no
         * validation.
         */
        public int getMiningLimitNum() {
            return miningLimitNum;
        }

        public void setMiningLimitNum(int miningLimitNum) {
            this.miningLimitNum = miningLimitNum;
        }
    }
}
