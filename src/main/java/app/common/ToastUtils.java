package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.base.util.ResourceUtils;

/**
 * Toasts from any thread: each is posted to the main thread. Empty text shows nothing.
 */
public class ToastUtils {

    public static void showToast(CharSequence text) {
        show(ResourceUtils.getContext(), text);
    }

    public static void showShortToast(Context context, String text) {
        show(context, text);
    }

    public static void showSuccessToast(String text) {
        show(ResourceUtils.getContext(), text);
    }

    public static void showErrorToast(String text) {
        show(ResourceUtils.getContext(), text);
    }

    /** Notes on ad states for developers: shown in debug builds only. */
    public static void showToastStub(Activity activity, String text) {
        if (ResourceUtils.isDebugMode()) {
            show(activity, text);
        }
    }

    private static void show(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ResourceUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
