/*
 * Shows the current user's profile (avatar, nickname, account code and Facebook binding) and lets
 * the user act on it. The nickname is edited in UpdateNameActivity under request code 257, and the
 * result comes back through onActivityResult, which updates the view and UserManager. Tapping the
 * account code copies it, an unbound phone item opens Facebook login, and test channels get a
 * button to the test screen. initData fills every view from UserManager and runs again on each
 * UserUIEvent, while CallbackRegistry listeners stay registered from onCreate to onDestroy.
 */
package cn.talrolor.common.ui.activity;

import app.listener.CallbackRegistry;
import app.constant.AppChannel;
import app.card.flow.ActionReporter;
import app.card.flow.FeatureFlags;
import app.card.flow.ImageLoader;
import app.card.flow.PrefsStore;
import app.card.flow.UserManager;
import app.text.ClipboardUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.UserUIEvent;
import cn.talrolor.common.data.model.user.UserDto;
import cn.talrolor.common.ui.activity.base.BaseEventActivity;
import cn.talrolor.common.ui.widget.ItemTabDataView;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

public class PersonalDataActivity extends BaseEventActivity
        implements CallbackRegistry.DataListener, CallbackRegistry.ResultListener {
    public ImageView avatarView;
    public ItemTabDataView nameItem;
    public ItemTabDataView uidItem;
    public ItemTabDataView phoneItem;
    public Button testButton;
    /**
     * The user loaded by initData, or null when none is stored; with no user the ID tap copies
     * nothing.
     */
    public UserDto userDto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        TitleNavigationbar titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(ResourceUtils.getString(R.string.text_user_info));
        titlebar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        avatarView = findViewById(R.id.iv_head);

        nameItem = findViewById(R.id.itdv_name);
        nameItem.setTitleText(ResourceUtils.getString(R.string.text_user_name));
        nameItem.setMoreVisibility(true);
        nameItem.setDelegate(new ItemTabDataView.ClickDelegate() {
            @Override
            public void onItemClick() {
                // The editor gets the current text and request code 257, which onActivityResult
                // matches.
                UpdateNameActivity.startForResult(activity,
                        nameItem.getContentText(),
                        257
                );
            }
        });
        uidItem = findViewById(R.id.itdv_uid);
        uidItem.setTitleText("ID");
        uidItem.setMoreVisibility(false);
        uidItem.setDelegate(new ItemTabDataView.ClickDelegate() {
            @Override
            public void onItemClick() {
                if (userDto == null) {
                    return;
                }
                ClipboardUtils.copyText(activity,
                        userDto.accountCode, true);
            }
        });

        phoneItem = findViewById(R.id.itdv_phone);
        phoneItem.setTitleText(ResourceUtils.getString(R.string.text_phone_number));
        phoneItem.setDelegate(new ItemTabDataView.ClickDelegate() {
            @Override
            public void onItemClick() {
                // initData enables the item only while no Facebook account is bound and no name is
                // stored locally, or when there is no user at all.
                if (phoneItem.isEnabled()) {
                    FacebookLoginActivity.start(PersonalDataActivity.this);
                }
            }
        });

        testButton = findViewById(R.id.btn_test);
        // Handled in onClick, which opens the test screen.
        testButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The test button is shown when isTestChannel is true and hidden otherwise.
        if (AppChannel.isTestChannel) {
            testButton.setVisibility(View.VISIBLE);
        } else {
            testButton.setVisibility(View.GONE);
        }
        // Also rerun on each UserUIEvent, so every view is reset from UserManager's current user
        // each time.
        userDto = UserManager.getInstance().getUser();
        if (userDto != null) {
            ImageLoader.load(activity, userDto.headAvatar, avatarView);
            nameItem.setContentText(userDto.nickname);
            uidItem.setContentText(userDto.accountCode);
            boolean isBindFacebook = userDto.isBindFacebook();
            String localBindStr = PrefsStore.getString("key_face_book_name");
            // Example: not bound but a stored name present gives a disabled item showing that
            // stored name, with the more arrow still shown because it depends only on the binding.
            phoneItem.setEnabled(!isBindFacebook && TextUtils.isEmpty(localBindStr));
            String tipText;
            // Text priority: the bound account's name, then the unbound text when nothing is
            // stored locally, then the stored name.
            if (isBindFacebook) {
                tipText = userDto.facebookName;
            } else if (TextUtils.isEmpty(localBindStr)) {
                tipText = ResourceUtils.getString(R.string.text_unbound);
            } else {
                tipText = localBindStr;
            }
            phoneItem.setContentText(tipText);
            phoneItem.setMoreVisibility(!isBindFacebook);
        } else {
            // Without a user the screen shows anonymous defaults and leaves binding open.
            ImageLoader.loadAvatar(activity, null, avatarView);
            nameItem.setContentText(ResourceUtils.getString(R.string.text_anonymous_user));
            uidItem.setContentText("");
            phoneItem.setEnabled(true);
            phoneItem.setContentText(ResourceUtils.getString(R.string.text_unbound));
            phoneItem.setMoreVisibility(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureFlags.isDisabled()) {
            initStatusBar(false);
        }
        // Registered after super.onCreate and removed in onDestroy, so the activity listens to
        // CallbackRegistry for its whole lifetime.
        toggleUserListeners(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleUserListeners(false);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Any UserUIEvent reloads all fields; other events are ignored.
        if (event instanceof UserUIEvent) {
            initData();
        }
    }

    public final void toggleUserListeners(boolean bind) {
        if (bind) {
            CallbackRegistry.getInstance().addResultListener(this);
            CallbackRegistry.getInstance().addDataListener(this);
        } else {
            CallbackRegistry.getInstance().removeResultListener(this);
            CallbackRegistry.getInstance().removeDataListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_test) {
            TestActivity.start(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 257) {
            // The edited nickname comes from the content extra, so data must be present on a
            // successful result; it is shown, saved through UserManager and then reported.
            String nickname = data.getStringExtra("content");
            nameItem.setContentText(nickname);
            UserManager.getInstance().updateNickname(activity, nickname);
            ActionReporter.onNicknameChanged();
        }
    }
}
