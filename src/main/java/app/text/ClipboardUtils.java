/*
 * Reads, writes and clears plain text on the system clipboard, and URL-decodes strings. Reads go
 * through readClipboard, which takes only the first item of the primary clip and trims it.
 * fetchClipboardText defers that read to the activity's UI queue and hands the result to a
 * callback.
 */
package app.text;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import app.base.response.ResponseCallback;

import app.base.util.ResourceUtils;

import cn.talrolor.quicklibrary.R;

import app.common.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ClipboardUtils {

    public static String getClipboardText(Context context) {
        return readClipboard(context);
    }

    public static void fetchClipboardText(final Context context, final ResponseCallback responseCallback) {
        final String[] text = new String[]{null};
        // Posting to the decor view delays the read until the view's message queue runs it on the
        // main thread. Any other context gets null at once, without reading.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    text[0] = ClipboardUtils.getClipboardText(context);
                    responseCallback.onSuccess(text[0]);
                }
            });
        } else {
            responseCallback.onSuccess(text[0]);
        }
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                // The current clip is set again and then replaced with empty plain text, and any
                // failure is ignored.
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void copyText(Context context, String text) {
        copyText(context, text, false);
    }

    /**
     * This overload gets the service from the given context, while the read and clear paths use
     * the application context.
     */
    @TargetApi(11)
    public static void copyText(Context context, String text, boolean showToast) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.text_copy_success));
        }
    }

    public static String readClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                ClipData.Item item = primaryClip.getItemAt(0);
                // Empty text, or a clip with no items, gives null rather than an empty string.
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    return item.getText().toString().trim();
                }
            }
        }
        return null;
    }

    public static String urlDecode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            // Plus signs become spaces and %XX sequences are read as UTF-8 bytes. Empty or null
            // input comes back unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }
}
