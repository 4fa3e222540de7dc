/*
 * About screen. initViews looks up the version label and registers click handlers, and initData
 * fills that label, so initData relies on initViews having set versionText. Clicks on the two
 * protocol rows open their agreement URLs in a web page, and every click is passed to the base
 * class first.
 */
package cn.talrolor.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.config.AgreementUrls;
import app.webview.WebViewUtils;

import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    public TextView versionText;

    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initData() {

        // The version text is a formatted resource string filled with the app name from the Tapjoy
        // SDK's resources and a fixed version string, not one read from package info.
        String versionWithPrefix = ResourceUtils.getFormattedString(R.string.mine_about_version, ResourceUtils.getString(com.tapjoy.sdk.R.string.app_name), "1.0.8");
        versionText.setText(versionWithPrefix);
    }

    @Override
    public void initViews() {
        initStatusBar(true);
        versionText = findViewById(R.id.tv_version);

        // Registering this activity as listener routes these three clicks to onClick; the back
        // button has no case there and is left to super.onClick.
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.findViewById(R.id.view_user_protocol).setOnClickListener(this);
        this.findViewById(R.id.view_privacy_protocol).setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids other than the two protocol rows fall through the switch with no action here.
        switch (v.getId()) {

            case R.id.view_user_protocol:
                WebViewUtils.openWebPage(activity, AgreementUrls.getUserProtocolUrl());
                break;
            case R.id.view_privacy_protocol:
                WebViewUtils.openWebPage(activity, AgreementUrls.getPrivacyProtocolUrl());
                break;
        }
    }
}
