/*
 * Personal center screen: user header, card-pack entry, menu buttons and a resource-site banner.
 * initViews finds the views, sends each click to onClick and starts the banner. initData
 * re-registers for events and fills in the user data and the banner items. onClick opens the
 * matching activity or dialog, and the customer-service entry fetches an email address and offers
 * to copy it. onMessageEvent keeps the header, the unread-cards dot and the card guide in step
 * with events, and banner setup and banner data both go through one lazily made adapter.
 */
package cn.talrolor.common.ui.fragment;

import app.ui.guide.GuideCardsLayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.composite.AppConfig;
import app.card.flow.ActionReporter;
import app.card.flow.AppPreferences;
import app.card.flow.GuideOverlayHelper;
import app.card.flow.ImageLoader;
import app.card.flow.PageTracker;
import app.card.flow.UserManager;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.SignInDialog;
import app.ui.dialog.BaseDialog;

import app.base.response.ResponseCallback;
import app.base.widget.LoadingDialog;
import app.base.util.ResourceUtils;
import com.binioter.guideview.Guide;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.event.CardsReadedEvent;
import cn.talrolor.common.data.event.GuideStep5Event;
import cn.talrolor.common.data.event.UserUIEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.CustomerServiceEmailVo;
import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.talrolor.common.data.model.user.UserDto;
import cn.talrolor.common.ui.activity.AboutActivity;
import cn.talrolor.common.ui.activity.CardPackageActivity;
import cn.talrolor.common.ui.activity.CombindRecordsActivity;
import cn.talrolor.common.ui.activity.FeedbackV2Activity;
import cn.talrolor.common.ui.activity.InviteFriendsActivity;
import cn.talrolor.common.ui.activity.PersonalDataActivity;
import cn.talrolor.common.ui.adapter.ResourceSiteBannerAdapter;
import cn.talrolor.common.ui.fragment.base.BaseEventFragment;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.text.ClipboardUtils;
import app.common.view.ViewCollector;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心界面
 */
public class MineFragment extends BaseEventFragment {
    public ImageView avatarView;
    public TextView nameView;
    public TextView luckView;
    public TextView cardView;

    /**
     * Unread markers switch between VISIBLE and INVISIBLE, so hiding one keeps its layout space.
     */
    public View unreadSigninView;
    public View unreadCardsView;
    public View inviteDotView;

    /**
     * Clickable card-pack entry, which also anchors the card guide overlay.
     */
    public View cardLayout;// 卡包
    /**
     * Holds the guide shown for GuideStep5Event so that its own click can dismiss it.
     */
    public Guide guideController;
    public ResourceSiteBannerAdapter bannerAdapter;

    @Override
    public void initData() {
        // Sticky events posted before this tab was made reached onMessageEvent on registering in
        // onCreate, before the views existed: registering again now delivers them to the views.
        registerEventBus(false);
        registerEventBus(true);
        // Filled after re-registering, so the header reflects the current UserManager state even
        // if no UserUIEvent arrives.
        updateUserInfo();
        updateBannerVisibility();
    }

    @Override
    public void initViews() {
        avatarView = findViewById(R.id.iv_head);
        nameView = findViewById(R.id.tv_name);
        luckView = findViewById(R.id.tv_lucky);
        cardView = findViewById(R.id.tv_card);
        unreadSigninView = findViewById(R.id.tv_unread_signin);
        unreadCardsView = findViewById(R.id.tv_unread_cards);
        inviteDotView = findViewById(R.id.iv_invite_dot);

        findViewById(R.id.iv_modify).setOnClickListener(this);
        cardLayout = findViewById(R.id.cl_card);
        cardLayout.setOnClickListener(this);
        findViewById(R.id.iv_composite_record).setOnClickListener(this);
        findViewById(R.id.iv_sign_in).setOnClickListener(this);
        findViewById(R.id.iv_invite).setOnClickListener(this);
        findViewById(R.id.iv_customer_service).setOnClickListener(this);
        findViewById(R.id.iv_feedback).setOnClickListener(this);
        findViewById(R.id.iv_about).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        // init banner
        setupBanner(findViewById(R.id.view_banner));
        // The invite dot shows while the preference flag is set. Tapping invite clears both the
        // flag and the dot.
        ViewCollector.setVisibleOrInvisible(inviteDotView, AppPreferences.isShowInviteTip());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is recorded as a menu click before dispatch.
        PageTracker.getInstance().recordMenuClick(activity);
        switch (v.getId()) {
            // The edit icon, the avatar and the name all open the personal data screen.
            case R.id.iv_modify:
            case R.id.iv_head:
            case R.id.tv_name:
                PersonalDataActivity.start(activity);
                break;
            case R.id.cl_card:
                CardPackageActivity.start(activity);
                break;
            case R.id.iv_composite_record:
                CombindRecordsActivity.start(getContext());
                break;
            case R.id.iv_sign_in:
                new SignInDialog(activity).show();
                break;
            case R.id.iv_invite:
                InviteFriendsActivity.start(activity);
                AppPreferences.clearShowInviteTip();
                // The flag is cleared and the dot hidden at once, so the dot stays hidden after
                // the user returns.
                inviteDotView.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_customer_service:// 客服链接
                // The loading dialog is dismissed first on both success and failure, so it never
                // stays up after a reply.
                LoadingDialog.show(activity, false);
                AppConfig.getCustomerServiceEmail(activity, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LoadingDialog.dismiss();
                        AppResponseDto responseDto = (AppResponseDto) data;
                        // A null response or a null email ends silently, with no dialog.
                        if (responseDto == null) {
                            return;
                        }

                        final CustomerServiceEmailVo emailVo = (CustomerServiceEmailVo) responseDto.data;
                        if (emailVo == null) {
                            return;
                        }

                        // The newline puts the address on its own line below the service message.
                        final String content = ResourceUtils.getString(R.string.text_service_content) + "\n" + emailVo.email;
                        CommonDialog.Builder builder = CommonDialog.Builder.create();
                        builder.setTitleText(ResourceUtils.getString(R.string.support));
                        builder.setContentTextValue(content);
                        builder.setConfirmTextValue(ResourceUtils.getString(R.string.text_copy));
                        builder.setCancelTextValue(ResourceUtils.getString(cn.talrolor.quicklibrary.R.string.text_cancel));
                        builder.setListener(new BaseDialog.DialogActionListener() {
                            @Override
                            public void onConfirm() {
                                // Confirm copies only the address, not the whole message, and then
                                // shows a short toast.
                                ClipboardUtils.copyText(activity, emailVo.email);
                                Toast.makeText(activity, ResourceUtils.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                                // 无任何功能
                            }
                        });
                        builder.show(activity);
                    }

                    @Override
                    public void onFailure(ResponseBean error) {
                        LoadingDialog.dismiss();
                    }
                });
                break;
            case R.id.iv_feedback:
                FeedbackV2Activity.start(activity);
                break;
            case R.id.iv_about:
                AboutActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UserUIEvent) {
            // The header is refreshed from UserManager, not from the event itself.
            updateUserInfo();
        } else if (event instanceof GuideStep5Event) {
            // The guide is anchored on cardLayout. Its click dismisses the guide and reports it as
            // finished.
            guideController = GuideOverlayHelper.showCardGuide(activity, cardLayout, new GuideCardsLayer.GuideListener() {
                @Override
                public void onGuideClick(View contentView) {
                    if (guideController != null) {
                        guideController.dismiss();
                    }
                    ActionReporter.onGuideFinished();
                }
            });
            // Shown once: a tab made later (registering again) does not show it anew.
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event instanceof CardsEvent) {
            // CardsEvent shows the unread-cards dot and CardsReadedEvent hides it; the last one
            // delivered decides.
            unreadCardsView.setVisibility(View.VISIBLE);
        } else if (event instanceof CardsReadedEvent) {
            unreadCardsView.setVisibility(View.INVISIBLE);
        }

    }

    public final ResourceSiteBannerAdapter getBannerAdapter() {
        // Created on first use, so initViews and initData share one adapter whichever of them
        // calls first.
        if (bannerAdapter == null) {
            bannerAdapter = new ResourceSiteBannerAdapter();
        }
        return bannerAdapter;
    }

    public final void updateBannerVisibility() {
        // A null or empty result hides the banner layout with GONE, which removes its space.
        // Otherwise the items replace the adapter's data.
        List<ResourceSiteListVo> resourceSiteList = UserManager.getInstance().getResourceSites(8);
        if (resourceSiteList != null && !resourceSiteList.isEmpty()) {
            findViewById(R.id.view_banner_layout).setVisibility(View.VISIBLE);
            getBannerAdapter().setDatas(resourceSiteList);
        } else {
            findViewById(R.id.view_banner_layout).setVisibility(View.GONE);
        }
    }

    public final void setupBanner(Banner<ResourceSiteListVo, ResourceSiteBannerAdapter> bannerView) {
        // The lifecycle observer ties the banner to this fragment's lifecycle.
        bannerView.addBannerLifecycleObserver(this);
        bannerView.setAdapter(getBannerAdapter());
        bannerView.setOnBannerListener(new OnBannerListener<ResourceSiteListVo>() {
            @Override
            public void OnBannerClick(ResourceSiteListVo vo, int position) {
                // Each item handles its own click through its onClick, with the activity passed
                // in.
                vo.onClick(activity);
            }
        });
        //开始轮播
        bannerView.start();
    }

    public final void updateUserInfo() {
        final UserDto user = UserManager.getInstance().getUser();
        // Without a user, the header keeps whatever it showed before.
        if (user == null) {
            return;
        }
        ImageLoader.load(activity, user.headAvatar, avatarView);
        nameView.setText(user.nickname);
        luckView.setText(user.luckNum);
        cardView.setText(user.myCardpack);

        // When sign-in is not possible, the dot is hidden and sign-in is reported as done. This
        // happens on every call that finds it so.
        if (UserManager.getInstance().canSignIn()) {
            unreadSigninView.setVisibility(View.VISIBLE);
        } else {
            unreadSigninView.setVisibility(View.INVISIBLE);
            ActionReporter.onSignInDone();
        }
    }
}
