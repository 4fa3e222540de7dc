/*
 * Receives links opened from outside the app and routes them by login state. A missing URI closes
 * the screen at once. A logged-out user goes to the welcome screen with the link copied to the
 * clipboard. A logged-in user is sent to the main screen unless LinkHandler.handled is set. Two
 * known hosts are reported after a delay.
 */
package cn.talrolor.common.ui.activity;

import android.net.Uri;

import app.card.flow.ActionReporter;
import app.card.flow.AppPreferences;
import app.card.flow.LinkHandler;
import app.common.Logger;
import app.text.ClipboardUtils;

import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.huidukeji.summonstrike.R;

/**
 * scheme跳转到app内部后，对跳转的URI进行解析。
 */
public class SchemeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        handleDeepLink();
    }

    /**
     * app跳转的方式：URL跳转
     * 处理URI跳转
     */
    private void handleDeepLink() {
        final Uri uri = this.getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        String path = uri.getPath();
        final String host = uri.getHost();//获取scheme里面的主机
        boolean isLogin = AppPreferences.isLogined(activity);

        if (!isLogin) {//未登录时，设置跳转
            WelcomeActivity.start(activity);
            ClipboardUtils.copyText(activity, uri.toString());
            finish();
            return;
        } else {
            if (!LinkHandler.handled) {
                MainActivity.start(this);
            }
        }

        // The report is posted to the main handler with a 300 ms delay while this activity
        // finishes just below. Other hosts are only logged.
        ResourceUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (host) {
                    case "app.cards.ask4card"://问请求Host
                    case "app.cards.give2card"://答复Host
                        ActionReporter.reportDeepLink(uri.toString());
                        break;
                }
            }
        }, 300);

        Logger.logUrlScheme(uri.toString() + ",host = " + uri.getHost() + " path = " + path + " query = " + uri.getQuery());
        finish();
    }
}
