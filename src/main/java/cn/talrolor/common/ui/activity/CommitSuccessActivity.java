/*
 * Confirmation screen shown after a submit. It reads the support info passed in the "datas" extra
 * and shows its email. The user can copy that email to the clipboard or go to the home screen. An
 * ad is loaded into expressContainer and destroyed along with the activity.
 */
package cn.talrolor.common.ui.activity;

import app.ads.AdLoader;

import app.text.ClipboardUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.talrolor.common.data.model.mall.KefuInfoVo;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

public class CommitSuccessActivity extends BaseActivity {

    public ViewGroup bannerContainer;
    public TextView emailText;
    public FrameLayout expressContainer;
    /**
     * Null when the caller passed no info; initData then leaves the email view as it is.
     */
    public KefuInfoVo kefuInfo;
    public AdLoader adHelper;

    public static void start(Context context, KefuInfoVo data) {
        Intent starter = new Intent(context, CommitSuccessActivity.class);
        // handleIntent reads this back as a Serializable under the same "datas" key.
        starter.putExtra("datas", data);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        if (null != kefuInfo) {
            emailText.setText(kefuInfo.email);
            // The email is also kept in the view's tag, and the copy button reads it from there.
            emailText.setTag(kefuInfo.email);
        }
        showAd();
    }

    @Override
    public void initViews() {
        emailText = findViewById(R.id.tv_email);
        expressContainer = findViewById(R.id.express_container);
        bannerContainer = findViewById(R.id.banner_feed_ad_contain);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_qq_copy).setOnClickListener(this);
        findViewById(R.id.tv_more_reward).setOnClickListener(this);

    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        kefuInfo = (KefuInfoVo) intent.getSerializableExtra("datas");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commit_success;
    }

    public void showAd() {
        adHelper = new AdLoader();
        adHelper.load(activity, expressContainer, "tp003");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_more_reward) {
            MainActivity.startHome(activity);
        } else if (viewId == R.id.tv_qq_copy) {
            // The tag is only set when kefuInfo was present; without it there is nothing to copy.
            if (null != emailText.getTag()) {
                // Copies the tagged email using the application context.
                ClipboardUtils.copyText(getApplicationContext(), emailText.getTag().toString(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adHelper is created in showAd and released here.
        if (null != adHelper) {
            adHelper.destroy();
        }
    }
}
