/*
 * Gates app use on agreement to a privacy policy, remembered as a boolean preference under the
 * caller's consentKey. A stored true goes straight to the callback. Otherwise the policy dialog
 * opens: agreeing stores the flag and calls onSuccess, and disagreeing opens a second dialog. That
 * dialog either returns to the policy dialog or exits the app, so the two can alternate any number
 * of times, and through checkPolicy the callback fires only after agreement.
 */
package app.common;

import android.content.Context;
import android.text.Html;

import cn.talrolor.quicklibrary.R;

import app.base.response.ResponseCallback;

import app.ui.dialog.CommonDialog;

import app.base.util.AppServiceHub;
import app.base.util.ResourceUtils;

public class PrivacyDialog {
    /**
     * 检查用户协议是否用户同意
     */
    public static void checkPolicy(final Context context, final String consentKey, final String privacyUrl, final String agreementUrl, final ResponseCallback callback) {
        // onSuccess receives consentKey itself as its result on both paths.
        if (PrefsUtils.getBoolean(context, consentKey)) {
            callback.onSuccess(consentKey);
        } else {
            showPolicyDialog(context, consentKey, privacyUrl, agreementUrl, callback);
        }
    }

    /**
     * 显示用户协议
     */
    public static void showPolicy(final Context context, final String consentKey, final String privacyUrl, final String agreementUrl, final ResponseCallback responseCallback) {
        showPolicyDialog(context, consentKey, privacyUrl, agreementUrl, responseCallback);
    }

    /**
     * 显示不同意用户协议提示
     */
    public static void showNoAgree(Context context, String consentKey, String privacyUrl, String agreementUrl, ResponseCallback responseCallback) {
        showNoAgreeDialog(context, consentKey, privacyUrl, agreementUrl, responseCallback);
    }

    /**
     * 显示用户协议弹窗
     */
    public static void showPolicyDialog(final Context context, final String consentKey, final String privacyUrl, final String agreementUrl, final ResponseCallback responseCallback) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitleText(ResourceUtils.getString(R.string.text_privacy_policy));
        // The format arguments go in the order app name, agreementUrl, privacyUrl, matching the
        // placeholders in text_policy.
        dialog.setContentText(Html.fromHtml(String.format(ResourceUtils.getString(R.string.text_policy), AppUtils.getAppName(context), agreementUrl, privacyUrl)));
        dialog.setCancelText(ResourceUtils.getString(R.string.text_disagree));
        dialog.setConfirmText(ResourceUtils.getString(R.string.text_agree));
        dialog.setListener(new CommonDialog.DialogActionListener() {
            @Override
            public void onCancel() {
                // Disagreeing leads to showNoAgree rather than to any callback, so the caller
                // hears nothing until the user agrees.
                PrivacyDialog.showNoAgree(context, consentKey, privacyUrl, agreementUrl, responseCallback);
            }

            @Override
            public void onConfirm() {
                // The callback runs before the flag is written to preferences.
                responseCallback.onSuccess(consentKey);
                PrefsUtils.putBoolean(context, consentKey, true);
            }
        });
        dialog.show();
    }

    /**
     * 显示用户不同意协议警告
     */
    public static void showNoAgreeDialog(final Context context, final String consentKey, final String privacyUrl, final String agreementUrl, final ResponseCallback responseCallback) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitleText(ResourceUtils.getString(R.string.text_tip));
        dialog.setContentText(ResourceUtils.getString(R.string.text_no_agree));
        dialog.setCancelText(ResourceUtils.getString(R.string.text_exit_the_application));
        dialog.setConfirmText(ResourceUtils.getString(R.string.text_let_me_think_again));
        dialog.setListener(new CommonDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Going back reopens the policy dialog with the same arguments, so agreeing there
                // still stores the flag and calls the callback.
                PrivacyDialog.showPolicy(context, consentKey, privacyUrl, agreementUrl, responseCallback);
            }

            /**
             * 退出应用
             */
            @Override
            public void onCancel() {
                // This path never calls the callback.
                AppServiceHub.getInstance().exitApp();
            }
        });
        dialog.show();
    }
}
