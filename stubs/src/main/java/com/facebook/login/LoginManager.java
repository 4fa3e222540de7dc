// Stand-in for the Facebook SDK's LoginManager. A login does not leave the app: its result is
// posted to the main thread and delivered through the registered callback manager, as the login
// screen's result would be. It succeeds with a token made from the app's package and a login
// counter, unless a test has set cancelNextLogin or failNextLogin.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginManager {

    public static final int REQUEST_CODE = 0xFB0;
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ERROR = "error";

    /** Test switches: the next login is cancelled by the user / fails; each is cleared when used. */
    public static volatile boolean cancelNextLogin;
    public static volatile boolean failNextLogin;

    private static final LoginManager instance = new LoginManager();
    private static final AtomicInteger loginCount = new AtomicInteger();

    private volatile CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Intent data = new Intent();
        final int resultCode;
        if (cancelNextLogin) {
            cancelNextLogin = false;
            resultCode = Activity.RESULT_CANCELED;
        } else if (failNextLogin) {
            failNextLogin = false;
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_ERROR, "login failed");
        } else {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_TOKEN, activity.getPackageName() + ".fb." + loginCount.incrementAndGet());
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallbackManager manager = callbackManager;
                if (manager != null) {
                    manager.onActivityResult(REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        callbackManager = manager;
        manager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                            System.currentTimeMillis() + AccessToken.LIFETIME_MILLIS);
                    AccessToken.setCurrent(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void unregisterCallback(CallbackManager manager) {
        manager.unregister(REQUEST_CODE);
        if (callbackManager == manager) {
            callbackManager = null;
        }
    }
}
