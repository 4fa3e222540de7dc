/*
 * Shows the empty layout only; initData and initViews have nothing to set up.
 */
package cn.talrolor.common.ui.fragment;

import cn.talrolor.common.ui.fragment.base.BaseFragment;
import cn.huidukeji.summonstrike.R;

/**
 * 顶部挖矿界面
 */
public class MiningTabFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

    }
}
