/*
 * Base fragment that inflates a subclass's layout and sets it up in two steps. onCreateView
 * inflates getLayoutId without attaching it, stores rootView and calls initViews.
 * onActivityCreated later chooses pageSize and calls initData. Half a second after the view is
 * created, a pass runs ViewUtils.adaptView over every view collected from rootView, and lifecycle
 * callbacks are logged under the class's simple name.
 */
package cn.talrolor.common.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base.util.ResourceUtils;

import app.common.ActivityUtils;
import app.common.Logger;
import app.common.ViewUtils;
import app.common.view.ViewCollector;

import java.util.List;

/**
 * Fragment基类(
 * 1,子类必须提供getLayoutId
 * 2,必须实现initViews和initData
 * )
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public final String logTag = getClass().getSimpleName();
    public View rootView;
    public Activity activity;
    /**
     * Page size for list loading: 10 by default, raised to 30 in onActivityCreated when
     * ActivityUtils reports a large screen.
     */
    public int pageSize = 10;
    public String identity;

    public BaseFragment() {
        super();
        // Captured once at construction and logged with the class name in onActivityCreated.
        identity = toString();
    }

    /**
     * 加载布局id
     *
     * @return 加载的布局Id
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 按钮点击处理
     *
     * @param view 所点击的按钮
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * 查找指定的View，如果rootView为null则返回null
     *
     * @param id id
     * @param <T> 泛型View
     * @return 子View
     */
    public <T extends View> T findViewInRoot(int id) {
        // Returns null until onCreateView has inflated rootView; the result is cast unchecked to
        // T, so a wrong type fails where the caller assigns it.
        if (rootView == null) {
            return null;
        } else {
            return this.rootView.findViewById(id);
        }
    }

    public <T extends View> T findViewById(int id) {
        return findViewInRoot(id);
    }

    /**
     * 在全部布局完成后执行
     */
    public void setupViewsAfterLayout() {
        final View view = getView();
        // getView returns null once the view is destroyed, for example within the 500 ms delay,
        // and then nothing is adapted.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    List<View> views = ViewCollector.collect(rootView);
                    if (!views.isEmpty()) {
                        for (View view : views) {
                            ViewUtils.adaptView(view);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {

        Logger.debug(logTag, "onActivityCreated()");

        Logger.logRouter(getClass().getName() + "," + identity);
        super.onActivityCreated(state);

        activity = getActivity();

        if (ActivityUtils.isLargeScreen(activity)) {
            pageSize = 30;
        }

        // Runs after initViews, since onCreateView precedes onActivityCreated, so initData can use
        // the views and the final pageSize.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        activity = getActivity();

        initViews();

        ResourceUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupViewsAfterLayout();
            }
        }, 500);
        return rootView;
    }

    @Override
    public void onDestroy() {

        Logger.debug(logTag, "onDestroy()");

        super.onDestroy();
    }

    @Override
    public void onPause() {

        Logger.debug(logTag, "onPause()");

        super.onPause();
    }

    @Override
    public void onResume() {

        Logger.debug(logTag, "onResume()");

        super.onResume();
    }
}
