/*
 * Static helpers for the app's start and screen flows. They handle clipboard text as a share link
 * or register code, start the privacy check, and fetch global info into UserManager. They also
 * format countdowns, build fixed-height header rows for RecyclerView lists, clear the stored user,
 * style TabLayout tabs, and show the sign-in and upgrade dialogs. Global info fetched here is
 * stored in UserManager, and showVersionDialog later reads it back from there, so the upgrade
 * prompt needs that info to have been fetched or cached. Several methods only forward to another
 * method here under a second name.
 */
package app.card.flow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.common.AppFiles;
import app.common.AppUtils;
import app.common.DateUtils;
import app.common.Logger;
import app.common.PrivacyDialog;
import app.text.ClipboardUtils;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.SignInDialog;
import app.ui.dialog.BaseDialog;
import app.webview.offline.OfflinePackageManager;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.data.model.user.UserDto;
import cn.talrolor.common.ui.activity.WelcomeActivity;
import cn.talrolor.common.ui.adapter.HeaderViewHolder;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.google.android.material.tabs.TabLayout;

import app.http.HttpRequest;
import app.base.response.CodedApiCallback;
import app.base.response.ResponseCallback;
import app.base.widget.LoadingDialog;
import app.base.util.ResourceUtils;

public class ActivityNavigator {

    /**
     * Text that starts with the app's scheme plus "://" is passed to CardShareHelper as a share
     * link. Otherwise, text that holds "#register|" and ends with "#" is treated as a register
     * code. In both cases the clipboard is cleared afterwards so the same text is not picked up
     * again. Any other text is ignored and stays on the clipboard.
     */
    public static void handleScheme(Activity activity, String schemeUri) {
        if (TextUtils.isEmpty(schemeUri)) {
            return;
        }
        String scheme = getAppScheme(activity);
        if (schemeUri.startsWith(scheme + "://")) {
            CardShareHelper.handleShareUri(activity, schemeUri);
            ClipboardUtils.clearClipboard(activity);
            return;
        }
        if (schemeUri.contains("#register|") && schemeUri.endsWith("#")) {
            // codeStart points just past the "|". For "x#register|AB12#" it is 11, and the
            // substring ends before the final "#", giving "AB12". The whole text is passed along
            // too. "#register|#" gives an empty code.
            int codeStart = schemeUri.indexOf("#register|") + "#register|".length();
            CardActions.submitRegisterLog(activity, schemeUri.substring(codeStart, schemeUri.length() - 1), schemeUri);
            ClipboardUtils.clearClipboard(activity);
        }
    }

    /**
     * The privacy and user agreement URLs come from string resources and go to
     * PrivacyDialog.checkPolicy with a fixed version string. The callback is handed on unchanged,
     * so its outcome is decided there.
     */
    public static void loadConfig(Activity activity, ResponseCallback callback) {
        String privacy_protocol_url = ResourceUtils.getString(R.string.privacy_protocol_url);
        String user_protocol_url = ResourceUtils.getString(R.string.user_protocol_url);
        PrivacyDialog.checkPolicy(activity, "1.4.1.3", privacy_protocol_url, user_protocol_url, callback);
    }

    /**
     * Only forwards to loadConfig.
     */
    public static void checkLaunchState(Activity activity, ResponseCallback callback) {
        loadConfig(activity, callback);
    }

    /**
     * The context is ignored; the result is always "official".
     */
    public static String getChannelName(Context context) {
        return "official";
    }

    /**
     * Reads APP_SCHEME_KEY from the app's meta-data. When it is absent the result is an empty
     * string rather than null, so callers can concatenate it without a check.
     */
    public static String getAppScheme(Context context) {
        Object scheme = AppUtils.getMetaData(context, "APP_SCHEME_KEY");
        if (scheme == null) {
            return "";
        }
        return scheme.toString();
    }

    /**
     * Sends an empty-parameter request tagged with the context's string form. On success the
     * payload goes to UserManager, which also writes it to the cache. The failure and onResult
     * callbacks are empty, so on failure the previously stored global info stays in use.
     */
    public static void fetchGlobalInfo(Context context) {
        HttpRequest request = HttpRequest.create();
        request.setBody(ParameterDto.getParamEmptyString());
        request.setRequestTag(context.toString());
        request.setCallback(new CodedApiCallback<AppResponseDto<GlobalInfoDto>>() {
            @Override
            public void onResult(int requestType, Object data) {
            }

            @Override
            public void onSuccess(AppResponseDto<GlobalInfoDto> config) {
                if (config != null && config.data != null) {
                    UserManager.getInstance().setGlobalInfo(config.data);
                    // The offline H5 config is fetched only when the page-URL object exists and
                    // its config file URL is non-empty and starts with "http".
                    if (config.data.getH5PageUrlVo() != null && !TextUtils.isEmpty(config.data.getH5PageUrlVo().configFileUrl) && config.data.getH5PageUrlVo().configFileUrl.startsWith("http")) {
                        OfflinePackageManager.getInstance().fetchConfig(context, config.data.getH5PageUrlVo().configFileUrl);
                    }
                }
            }

            @Override
            public void onFailure(ResponseBean bean) {
            }
        });
        MapiRequests.getInstance().getGlobalInfo(request);
    }

    /**
     * Formats a countdown given in seconds. Zero or negative gives the "over" text. For example,
     * 90061 seconds is 1 day with 3661 left, which becomes "1" plus the day text plus "01:01:01",
     * and that string is then placed into the left-time resource.
     */
    public static String formatTime(long seconds) {
        if (seconds <= 0L) {
            return ResourceUtils.getString(R.string.text_over);
        }

        long days = seconds / 86400L;
        long remain = seconds % 86400L;

        StringBuilder timeString = new StringBuilder();
        if (days > 0L) {
            timeString.append(days).append(ResourceUtils.getString(R.string.text_day));
        }

        // The remainder is below 86400, so the hour part is at most 23 and always fits two digits.
        timeString.append(pad2(remain / 3600L)).append(":").append(pad2(remain % 3600L / 60L)).append(":")
                .append(pad2(remain % 60L));

        return ResourceUtils.formatString(R.string.text_collect_left_time, timeString.toString());
    }

    /**
     * Milliseconds from the parsed ISO time to now; the result is negative when that time is in
     * the future.
     */
    public static long elapsedMillis(String isoTime) {
        long openTime = DateUtils.parseIsoDateTime(isoTime);
        long currentTime = System.currentTimeMillis();
        return currentTime - openTime;
    }

    /**
     * Milliseconds from now to the target; the result becomes negative once the target has passed.
     */
    public static long getRemainingTime(String targetTime) {
        long targetTimestamp = DateUtils.parseDateTime(targetTime);
        long currentTimestamp = System.currentTimeMillis();
        return targetTimestamp - currentTimestamp;
    }

    /**
     * Zero-pads to two digits. Negatives become "00", and values of 100 or more are kept whole: 7
     * gives "07", 123 gives "123".
     */
    public static String pad2(long value) {
        if (value < 0L) {
            return "00";
        } else {
            return value < 10L ? "0" + value : String.valueOf(value);
        }
    }

    /**
     * Same result as pad2.
     */
    public static String formatTimeUnit(long value) {
        return pad2(value);
    }

    /**
     * Inflates the header layout against the RecyclerView's parent without attaching it. It then
     * sets the inner item_view's layout height to the given pixel value and wraps the inflated
     * view in a HeaderViewHolder.
     */
    public static RecyclerView.ViewHolder createHolder(Context context, RecyclerView recyclerView, int height) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.adapter_header_viewholder, (ViewGroup) recyclerView.getParent(), false);
        LinearLayout itemView = headerView.findViewById(R.id.item_view);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        return new HeaderViewHolder(headerView);
    }

    /**
     * A footer is built exactly like a header.
     */
    public static RecyclerView.ViewHolder createFooter(Context context, RecyclerView recyclerView, int height) {
        return createHolder(context, recyclerView, height);
    }

    /**
     * UserManager.setUser with null writes the cleared user to the cache but skips its
     * account-code update. The account code is therefore reset explicitly here, together with the
     * login flag.
     */
    public static void logout(Context context) {
        UserManager.getInstance().setUser(context, null);
        AppPreferences.setLogined(context, false);
        AppPreferences.setAccountCode(context, "");
    }

    /**
     * Sends the user through the start chain again: with the login flag cleared, WelcomeActivity
     * registers the device user anew before the main screen opens.
     */
    public static void openLogin(Activity activity) {
        logout(activity);
        WelcomeActivity.start(activity);
    }

    /**
     * While a tab is selected, its text is shown in a custom TextView using the given color
     * resource. Unselecting removes the custom view, so the tab falls back to its default look.
     * Only a listener is added, so a tab already selected at this point keeps the default look
     * until the selection changes.
     */
    public static void setupTabs(final Context context, TabLayout tabLayout, final int colorFlag) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = new TextView(context);
                // applyDimension with the pixel unit returns 17 unchanged, and that value is then
                // applied as sp, so the text is 17sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 17.0f, context.getResources().getDisplayMetrics()));
                textView.setTextColor(context.getResources().getColor(colorFlag));
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Uses the library's white text color.
     */
    public static void bindTabLayout(final Context context, TabLayout tabLayout) {
        setupTabs(context, tabLayout, cn.talrolor.quicklibrary.R.color.text_white);
    }

    /**
     * Only forwards to bindTabLayout.
     */
    public static void setupTabStyle(Context context, TabLayout tabLayout) {
        bindTabLayout(context, tabLayout);
    }

    /**
     * The sign-in dialog opens only when a user is known and has not signed in today. Separately,
     * ActionReporter is notified whenever the stored user has the unread sign-in flag, whether or
     * not the dialog was shown.
     */
    public static void openAfterGuide(Activity activity) {
        UserDto user = UserManager.getInstance().getUser();
        if (user != null && !user.hasSignToday()) {
            new SignInDialog(activity).show();
        }
        if (UserManager.getInstance().hasUnreadSignin()) {
            ActionReporter.notifyUnread();
        }
    }

    /**
     * Only forwards to openAfterGuide.
     */
    public static void startSignIn(Activity activity) {
        openAfterGuide(activity);
    }

    /**
     * Does nothing without global info, or when its version info is missing or reports no version.
     * The dialog shows the version description left-aligned, and its cancelable flag is taken from
     * the forced-update flag. Cancel exits the app when the update is forced. Confirm starts the
     * APK download and, for a forced update, also shows a loading dialog with the updating text.
     */
    public static void showVersionDialog(final Activity activity) {
        GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
        if (globalInfo != null) {
            if (globalInfo.getVersionInfo() == null || globalInfo.getVersionInfo().isNoVersion()) {
                return;
            }
            final GlobalInfoDto.VersionInfoBean versionInfo = globalInfo.getVersionInfo();
            CommonDialog.Builder.create().setTitleText(ResourceUtils.getString(R.string.dialog_version_title)).setContentTextValue(versionInfo.getVersionDesc()).setConfirmTextValue(ResourceUtils.getString(R.string.dialog_version_upgrade)).setCancelTextValue(ResourceUtils.getString(cn.talrolor.quicklibrary.R.string.text_cancel)).setCancelableFlag(versionInfo.isNeedForceUpdate()).setGravity(Gravity.LEFT).setListener(new BaseDialog.DialogActionListener() {
                @Override
                public void onCancel() {
                    Logger.logTest("onCancel()");
                    if (versionInfo.isNeedForceUpdate()) {
                        AppUtils.exitApp(activity);
                    }
                }

                @Override
                public void onConfirm() {
                    Logger.logTest("onConfirm()");
                    AppFiles.downloadApk(activity, versionInfo.getUrl());
                    if (versionInfo.isNeedForceUpdate()) {
                        LoadingDialog.show(activity, false, ResourceUtils.getString(R.string.text_update_ing));
                    }
                }
            }).show(activity);
        }
    }
}
