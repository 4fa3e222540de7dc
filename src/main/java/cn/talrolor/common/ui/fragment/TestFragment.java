/*
 * Shows a screen of four buttons that launch other screens. initViews makes the fragment the click
 * listener for each button, and onClick picks the activity or web page to open from the clicked
 * view's id.
 */
package cn.talrolor.common.ui.fragment;

import android.view.View;

import cn.talrolor.common.ui.activity.AppTabActivity;
import cn.talrolor.common.ui.activity.DatasActivity;
import cn.talrolor.common.ui.activity.TestActivity;
import cn.talrolor.common.ui.fragment.base.BaseFragment;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.web.WebViewActivity;

/**
 * 测试
 */
public class TestFragment extends BaseFragment {

    @Override
    public void initViews() {
        // All four buttons share this fragment as their listener, so onClick must dispatch on the
        // view id.
        findViewInRoot(R.id.btn_datas_activity).setOnClickListener(this);
        findViewInRoot(R.id.btn_tabs_activity).setOnClickListener(this);
        findViewInRoot(R.id.btn_web_activity).setOnClickListener(this);
        findViewInRoot(R.id.btn_test_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_datas_activity:
                DatasActivity.start(activity);
                break;

            case R.id.btn_tabs_activity:
                AppTabActivity.start(activity);
                break;

            case R.id.btn_test_activity:
                TestActivity.start(activity);
                break;

            case R.id.btn_web_activity:
                // Opens WebViewActivity on a fixed address rather than on a page taken from global
                // info.
                WebViewActivity.startWebView(activity, "http://m.baidu.com/");
                break;
        }
    }

    /**
     * Nothing to load, since this screen only forwards clicks.
     */
    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }
}
