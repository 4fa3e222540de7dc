/*
 * Minimal screen with a title bar whose back button closes it. It loads no data and handles no
 * clicks beyond what the base activity does.
 */
package cn.talrolor.common.ui.activity;

import android.view.View;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

public class EmptyActivity extends BaseActivity {
    public TitleNavigationbar titleBar;

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                // Runs the Delegate's own onBack first, then closes the screen.
                super.onBack();
                finish();
            }

            @Override
            public void onClose() {
                // Only passes the event on to the Delegate's default handling.
                super.onClose();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
