/*
 * Shows the user's friends as a paged list and lets them share an invite message. The initial load
 * and pull-to-refresh both request page 1 with caching enabled. Reaching the end of the list asks
 * for the page after the base class's pageIndex, with caching off. Every response is unwrapped
 * from its data field and handed to the base class's onDataLoaded together with the refresh flag,
 * and errors go to showError. createAdapter builds the adapter and its empty-state holder once,
 * then only swaps in the latest dataList.
 */
package cn.talrolor.common.ui.activity;

import app.api.mapi.MapiRequests;
import app.card.flow.ActivityNavigator;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;
import app.common.ActivityUtils;
import app.http.HttpRequest;

import app.common.view.ViewCollector;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.base.UIRecyclerViewActivity;
import cn.talrolor.common.ui.adapter.FriendsAdapter;
import cn.talrolor.common.ui.widget.DividerItemDecoration;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.custom.widget.MyRecyclerView;

import java.util.List;

/**
 * 好友列表
 */
public class FriendsActivity extends UIRecyclerViewActivity {
    /**
     * Created on the first createAdapter call and kept; it is also stored in the base class's
     * adapter field.
     */
    public FriendsAdapter friendsAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friends;
    }

    @Override
    public void initData() {
        requestPage(true, 1);
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TitleNavigationbar) findViewById(R.id.titlebar)).setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBack() {
                FriendsActivity.this.finish();
            }
        });

        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    @Override
    public void initRefresh() {
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the base class's current pageIndex, with refresh false;
                // for example, after page 2 this asks for page 3.
                requestPage(false, pageIndex + 1);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Adds a 1 dp divider in the friend-list divider colour between rows, with an inset of 15
        // dp.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(1, ViewCollector.dp2px(activity, 1.0F), ResourceUtils.getColor(R.color.color_friend_list_divider));
        dividerItemDecoration.setInset(ViewCollector.dp2px(activity, 15.0F));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void initLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(true, 1);
            }
        });
    }

    @Override
    public void createAdapter() {
        // The first call wires the adapter, the empty holder and the recycler view together; later
        // calls only pass the current dataList.
        if (friendsAdapter == null) {
            friendsAdapter = new FriendsAdapter(dataList);
            RecyclerView.ViewHolder holder = ActivityNavigator.createHolder(activity, recyclerView, ActivityUtils.dpToPx(activity, 15.0F));
            friendsAdapter.setEmptyHolder(holder);
            adapter = friendsAdapter;
            recyclerView.setAdapter(adapter);
        } else {
            friendsAdapter.setData(dataList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_share) {
            shareInvite();
        }
    }

    public final void requestPage(final boolean refresh, int page) {
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(this.activity.toString());
        httpRequest.setBody(ParameterDto.getPageParam(page));
        // Caching is enabled only for refresh requests, never for load-more pages.
        httpRequest.setCacheEnabled(refresh);
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                AppResponseDto dto = (AppResponseDto) response;
                // A null response becomes a null list rather than failing on the cast.
                List list = dto == null ? null : (List) dto.data;
                onDataLoaded(refresh, list);
            }

            @Override
            public void onError(ResponseBean error) {
                showError(error);
            }
        });
        MapiRequests.getInstance().getFriendList(httpRequest);
    }

    public final void shareInvite() {
        GlobalInfoDto globalInfoDto = UserManager.getInstance().getGlobalInfo();
        // Nothing is shared unless the global info, its share list, the invite text and the invite
        // page URL are all present.
        if (globalInfoDto != null && globalInfoDto.shareListVo != null
                && !TextUtils.isEmpty(globalInfoDto.shareListVo.inviteFriend) && !TextUtils.isEmpty(globalInfoDto.getH5PageUrlVo().inviteFriendUrl)) {
            // The shared text is the invite text, a newline, then the page URL with the user's
            // invite code appended as the inviteCode query parameter, e.g. URL U and code AB12
            // give U?inviteCode=AB12.
            String url = String.format("%s?inviteCode=%s", globalInfoDto.getH5PageUrlVo().inviteFriendUrl, UserManager.getInstance().getInviteCode());
            ShareUtils.shareText(this, globalInfoDto.shareListVo.inviteFriend + "\n" + url);
        }
    }
}
