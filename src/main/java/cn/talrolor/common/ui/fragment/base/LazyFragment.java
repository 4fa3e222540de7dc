/*
 * Fragment base that defers setup and data loading until its view exists and its user-visible hint
 * is true, then runs lazyInit and lazyLoad once per created view. Both onCreateView and
 * setUserVisibleHint call tryLazyLoad, so whichever of the two comes last triggers the load.
 * onDestroyView clears the flags so that a recreated view loads again.
 */
package cn.talrolor.common.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * 带懒加载机制的Fragment基类
 * <p>UI模块继承该基类的，子类请使用lazyInit初始化控件，lazyLoad完成数据加载</p>
 */
public abstract class LazyFragment extends BaseEventFragment {

    /**
     * 标识已经完成视图的创建
     */
    public boolean viewCreated = false;

    /**
     * 标识已经完成了数据的加载
     */
    public boolean dataLoaded = false;

    /**
     * 标识已经完成初始化
     */
    public boolean initialized = false;

    @Override
    public <T extends View> T findViewInRoot(int id) {
        // Requires rootView, which the base onCreateView sets; calling this earlier throws a
        // NullPointerException.
        return getRootView().findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 尝试加载数据
     */
    public final void tryLazyLoad() {
        if (!viewCreated) {
            return;
        }

        // If the hint is still false and no data is loaded, nothing happens; once data is loaded,
        // any later call goes to onVisibleAgain, with the hint true or false.
        if (getUserVisibleHint() && !dataLoaded) {
            // 如果当前Fragment可见,并且数据还没有加载过
            lazyInit();

            initialized = true;
            lazyLoad();
            dataLoaded = true;

        } else if (dataLoaded) {
            // 数据已加载过，再次调用时的分支
            onVisibleAgain();
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();

        // 返回的view就是rootView，所以就没有必要在initViews进行赋值
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁的时候，要重置这些关键数据，这样才是初次加载
        viewCreated = false;
        // initialized is not reset, so it stays true after the first load even while no view
        // exists.
        dataLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    /**
     * 当前Fragment初始化控件
     */
    public abstract void lazyInit();

    /**
     * 当前Fragment加载数据
     */
    public abstract void lazyLoad();

    /**
     * Visible but data already loaded
     */
    public void onVisibleAgain() {
        // hook
    }
}
