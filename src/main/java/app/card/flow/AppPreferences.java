/*
 * Static accessors that map each app setting to a fixed key in the PrefsUtils store, some using
 * the caller's Context and others the app-wide one from ResourceUtils. A setter and its getter
 * must use the exact same key literal, or the read will never see the write. Dialog flags are
 * keyed per day, and the OAID keys are keyed per package name.
 */
package app.card.flow;

import android.content.Context;

import app.base.util.ResourceUtils;
import app.common.DateUtils;
import app.common.PrefsUtils;

public class AppPreferences {


	public static void setLastVersionTime(long timestamp) {
		PrefsUtils.putLong(ResourceUtils.getContext(), "LastVersionTimeKey", timestamp);
	}

	public static long getLastVersionTime() {
		return PrefsUtils.getLong(ResourceUtils.getContext(), "LastVersionTimeKey");
	}

	public static String getDeviceToken(Context context) {
		return PrefsUtils.getString(context,"DeviceToken");
	}

    public static String getAccountCode(Context context) {
        return PrefsUtils.getString(context,"AccountCode");
    }

    public static void setAccountCode(Context context, String value) {
        PrefsUtils.putString(context,"AccountCode", value);
    }

    public static boolean isLogined(Context context) {
        return PrefsUtils.getBoolean(context, "isLogined");
    }

    public static void setLogined(Context context, boolean isLogined) {
         PrefsUtils.putBoolean(context, "isLogined", isLogined);
    }

    /**
     * The key literal ends with a dash-like character, and getLeaveAppTime repeats it exactly, so
     * editing one without the other splits the value in two.
     */
    public static void setLeaveAppTime(Context context, long leaveAppTime) {
        PrefsUtils.putLong(context,"LeaveAppTimeKey—",leaveAppTime);
    }

    public static long getLeaveAppTime(Context context) {
        return PrefsUtils.getLong(context,"LeaveAppTimeKey—");
    }
    public static void clearShowInviteTip() {
        PrefsUtils.putBoolean(ResourceUtils.getContext(),"isShowInviteTip",false);
    }

    /**
     * This reads through getBooleanDefaultTrue, while clearShowInviteTip only ever writes false,
     * so no method here turns the tip back on once it is cleared.
     */
    public static boolean isShowInviteTip(){
        return PrefsUtils.getBooleanDefaultTrue(ResourceUtils.getContext(),"isShowInviteTip");
    }

    public static void setGuideTabShown(boolean isShown){
        PrefsUtils.putBoolean(ResourceUtils.getContext(),"GuideTabKey",isShown);
    }

    public static boolean isGuideTabShown(){
        return PrefsUtils.getBoolean(ResourceUtils.getContext(),"GuideTabKey");
    }
	/**
	 * The package name is appended to the key, so each package sharing the store sees its own
	 * value.
	 */
	public static String getOaid(Context context) {
		return PrefsUtils.getString(context, "OAID_Key_" + context.getPackageName());
	}

	public static boolean isOaidSupported(Context context) {
		return PrefsUtils.getBoolean(context, "isSupportedOaid_Key_" + context.getPackageName());
	}

	/**
	 * The key embeds today's value from DateUtils along with the type and key. For example, type 2
	 * and key "vip" give isTodayNeedShowDialog2_<today>_2_vip. The next day builds a fresh key, so
	 * a flag cleared today goes back to the default-true read.
	 */
	public static boolean isTodayNeedShowDialog(Context context, int type, String key){
		return PrefsUtils.getBooleanDefaultTrue(context,String.format("isTodayNeedShowDialog2_%s_%s_%s", DateUtils.getToday(),type,key));
	}

	public static void clearTodayNeedShowDialog(Context context, int type, String key){
		PrefsUtils.putBoolean(context,String.format("isTodayNeedShowDialog2_%s_%s_%s", DateUtils.getToday(),type,key),false);
	}

	public static boolean isAdSwitchOn() {
		return PrefsUtils.getBoolean(ResourceUtils.getContext(),"adSwitch");
	}

	public static void setAdSwitchOn(boolean isOn) {
		PrefsUtils.putBoolean(ResourceUtils.getContext(),"adSwitch",isOn);
	}


}
