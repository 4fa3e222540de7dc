/*
 * Shows a bottom panel with a completion counter and two tabs, a reward-pool image and today's
 * ranking list. Clicks on the tabs go through onClick to switchTab, which sets the selected state
 * and visibility and tells the callback each time the ranking tab opens. The host fills the list
 * through setRankData. One lazily built user row is shared by setCompleteCount and setRankData, so
 * the counter and the user's own ranking row show the same number. The views from initViews must
 * exist before initData, setCompleteCount or setRankData run, because each of them reads those
 * views directly.
 */
package cn.talrolor.common.ui.widget;

import app.card.flow.ImageLoader;
import app.card.flow.UserManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.RankingDto;
import cn.talrolor.common.ui.adapter.NineColorRankAdapter;
import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

import app.common.view.ViewCollector;

import java.util.List;

public class NineColorBottomView extends BaseAppView {

    /**
     * Optional: every use checks for null, so without a callback, rule clicks and ranking-tab
     * selection only change the UI.
     */
    public Callback callback;
    public int completeCount;
    /**
     * Built once on first use and then reused. setRankData appends this same object to the list it
     * receives, so later count changes update that row in place.
     */
    public RankingDto userRankData;

    public NineColorRankAdapter rankAdapter;

    public TextView completeCountView;
    public TextView rewardPoolView;
    public TextView todayRankView;
    public ImageView rewardImageView;
    public RecyclerView rankRecyclerView;
    public View emptyView;

    public NineColorBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lazy creation lets setupRecycler and setRankData share one adapter, whichever of them runs
     * first.
     */
    private NineColorRankAdapter getRankAdapter() {
        if (rankAdapter == null) {
            rankAdapter = new NineColorRankAdapter();
        }

        return rankAdapter;
    }

    /**
     * The nickname is read only when the row is first built. Nothing resets the row, so later
     * nickname changes never reach it.
     */
    private RankingDto getUserRankData() {
        if (userRankData == null) {
            userRankData = new RankingDto();
            userRankData.setNickname(UserManager.getInstance().getNickname());
            userRankData.setNum(String.valueOf(completeCount));
        }

        return userRankData;
    }

    @Override
    public void initData() {
        // Resets the counter and the user row to zero, then opens the reward-pool tab. Because the
        // target is not the ranking tab, onRankTabSelected is not fired at start.
        setCompleteCount(0);

        switchTab(rewardPoolView);
    }

    @Override
    public void initViews() {
        completeCountView = findViewById(R.id.tv_complete_count);
        rewardPoolView = findViewById(R.id.tv_reward_pool);
        todayRankView = findViewById(R.id.tv_today_rank);
        rewardImageView = findViewById(R.id.iv_reward);
        rankRecyclerView = findViewById(R.id.rv_rank);
        emptyView = findViewById(R.id.view_empty);

        // Must follow the lookups, since setupRecycler dereferences rankRecyclerView.
        setupRecycler();

        findViewById(R.id.iv_rule).setOnClickListener(this);
        rewardPoolView.setOnClickListener(this);
        todayRankView.setOnClickListener(this);
    }

    public final void setupRecycler() {
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankRecyclerView.setAdapter(getRankAdapter());
    }

    /**
     * Each tab's selected state and content visibility follow an identity check against targetTab,
     * and any other view deselects and hides both. Example: todayRankView selects the ranking tab,
     * shows the list, hides the reward image, leaves emptyView as setRankData last set it, then
     * calls onRankTabSelected.
     */
    public final void switchTab(View targetTab) {
        // reward pool
        rewardPoolView.setSelected(targetTab == rewardPoolView);
        ViewCollector.setVisible(rewardImageView, targetTab == rewardPoolView);

        // today rank
        todayRankView.setSelected(targetTab == todayRankView);
        ViewCollector.setVisible(rankRecyclerView, targetTab == todayRankView);

        // Going back to the ranking tab does not show the empty view again; only the next
        // setRankData call does.
        if (targetTab == rewardPoolView) {
            emptyView.setVisibility(View.GONE);
        }

        // Fires on every selection, including repeated clicks while the ranking tab is already
        // selected.
        if (targetTab == todayRankView && callback != null) {
            callback.onRankTabSelected();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_rule:
                if (callback != null) {
                    callback.onRuleClick();
                }

                break;
            case R.id.tv_reward_pool:
            case R.id.tv_today_rank:
                // The clicked view is the same object held in the tab fields, so the identity
                // checks in switchTab match it.
                switchTab(v);

                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_nine_color_bottom;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;

        // Example: setCompleteCount(3) formats the string resource with 3 and sets the user row's
        // num to "3".
        completeCountView.setText(ResourceUtils.formatString(R.string.nine_color_complete_count, completeCount));
        getUserRankData().setNum(String.valueOf(this.completeCount));
        // The list is refreshed only while it is visible. Under the reward tab the shared row
        // object is still updated.
        if (todayRankView.isSelected()) {
            getRankAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The incoming list is changed in place: the shared user row is appended unless it is already
     * there. An empty or null list gets no user row and shows the empty view
     * while the ranking tab is selected.
     */
    public void setRankData(List<RankingDto> rankData) {
        boolean isEmpty = rankData == null || rankData.isEmpty();
        // contains uses RankingDto.equals, so passing back a list that already holds the shared
        // row does not add it twice.
        if (!isEmpty && !rankData.contains(getUserRankData())) {
            RankingDto userRankData = getUserRankData();
            // Refreshes num just before appending so the row shows the current count.
            userRankData.setNum(String.valueOf(this.completeCount));
            rankData.add(userRankData);
        }

        getRankAdapter().getDataHolder().setData(rankData);
        // A non-empty list always hides the empty view. An empty one shows it only while the
        // ranking tab is selected.
        ViewCollector.setVisible(emptyView, isEmpty && todayRankView.isSelected());
    }

    public void setRewardPoolPrize(String imageUrl) {
        ImageLoader.load(context, imageUrl, rewardImageView);
    }

    /**
     * Host hooks for a tap on the rule icon and for each switch to the ranking tab.
     */
    public interface Callback {
        void onRuleClick();

        void onRankTabSelected();
    }
}
