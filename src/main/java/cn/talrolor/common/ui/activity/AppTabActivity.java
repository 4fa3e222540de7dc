/*
 * Two-tab pager screen. handleIntent reads the starting page index, initViews finds the tab layout
 * and pager, and initData calls setupTabs. setupTabs builds parallel arrays of fragment class
 * names, titles and subtitles, hands them with an empty fragment array to the adapter, links the
 * tabs to the pager and finally jumps to the stored position. setupTabs uses both views, so it
 * needs initViews to have run first.
 */
package cn.talrolor.common.ui.activity;

import app.card.flow.ActivityNavigator;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.fragment.DatasFragment;
import cn.talrolor.common.ui.fragment.TestFragment;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab
 */
public class AppTabActivity extends BaseActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Start page index from the intent extra, 0 when absent; it must be set before setupTabs reads
     * it at the end.
     */
    public int position;
    public String[] fragmentClassNames;
    public String[] titles;
    public Fragment[] fragments;
    public String[] tabSubtitles;

    public static void start(Context context) {
        Intent starter = new Intent(context, AppTabActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initData() {

        setupTabs();
    }

    @Override
    public void initViews() {

        tabLayout = this.findViewById(R.id.tab_layout);
        viewPager = this.findViewById(R.id.vPager);
    }


    @Override
    public void handleIntent(Intent intent) {

        this.position = intent.getIntExtra("position", 0);
    }

    @Override
    public void onClick(View view) {

        // The switch has no cases, so clicks do nothing on this screen.
        switch (view.getId()) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_tab;
    }

    /**
     * The arrays are parallel: index i in each describes the same tab, so all must keep the same
     * length.
     */
    public final void setupTabs() {
        fragmentClassNames = new String[]{DatasFragment.class.getName(), TestFragment.class.getName()};
        titles = new String[]{ResourceUtils.getString(R.string.text_attention), ResourceUtils.getString(R.string.text_fans)};

        tabSubtitles = new String[]{"", ""};

        // A length-2 array of nulls, handed to the adapter together with the class names.
        fragments = new Fragment[fragmentClassNames.length];

        // An offscreen limit equal to the page count (2) keeps every page alive instead of
        // rebuilding it on swipe.
        viewPager.setOffscreenPageLimit(fragmentClassNames.length);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles, fragmentClassNames, tabSubtitles));
        // setupWithViewPager takes its tabs and titles from the adapter, so the adapter must be
        // set first.
        tabLayout.setupWithViewPager(viewPager);

        ActivityNavigator.bindTabLayout(activity, tabLayout);
        // Every listener method is empty, so page changes trigger no extra work.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int pos, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int pos) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page is selected last, once adapter and tabs are linked. A position of 1 opens the
        // second tab, and ViewPager clamps out-of-range values to the valid pages.
        viewPager.setCurrentItem(position);
    }
}
