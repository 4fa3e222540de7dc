/*
 * Builds the top mall screen: a tab strip and a ViewPager with one MallDatasFragment page per
 * goods category. initData requests the categories, and the callback puts an "all" tab in front
 * before passing the list to bindTabs. bindTabs turns the list into parallel arrays of class name,
 * title and category id for TabFragmentAdapter. The search view opens SearchActivity, and user
 * events are forwarded to card and sign-in reporting.
 */
package cn.talrolor.common.ui.fragment;

import app.card.flow.ActionReporter;
import app.card.flow.PageTracker;
import app.card.flow.UserManager;
import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.http.HttpRequest;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.UserDataEvent;
import cn.talrolor.common.data.event.UserUIEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.mall.GoodsCategoryListVo;
import cn.talrolor.common.ui.activity.SearchActivity;
import cn.talrolor.common.ui.fragment.base.BaseEventFragment;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.custom.http.ResponseBean;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 顶部商城界面
 */
public class MallTabFragment extends BaseEventFragment {


    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void initData() {
        loadCategories();
    }

    @Override
    public void initViews() {
        // These views are found in initViews. bindTabs uses them later, from the category
        // callback.
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.vPager);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_tabs;
    }

    public final void loadCategories() {
        HttpRequest request = HttpRequest.create();
        // The request is tagged with the activity, like the list requests in MallDatasFragment.
        request.setRequestTag(activity.toString());
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The "all" tab is always first and has a null categoryId. It is added even when
                // the request returns no categories or fails.
                List<GoodsCategoryListVo> list = new ArrayList<>();
                GoodsCategoryListVo vo = new GoodsCategoryListVo();
                vo.categoryId = null;
                vo.name = ResourceUtils.getString(R.string.text_all);
                list.add(vo);

                AppResponseDto responseDto = (AppResponseDto) data;
                if (responseDto != null && responseDto.data != null) {
                    // For example, three categories returned give four tabs, with index 0 being
                    // "all".
                    list.addAll((List<GoodsCategoryListVo>) responseDto.data);
                }
                bindTabs(list);
            }

            @Override
            public void onFailure(ResponseBean error) {
                // The "all" tab alone is bound; its page shows its own load error and reloads on a
                // pull.
                onSuccess(null);
            }
        });
        MapiRequests.getInstance().getGoodsCategories(request);
    }

    public final void bindTabs(List<GoodsCategoryListVo> list) {
        // The three arrays are filled in step by index, so titles[i] and types[i] describe the
        // page at position i.
        String[] classNames = new String[list.size()];
        String[] titles = new String[list.size()];
        String[] types = new String[list.size()];

        int index = 0;
        for (GoodsCategoryListVo categoryListVo : list) {
            // Every tab uses the same page class; only the title and the category id differ.
            classNames[index] = MallDatasFragment.class.getName();
            titles[index] = categoryListVo.name;
            types[index] = categoryListVo.categoryId;
            index ++;
        }

        // Every slot of fragments starts null, and the array is handed to the adapter together
        // with the class names.
        Fragment[] fragments = new Fragment[classNames.length];
        // The offscreen limit equals the tab count, so the ViewPager keeps every page once it is
        // created.
        viewPager.setOffscreenPageLimit(classNames.length);
        // The response can arrive after the fragment is detached. getChildFragmentManager needs an
        // attached fragment, so binding stops here.
        if (!isAdded()) {
            return;
        }
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, titles, classNames, types));
        tabLayout.setupWithViewPager(viewPager);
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
    public void onClick(View v) {
        super.onClick(v);
        // Every click is recorded, not only the search one.
        PageTracker.getInstance().recordClick(activity);
        if (v.getId() == R.id.tv_search) {
            SearchActivity.start(activity);
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UserDataEvent) {
            // A user data change goes to CardActions. A UI change reports sign-in availability
            // only when sign-in is currently possible.
            CardActions.onUserDataChanged(getContext());
        } else if (event instanceof UserUIEvent) {
            if (UserManager.getInstance().canSignIn()) {
                ActionReporter.onSignInAvailable();
            }
        }
    }

}
