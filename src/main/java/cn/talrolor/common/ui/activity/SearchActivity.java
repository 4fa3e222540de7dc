/*
 * A search screen that lists goods matching either a typed keyword or a tapped hot keyword. When
 * it starts, it shows recommended cards if a user is logged in, fetches the hot-keyword list and
 * loads an ad. Both kinds of search go through doSearch, which sends one first-page request and
 * then shows either a two-column goods grid or an empty-result message. doSearch also records the
 * last query in three fields, so a sticky CardsEvent can replay that query through
 * refreshSearchFromCards. The three adapters are created lazily by the ensure methods, so the
 * recycler setup and the network callbacks always share the same instance.
 */
package cn.talrolor.common.ui.activity;

import app.ads.AdLoader;
import app.ui.composite.CompositeFlow;
import app.card.flow.LinkHandler;
import app.card.flow.UserManager;
import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.http.HttpRequest;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.PageBean;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.mall.GoodsHotSearchListVo;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.activity.base.BaseEventActivity;
import cn.talrolor.common.ui.adapter.MallListAdapter;
import cn.talrolor.common.ui.adapter.SearchActivityAdapter;
import cn.talrolor.common.ui.adapter.SearchHotKeyAdapter;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.common.ToastUtils;
import app.common.view.ViewCollector;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseEventActivity {


    /**
     * Its text decides whether submitSearch sends a request, and the TextWatcher uses it to toggle
     * the delete icon.
     */
    public EditText searchInput;
    public ImageView deleteIcon;
    /**
     * The hot-keyword block is shown while there is no search and hidden as soon as any search
     * starts.
     */
    public View hotKeyView;
    public RecyclerView hotKeyRecycler;
    public RecyclerView contentRecycler;
    /**
     * The empty-result view and contentRecycler take turns: a search callback makes one visible
     * and hides the other.
     */
    public NestedScrollView emptyResultView;
    public TextView emptyResultText;
    public RecyclerView activityRecycler;
    public View hotKeyIcon;
    public View hotKeyTitle;

    /**
     * These adapters stay null until the matching ensure method first runs; after that, the same
     * instance is returned each time.
     */
    public SearchHotKeyAdapter hotKeyAdapter;
    public SearchActivityAdapter searchActivityAdapter;
    public MallListAdapter mallListAdapter;

    public FrameLayout expressContainer;
    public ViewGroup bannerAdContainer;
    /**
     * Kept so that onDestroy can destroy the ad; it stays null if loadAd never ran.
     */
    public AdLoader adLoader;

    /**
     * Opens this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        searchInput = findViewById(R.id.et_search);
        deleteIcon = findViewById(R.id.iv_delete);
        hotKeyView = findViewById(R.id.view_hot_key);
        hotKeyRecycler = findViewById(R.id.rv_hot_key);
        contentRecycler = findViewById(R.id.rv_content);
        emptyResultView = findViewById(R.id.view_result_empty);
        emptyResultText = findViewById(R.id.tv_result_empty);
        activityRecycler = findViewById(R.id.rv_activity);
        hotKeyIcon = findViewById(R.id.iv_hot_key);
        hotKeyTitle = findViewById(R.id.tv_hot_key);
        // The hot-keyword heading stays hidden until loadHotKeywords gets a non-empty list;
        // INVISIBLE keeps its space in the layout.
        hotKeyIcon.setVisibility(View.INVISIBLE);
        hotKeyTitle.setVisibility(View.INVISIBLE);

        expressContainer = findViewById(R.id.express_container);
        bannerAdContainer = findViewById(R.id.banner_feed_ad_contain);

        initSearchInput();
        initRecyclers();
        // This activity's onClick handles both the search button and the delete icon.
        findViewById(R.id.tv_search).setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Recommended cards are shown only for a logged-in user; the call passes 5 to
        // getRecommendCards.
        if (UserManager.getInstance().getUserInfo() != null) {
            ensureActivityAdapter().setData(UserManager.getInstance().getRecommendCards(5));
        }
        loadHotKeywords();
        loadAd();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search:
                submitSearch();
                break;
            case R.id.iv_delete:
                // Clearing the text fires the TextWatcher, which hides the delete icon; any
                // results on screen are left as they are.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.destroy();
        }
        LinkHandler.unregister(this);
    }

    /**
     * As a sticky subscriber it also gets the last CardsEvent posted before it registered, and
     * delivery on the main thread lets the search callbacks touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof CardsEvent) {
            // Reruns the last search so card changes show up in the results; before any search
            // both stored values are null and nothing is sent.
            refreshSearchFromCards();
        }
    }

    public final void submitSearch() {
        // With empty input no request is sent; the screen goes back to the hot-keyword view and
        // both result views are hidden.
        if (TextUtils.isEmpty(searchInput.getText())) {
            hotKeyView.setVisibility(View.VISIBLE);
            contentRecycler.setVisibility(View.GONE);
            emptyResultView.setVisibility(View.GONE);
            return;
        }
        hotKeyView.setVisibility(View.GONE);
        // A typed search has no hot-keyword id or name, so both stored values become null.
        doSearch(searchInput.getText().toString(), null, null);
    }

    /**
     * Repeats the request with whatever keyword, hot-keyword id and name the last doSearch stored.
     */
    public final void refreshSearchFromCards() {
        // A hot-keyword search stores a null keyword, so it is the id that lets the refresh go
        // ahead.
        if (searchKeyword != null || searchKeywordId != null) {
            doSearch(searchKeyword, searchKeywordId, searchHotName);
        }
    }

    /**
     * Last query sent, kept for refreshSearchFromCards; a hot-keyword search stores a null keyword
     * and the hot keyword's id and name.
     */
    public String searchKeyword;
    public String searchKeywordId;
    public String searchHotName;

    /**
     * Each call asks for page 1 with 10 items, so repeating a search returns the same first page
     * rather than more results.
     */
    public final void doSearch(String keyword, String searchKeywordId, String hotDataName) {
        ParameterDto paramDto = new ParameterDto();
        PageBean pageVo = new PageBean();
        paramDto.pageQueryReq = pageVo;
        pageVo.page = 1;
        pageVo.pageSize = 10;
        ParamDataDto dataDto = new ParamDataDto();
        dataDto.searchKeyword = keyword;
        dataDto.searchKeywordId = searchKeywordId;
        paramDto.data = dataDto;

        // The query is stored before the request is sent, so a refresh repeats it even if this
        // request never returns.
        this.searchKeyword = keyword;
        this.searchKeywordId = searchKeywordId;
        this.searchHotName = hotDataName;

        // The keyword shown in the empty-result message falls back to the hot name; for example,
        // doSearch(null, id, "shoes") sends a null keyword, but the message names "shoes".
        if (TextUtils.isEmpty(keyword)) {
            keyword = hotDataName;
        }

        // A final copy is needed so the anonymous callback can capture the keyword as it was after
        // the fallback.
        final String errKeyword = keyword;
        final HttpRequest request = HttpRequest.create();
        // The request is tagged with this activity's string form, so every request from this
        // screen carries the same tag.
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(paramDto));
        request.setCallback(new ResponseCallback<AppResponseDto<List<GoodsListVo>>>() {
            @Override
            public void onSuccess(AppResponseDto<List<GoodsListVo>> listAppResponseDto) {
                // A null response leaves the current results or empty message unchanged.
                if (listAppResponseDto != null) {
                    if (listAppResponseDto.data == null || listAppResponseDto.data.isEmpty()) {
                        emptyResultText.setText(ResourceUtils.getString(R.string.search_result_empty, errKeyword));
                        contentRecycler.setVisibility(View.GONE);
                        emptyResultView.setVisibility(View.VISIBLE);
                        // The empty view is a scroll view, so it is reset to the top in case an
                        // earlier message was scrolled.
                        emptyResultView.smoothScrollTo(0, 0);
                    } else {
                        emptyResultView.setVisibility(View.GONE);
                        // The new list replaces the adapter's data before the grid is made
                        // visible.
                        ensureMallAdapter().setData(listAppResponseDto.data);
                        contentRecycler.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        MapiRequests.getInstance().searchGoods(request);

    }

    public final void initSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the field holds text.
                ViewCollector.setVisible(deleteIcon, !TextUtils.isEmpty(s));
            }
        });
    }

    public final void initContentRecycler() {
        contentRecycler.setLayoutManager(new GridLayoutManager(activity, 2));

        // A horizontal and a vertical divider with the same transparent drawable put gaps both
        // between columns and between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL);
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_transparent_5));
        contentRecycler.addItemDecoration(decoration);

        decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_transparent_5));
        contentRecycler.addItemDecoration(decoration);
        // This is the same mall adapter that the search callback fills.
        contentRecycler.setAdapter(ensureMallAdapter());
    }

    public final void initHotKeyRecycler() {
        // FlexboxLayoutManager lets the hot keywords wrap across lines like tags.
        hotKeyRecycler.setLayoutManager(new FlexboxLayoutManager(activity));
        hotKeyRecycler.setAdapter(ensureHotKeyAdapter());
    }

    public final void initActivityRecycler() {
        activityRecycler.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);

        decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_transparent_15));
        activityRecycler.addItemDecoration(decoration);
        activityRecycler.setAdapter(ensureActivityAdapter());
    }

    public final void initRecyclers() {
        initContentRecycler();
        initHotKeyRecycler();
        initActivityRecycler();
    }

    public final void loadHotKeywords() {
        final HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamEmptyString());
        request.setCallback(new ResponseCallback<AppResponseDto<List<GoodsHotSearchListVo>>>() {
            @Override
            public void onSuccess(AppResponseDto<List<GoodsHotSearchListVo>> listAppResponseDto) {
                if (listAppResponseDto != null) {
                    // The data is set even when it is null or empty, so an empty reply also
                    // replaces the previous keywords.
                    ensureHotKeyAdapter().setData(listAppResponseDto.data);
                    if (listAppResponseDto.data == null || listAppResponseDto.data.isEmpty()) {
                        hotKeyIcon.setVisibility(View.INVISIBLE);
                        hotKeyTitle.setVisibility(View.INVISIBLE);
                    } else {
                        hotKeyIcon.setVisibility(View.VISIBLE);
                        hotKeyTitle.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        MapiRequests.getInstance().getHotSearchGoods(request);
    }

    public void loadAd() {
        adLoader = new AdLoader();
        // Loads the ad into expressContainer, passing position "tp004".
        adLoader.load(activity, expressContainer, "tp004");
    }

    public final SearchActivityAdapter ensureActivityAdapter() {
        if (searchActivityAdapter == null) {
            searchActivityAdapter = new SearchActivityAdapter();
        }
        return searchActivityAdapter;
    }

    public final MallListAdapter ensureMallAdapter() {
        if (mallListAdapter == null) {
            mallListAdapter = new MallListAdapter();
            // Operation clicks are handed to CompositeFlow, and favorite clicks toggle the item
            // through CardActions.
            mallListAdapter.setListener(new MallListAdapter.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(GoodsListVo vo, int position) {

                }

                @Override
                public void onOperationClick(GoodsListVo vo, int position) {
                    CompositeFlow.onCompositeClick(activity, vo, position);
                }

                @Override
                public void onFavoriteClick(final GoodsListVo vo, final int position) {
                    CardActions.toggleFavorite(activity, vo, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The toast is chosen by the item's favorite flag as it reads once the
                            // toggle has succeeded.
                            if (vo.isFavorite()) {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.mall_do_favorite));
                            } else {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.mall_cancel_favorite));
                            }
                            // Only the clicked row is redrawn, so the grid keeps its scroll
                            // position.
                            mallListAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onFailure(ResponseBean responseBean) {

                        }
                    });
                }

            });
        }
        return mallListAdapter;
    }

    public final SearchHotKeyAdapter ensureHotKeyAdapter() {
        if (hotKeyAdapter == null) {
            hotKeyAdapter = new SearchHotKeyAdapter(new SearchHotKeyAdapter.OnHotKeyClickListener() {
                @Override
                public void onHotKeyClick(GoodsHotSearchListVo keyword, int position) {
                    // The field is filled, with the cursor moved to the end, only when the keyword
                    // has a name.
                    if (!TextUtils.isEmpty(keyword.name)) {
                        searchInput.setText(keyword.name);
                        searchInput.setSelection(keyword.name.length());
                    }
                    hotKeyView.setVisibility(View.GONE);

                    // The search is made by hot-keyword id, with a null keyword; the name is
                    // passed for the empty message and for a later refresh.
                    doSearch(null, keyword.hotSearchId, keyword.name);
                }
            });
        }
        return hotKeyAdapter;
    }
}
