/*
 * Shows the invite-friends screen, where one button shares an invite message and another opens the
 * friends list. The share text joins the server-provided invite text and the invite page URL, with
 * the user's invite code added as a query parameter. Closing the screen records event "cp014" and
 * returning from the share records "cp009". When the screen is destroyed, it is unregistered from
 * LinkHandler.
 */
package cn.talrolor.common.ui.activity;

import app.card.flow.FeatureFlags;
import app.card.flow.LinkHandler;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;

import app.ads.ExchangeService;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends BaseActivity {
    /**
     * Cleared in onResume when set; no code here sets it to true.
     */
    public boolean paused;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        TitleNavigationbar titleNavigationBar = findViewById(R.id.titlebar);
        // The title is set only while FeatureFlags.isDisabled() returns false; otherwise the title
        // is left unchanged.
        if (!FeatureFlags.isDisabled()) {
            titleNavigationBar.setTitleText(ResourceUtils.getString(R.string.text_invite_friends));
        }

        titleNavigationBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onBack() {
                InviteFriendsActivity.this.finish();
            }
        });
        findViewById(R.id.tv_friends).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_share:
                shareInviteLink();
                break;
            case R.id.tv_friends:
                FriendsActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The event is recorded after super.finish on every path that calls finish, including the
        // title bar's back button.
        super.finish();
        ExchangeService.trackEvent(this, "cp014");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LinkHandler.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = !paused;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the invite share is tracked, as event "cp009".
        if (requestCode == ShareUtils.REQUEST_CODE_SHARE) {
            ExchangeService.trackEvent(this, "cp009");
        }

    }

    public final void shareInviteLink() {
        GlobalInfoDto globalInfoDto = UserManager.getInstance().getGlobalInfo();
        // Sharing does nothing unless the global info, its share list, the invite text and the
        // invite URL are all present.
        if (globalInfoDto != null && globalInfoDto.shareListVo != null &&
                !TextUtils.isEmpty(globalInfoDto.shareListVo.inviteFriend) &&
                !TextUtils.isEmpty(globalInfoDto.getH5PageUrlVo().inviteFriendUrl)) {
            // For example, invite URL U and invite code AB12 give U?inviteCode=AB12, which is sent
            // after the invite text and a newline.
            String content = String.format("%s?inviteCode=%s", globalInfoDto.getH5PageUrlVo().inviteFriendUrl, UserManager.getInstance().getInviteCode());
            ShareUtils.shareText(this, globalInfoDto.shareListVo.inviteFriend + "\n" + content);
        }
    }
}
