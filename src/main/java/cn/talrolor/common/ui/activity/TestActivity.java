/*
 * A test screen with buttons that open other screens, show sample dialogs, share the invite code,
 * copy the device token and flip the stored ad switch. initViews fetches the FCM token, wires the
 * title bar and labels the ad-switch button from AppPreferences. initData fills the info text with
 * the account code and the OAID values, using the infoText view found in initViews. onClick
 * handles each button, and the dialog cases build their content from createTestInstance sample
 * data.
 */
package cn.talrolor.common.ui.activity;

import app.ui.dialog.BaseDialog;

import app.ui.composite.CardDisplayApi;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.CartAnimDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.CompositeDialog;
import app.card.flow.AppPreferences;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;
import app.common.PrefsUtils;
import app.text.ClipboardUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.util.ResourceUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.CardInfoDto;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.CardTransformView;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * 测试页面
 */
public class TestActivity extends BaseActivity {


    /**
     * Its back action finishes this screen; the close and right-click actions do only what the
     * base Delegate does.
     */
    public TitleNavigationbar titleBar;

    public TextView infoText;
    /**
     * Its label always mirrors AppPreferences.isAdSwitchOn and is rewritten after each toggle.
     */
    public Button adSwitchButton;

    /**
     * Opens this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Shows the account code, whether OAID is supported, and the OAID, all in one line.
        infoText.setText(String.format("用户账号：%s,isSupportedOaid: %s,OAID: %s", UserManager.getInstance().getAccountCode(), AppPreferences.isOaidSupported(activity), AppPreferences.getOaid(activity)));
    }

    @Override
    public void initViews() {
        // The FCM token is fetched once; a failure is only logged, a success is kept as the device
        // token that the copy button copies.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(simpleName, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                // The token is stored with PrefsUtils under the key "DeviceToken".
                PrefsUtils.putString(activity, "DeviceToken", token);
            }
        });

        titleBar = findViewById(R.id.titlebar);
        titleBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                super.onBack();
                finish();
            }

            @Override
            public void onClose() {
                super.onClose();

            }

            @Override
            public void onRightClick() {
                super.onRightClick();

            }
        });

        infoText = findViewById(R.id.tv_info);
        adSwitchButton = findViewById(R.id.btn_ad_switch);
        // The label is set from the stored flag when the view is created; onClick repeats the same
        // check after a toggle.
        if(AppPreferences.isAdSwitchOn()) {
            adSwitchButton.setText("广告屏蔽开关：开");
        } else {
            adSwitchButton.setText("广告屏蔽开关：关");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }


    /**
     * Builds a transform dialog from two sample card infos: the title uses both card names, the
     * text size is 15, and the given ad position is passed to the builder, which is null when
     * called from the button.
     */
    public final void showCardTransformDialog(String adPosition) {
        CardInfoDto cardInfoDto = CardInfoDto.createTestInstance();
        CardInfoDto normalCardInfo = CardInfoDto.createTestInstance();

        CardTransformView cardTransformView = new CardTransformView(activity, null);
        cardTransformView.setSuperCardInfo(cardInfoDto);
        cardTransformView.setNormalCardInfo(normalCardInfo);

        CommonDialog.Builder builder = CommonDialog.Builder.create();
        builder.setTitleText(ResourceUtils.getString(R.string.dialog_transform_title, cardInfoDto.getName(), normalCardInfo.getName()));

        builder.setTitleSize(15f);
        builder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_transform_confirm));
        builder.setCancelTextValue(ResourceUtils.getString(cn.talrolor.quicklibrary.R.string.text_cancel));

        builder.setCustomViewValue(cardTransformView);

        // The listener overrides nothing, so the dialog's actions fall back to
        // DialogActionListener's default methods.
        builder.setListener(new BaseDialog.DialogActionListener() {
        });

        builder.setAdPosition(adPosition);


        builder.show(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_card_transform:
                showCardTransformDialog(null);
                break;
            case R.id.btn_collect_card:
                CollectCardActivity.start(activity);
                break;
            case R.id.btn_commit_success:
                CommitSuccessActivity.start(activity, null);
                break;
            case R.id.btn_turntable:
                TurntableActivity.start(activity);
                break;
            case R.id.btn_whats_app:
                // Sends the current user's invite code through ShareUtils' WhatsApp share.
                ShareUtils.shareToWhatsApp(this, UserManager.getInstance().getInviteCode());
                break;
            case R.id.btn_ad:
                AdTestActivity.start(activity);
                break;
            case R.id.btn_ad_sdk:
                AdSdkTestActivity.start(this);
                break;
            case R.id.btn_friends:
                FriendsActivity.start(activity);
                break;
            case R.id.btn_ad_switch:
                // The switch is flipped and then read back, so the label shows the value that was
                // actually stored.
                AppPreferences.setAdSwitchOn(!AppPreferences.isAdSwitchOn());
                if(AppPreferences.isAdSwitchOn()) {
                    adSwitchButton.setText("广告屏蔽开关：开");
                } else {
                    adSwitchButton.setText("广告屏蔽开关：关");
                }
                break;
            case R.id.btn_dice: {
                RectangularRingDiceActivity.start(activity);
                break;
            }
            case R.id.btn_fb_login: {
                FacebookLoginActivity.start(this);
                break;
            }
            case R.id.btn_copy_device_token: {
                // Copies the device token from AppPreferences and then plays the cart animation
                // with a fixed remote image.
                ClipboardUtils.copyText(activity, AppPreferences.getDeviceToken(activity), true);
                CartAnimDialog.showWithAnim(
                        activity,
                        "https://cdn.assets.example/prod/demo/mgr/task_config/2020-12-14/c67ea540cd6f46a48d7c6d9cf6f64289.png");
                break;
            }
            case R.id.btn_custom_dialog: {

                // Shows a sample card whose large image URL is replaced, and passes null for the
                // three remaining arguments.
                CardDto cardDto = CardDto.createTestInstance();
                cardDto.getCardInfo().setBigImageUrl("https://cdn.assets.example/test/demo/mgr/task_config/2020-12-16/dac745f9476446298e6eddf212105004.png");
                CardDisplayApi.show(activity, cardDto, null, null, null);
                break;
            }
            case R.id.btn_composite: {
                // The reward dialog opens only when the composite dialog is dismissed, so the two
                // never show at the same time.
                CompositeDialog dialog = new CompositeDialog(activity);
                dialog.setListener(new BaseDialog.DialogActionListener() {
                    @Override
                    public void onDismissed(DialogInterface dialogInterface) {
                        CardRewardDialog dialog = new CardRewardDialog(activity);
                        dialog.setImageRes(R.mipmap.tx_chenggong);
                        dialog.setConfirmText(ResourceUtils.getString(R.string.dialog_composite_receive));
                        dialog.setCancelListener(new BaseDialog.DialogActionListener() {
                            @Override
                            public void onCancel() {
                                // Here dialog is the CardRewardDialog declared inside onDismissed,
                                // which hides the outer CompositeDialog variable, so cancel closes
                                // the reward dialog.
                                dialog.dismiss();
                            }
                        });
                        // The reward dialog gets ad position "tp003" before it is shown.
                        dialog.showAd("tp003");
                        dialog.show();
                    }
                });
                // Animations are started and the dialog is made cancelable before show, so a back
                // press or outside tap can dismiss it and trigger the reward dialog.
                dialog.startAllAnims();
                dialog.setCancelable(true);
                dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
