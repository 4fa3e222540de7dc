/*
 * Binds a Facebook account to the app account. initData checks the current access token and starts
 * a Facebook login if no valid token exists. It then registers a callback with the LoginManager
 * through a CallbackManager, which receives the login result through onActivityResult. After a
 * successful login the token is sent to FacebookBindingApi.bindFacebook; if that succeeds, the
 * returned message is saved as the Facebook name, a BindFacebookEvent is posted and the screen
 * closes. A cancelled or failed login also closes the screen.
 */
package cn.talrolor.common.ui.activity;

import app.card.flow.ActionReporter;
import app.card.flow.PrefsStore;
import app.ui.composite.FacebookBindingApi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.base.response.ResponseCallback;

import cn.talrolor.common.data.event.BindFacebookEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * @description: 绑定facebook
 */
public class FacebookLoginActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, FacebookLoginActivity.class);
        context.startActivity(starter);
    }

    public CallbackManager callbackManager;

    @Override
    public void initData() {
        boolean isLoggedIn;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts as logged in only while it exists and has not expired.
        isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (accessToken != null) {
            Toast.makeText(activity, getString(R.string.bind_successfully), Toast.LENGTH_SHORT).show();
        }
        if (!isLoggedIn) {
            // The permission list is empty, so no named read permissions are requested.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(new String[0]));
        }
        // The callback can be registered after the login starts because the result only arrives
        // later, through onActivityResult, which forwards it to callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Toast.makeText(activity, getString(R.string.bind_successfully), Toast.LENGTH_SHORT).show();
                // 绑定接口
                FacebookBindingApi.bindFacebook(activity, loginResult.getAccessToken().getToken(), new ResponseCallback<AppResponseDto<String>>() {
                    @Override
                    public void onSuccess(@Nullable AppResponseDto<String> data) {
                        if(null != data){
                            // The response's msg field is saved under "key_face_book_name". A null
                            // response skips the save but still posts the event and finishes.
                            PrefsStore.saveString("key_face_book_name", data.msg);
                        }
                        // Posted so that other subscribers can react to the new binding.
                        EventBus.getDefault().post(new BindFacebookEvent());
                        ActionReporter.reportBindSuccess();
                        finish();
                    }

                    // A failed bind does nothing, and the screen stays open.
                    @Override
                    public void onError(ResponseBean bean) {
                    }
                });
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, getString(R.string.cancel_login), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                finish();
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_facebook_login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // callbackManager is null until initData runs. Forwarding the result lets the Facebook SDK
        // deliver it to the registered callback.
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback from the shared LoginManager so it no longer holds this activity's
        // callback after destruction.
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }
}
