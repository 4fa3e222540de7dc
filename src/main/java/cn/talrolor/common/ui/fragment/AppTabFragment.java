/*
 * Top tab navigation that hosts two pages in a ViewPager, each created from a fragment class name.
 * setupTabs builds the class names, titles and subtitles as arrays that share indices, plus an
 * empty fragments array of the same length, and hands all of them to TabFragmentAdapter. The
 * TabLayout takes its tabs from that adapter and is then styled by ActivityNavigator. Page changes
 * are listened for but not acted on.
 */
package cn.talrolor.common.ui.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.card.flow.ActivityNavigator;
import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.fragment.base.BaseFragment;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * 顶部TAB主导航
 */
public class AppTabFragment extends BaseFragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] classNames;
    public String[] titles;
    public String[] subtitles;
    public Fragment[] fragments;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_tabs;
    }

    @Override
    public void initViews() {
        // setupTabs uses both views, so these lookups must happen before initData runs.
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.vPager);
    }

    @Override
    public void initData() {
        setupTabs();
    }


    /**
     * 构建TAB控件
     */
    public final void setupTabs() {
        classNames = new String[]{
                TestFragment.class.getName(),
                DatasFragment.class.getName()
        };
        titles = new String[]{
                ResourceUtils.getString(R.string.text_attention),
                ResourceUtils.getString(R.string.text_recommend)
        };
        subtitles = new String[]{"", ""};
        // The array starts out all null and has one slot per class name, matching the other arrays
        // index by index.
        fragments = new Fragment[classNames.length];
        // The limit equals the page count, so with two pages both stay alive when off screen.
        viewPager.setOffscreenPageLimit(classNames.length);
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, titles, classNames, subtitles));
        // Tab labels come from the adapter's titles array.
        tabLayout.setupWithViewPager(viewPager);
        // tab styles
        ActivityNavigator.setupTabStyle(activity, tabLayout);
        // listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
