/*
 * Lazy-loading placeholder fragment that only inflates an empty layout; every hook is left empty,
 * so it loads no data and binds no views.
 */
package cn.talrolor.common.ui.fragment;

import cn.talrolor.common.ui.fragment.base.LazyFragment;
import cn.huidukeji.summonstrike.R;

public class EmptyFragment extends LazyFragment {

    @Override
    public void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void lazyLoad() {

    }


}
