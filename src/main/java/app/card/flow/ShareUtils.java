package app.card.flow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import cn.huidukeji.summonstrike.R;

/**
 * Shares plain text through the system's send intent. Shares are started for a result under
 * request code 837, the code the sharing screens react to when the user comes back from the
 * share target.
 */
public class ShareUtils {

    public static final int REQUEST_CODE_SHARE = 837;

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Lets the user pick the app to share with.
     */
    public static void shareText(Activity activity, String text) {
        Intent chooser = Intent.createChooser(createSendIntent(text), activity.getString(R.string.label_share));
        activity.startActivityForResult(chooser, REQUEST_CODE_SHARE);
    }

    /**
     * Sends the text straight to WhatsApp; when WhatsApp is not installed the chooser is shown
     * instead.
     */
    public static void shareToWhatsApp(Activity activity, String text) {
        Intent intent = createSendIntent(text);
        intent.setPackage(WHATSAPP_PACKAGE);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException e) {
            shareText(activity, text);
        }
    }

    public static Intent createSendIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
