/*
 * The call section, with a normal tab and a super tab. Two TextViews act as the tab headers, and a
 * ViewPager holds the pages. When AppConfig reports super calls hidden, the super header is hidden
 * and only the normal page is built. Header clicks and page swipes both go through updateTabStyle,
 * which keeps the header's selected state and text size in step with the current page. A sticky
 * Switch2SuperCallTabEvent clicks the super header on the main thread.
 */
package cn.talrolor.common.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.composite.AppConfig;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.Switch2SuperCallTabEvent;
import cn.talrolor.common.ui.fragment.base.BaseEventFragment;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**<br>
 * 电话TAB主导航<br/>
 */
public class CallTabFragment extends BaseEventFragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public TextView normalTab, superTab;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call;
    }

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vPager);
        normalTab = findViewById(R.id.tv_tab_normal);
        superTab = findViewById(R.id.tv_tab_super);
        // The fragment handles both clicks in onClick below.
        normalTab.setOnClickListener(this);
        superTab.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setupTabs();
    }


    /**
     * 构建TAB控件
     */
    public final void setupTabs() {
        String[] titles;
        String[] classNames;
        String[] subtitles;
        // viewpager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The arrays have two entries when super calls are shown and one when they are hidden;
        // their indices must stay aligned.
        if (!AppConfig.isSuperCallHidden()) {
            titles = new String[]{
                    ResourceUtils.getString(R.string.call_normal),
                    ResourceUtils.getString(R.string.call_super)
            };
            classNames = new String[]{
                    NormalCallFragment.class.getName(),
                    SuperCallFragment.class.getName()
            };
            subtitles = new String[]{"", ""};
        } else {
            superTab.setVisibility(View.GONE);
            titles = new String[]{
                    ResourceUtils.getString(R.string.call_normal)
            };
            classNames = new String[]{
                    NormalCallFragment.class.getName()
            };
            subtitles = new String[]{""};
        }
        Fragment[] fragments = new Fragment[classNames.length];
        // The limit equals the page count, so every call page stays alive off screen.
        viewPager.setOffscreenPageLimit(classNames.length);
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, titles, classNames, subtitles));
        tabLayout.setupWithViewPager(viewPager);

        // state
        normalTab.performClick();
    }


    /**
     * 根据positon改变各tab的字体样式
     */
    public final void updateTabStyle(int position) {
        // Position 0 selects the normal header and position 1 the super header. The selected
        // header gets 18 and the other gets 16, in sp, the unit TextView.setTextSize(float) uses.
        normalTab.setSelected(position == 0);
        superTab.setSelected(position == 1);
        if (normalTab.isSelected()) {
            normalTab.setTextSize(18);
        } else {
            normalTab.setTextSize(16);
        }

        if (superTab.isSelected()) {
            superTab.setTextSize(18);
        } else {
            superTab.setTextSize(16);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, and then the header ids are checked.
        super.onClick(v);
        switch (v.getId()) {
            // ===================================普通和超级===================================
            case R.id.tv_tab_normal:
                updateTabStyle(0);
                // The headers are restyled before the page moves; the smooth scroll then fires
                // onPageSelected, which applies the same style again.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_tab_super:
                updateTabStyle(1);
                viewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * load tab with super call
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onMessageEvent(BaseEvent event) {
        // Because the subscription is sticky, an event posted before this fragment registered is
        // still delivered once it registers; the main thread is required because this touches
        // views.
        super.onMessageEvent(event);
        if (event instanceof Switch2SuperCallTabEvent) {
            // switch super call
            superTab.performClick();
        }
    }
}
