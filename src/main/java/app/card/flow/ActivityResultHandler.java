/*
 * Shared singleton whose onActivityResult accepts a request code, result code and Intent and does
 * nothing with them.
 */
package app.card.flow;

import android.content.Intent;

public class ActivityResultHandler {

    public static final ActivityResultHandler instance = new ActivityResultHandler();

    public static ActivityResultHandler getInstance() {
        return instance;
    }



    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
