package cn.huidukeji.summonstrike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTest;

/**
 * The start command (README, "Start the app"), not a test: with the backend stand-in running it
 * launches the manifest's LAUNCHER activity, or the activity -Dstart.activity names with the
 * extras of -Dstart.extras=key=value,... (strings; key:int=1 and key:boolean=true for others),
 * the device user registered first, and runs the main looper through the start chain,
 * answering the privacy dialog and the permission request as a user would (agree, allow). It
 * prints each activity reached and writes a PNG of the last screen to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (!name.isEmpty()) {
            // A screen opened directly finds the device user registered, as after a first start.
            login();
            intent = new Intent().setComponent(new ComponentName(app(), name));
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length < 2) {
                    continue;
                }
                if (keyValue[0].endsWith(":int")) {
                    intent.putExtra(keyValue[0].replace(":int", ""), Integer.parseInt(keyValue[1]));
                } else if (keyValue[0].endsWith(":boolean")) {
                    intent.putExtra(keyValue[0].replace(":boolean", ""), Boolean.parseBoolean(keyValue[1]));
                } else {
                    intent.putExtra(keyValue[0], keyValue[1]);
                }
            }
        }
        Activity current = reached(open(intent));
        // The chain moves on by the main looper's clock (the welcome ad waits 4 s) and by answers
        // from OkHttp's threads: the clock moves in 100 ms steps until no screen has started for 8 s.
        for (int quiet = 0; quiet < 80; quiet++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            answer(current);
            Intent next = shadowOf(app()).getNextStartedActivity();
            // Intents without a component go to the system (its permission dialog is answered above).
            if (next != null && next.getComponent() != null) {
                current = reached(open(next));
                quiet = 0;
            }
        }
        save(current);
    }

    private static Activity reached(Activity activity) {
        System.out.println("start: reached " + activity.getClass().getName());
        return activity;
    }

    /** The privacy dialog is agreed to; permissions asked for are allowed. */
    private void answer(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView agree = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_confirm);
        if (agree != null && activity.getString(R.string.text_agree).contentEquals(agree.getText())) {
            System.out.println("start: privacy dialog answered \"" + agree.getText() + "\"");
            agree.performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            System.out.println("start: permissions allowed");
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("start: screen saved to " + out.getAbsolutePath());
    }
}
