// Stand-in for Firebase Cloud Messaging: hands out this installation's registration token, made
// on the device the first time it is asked for (a random installation id and a random key) and
// the same afterwards. No message is ever received.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Completes on the main thread, as the token request would after its round trip. */
    public Task<String> getToken() {
        final Task<String> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.setResult(token());
            }
        });
        return task;
    }

    private synchronized String token() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            byte[] id = new byte[16];
            byte[] key = new byte[48];
            random.nextBytes(id);
            random.nextBytes(key);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(key, flags);
        }
        return token;
    }
}
