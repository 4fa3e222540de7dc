/*
 * Serves as a RecyclerView header holder that shows adverts from UserManager: up to three fixed
 * image slots filled from resource-site list 6, and a horizontal strip fed from list 7. The
 * constructor inflates the layout, wires the views and loads the adverts at once. Each fixed slot
 * keeps its advert in the view tag, which onClick reads back. Strip clicks are relayed from the
 * adapter with their position. Both kinds go to one OnAdvertClickListener.
 */
package cn.talrolor.common.ui.widget;

import app.card.flow.ImageLoader;
import app.card.flow.UserManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.talrolor.common.ui.adapter.TreasureAdvertAdapter;
import cn.huidukeji.summonstrike.R;

import java.util.List;

public class TreasureHeaderView extends RecyclerView.ViewHolder implements View.OnClickListener {

    public OnAdvertClickListener callback;
    public Context context;
    public TreasureAdvertAdapter advertAdapter;

    public ImageView advertImageView1;
    public ImageView advertImageView2;
    public ImageView advertImageView3;
    public RecyclerView advertRecyclerView;

    public TreasureHeaderView(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        // Stored for image loading in loadAdverts, which runs before the constructor returns.
        this.context = parent.getContext();

        initViews();
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The adapter's listener reads the callback field at click time, so a setCallback made after
     * construction still takes effect.
     */
    public TreasureAdvertAdapter getAdvertAdapter() {
        if (advertAdapter == null) {
            advertAdapter = new TreasureAdvertAdapter();
            advertAdapter.setListener(new TreasureAdvertAdapter.OnAdvertClickListener() {
                @Override
                public void onAdvertClick(View v, ResourceSiteListVo data, int position) {
                    if (callback != null) {
                        callback.onAdvertItemClick(v, data, position);
                    }
                }
            });
        }

        return advertAdapter;
    }

    public final void setupRecycler() {
        advertRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        // A horizontal DividerItemDecoration draws this drawable between strip items, which sets
        // the gap between them.
        itemDecoration.setDrawable(ResourceUtils.getDrawable(R.drawable.decoration_transparent_20));

        advertRecyclerView.addItemDecoration(itemDecoration);
        advertRecyclerView.setAdapter(getAdvertAdapter());
    }

    public void loadAdverts() {
        // Example: with two adverts, slots 1 and 2 get an image and a tag. Slot 3 stays untagged,
        // so onClick ignores taps on it.
        List<ResourceSiteListVo> slotAdverts = UserManager.getInstance().getResourceSiteList(6);

        // A null or empty list leaves all three slots untouched.
        if (slotAdverts != null && !slotAdverts.isEmpty()) {
            ImageLoader.load(context, slotAdverts.get(0).pic, advertImageView1);
            advertImageView1.setTag(slotAdverts.get(0));

            if (1 < slotAdverts.size()) {
                ImageLoader.load(context, slotAdverts.get(1).pic, advertImageView2);
                advertImageView2.setTag(slotAdverts.get(1));
            }
            if (2 < slotAdverts.size()) {
                ImageLoader.load(context, slotAdverts.get(2).pic, advertImageView3);
                advertImageView3.setTag(slotAdverts.get(2));
            }
        }

        List<ResourceSiteListVo> stripAdverts = UserManager.getInstance().getResourceSiteList(7);

        // The strip list is handed to the adapter as returned, without the null check used for the
        // slots.
        getAdvertAdapter().setDataList(stripAdverts);
    }

    public void initViews() {
        advertImageView1 = itemView.findViewById(R.id.iv_advert_1);
        advertImageView2 = itemView.findViewById(R.id.iv_advert_2);
        advertImageView3 = itemView.findViewById(R.id.iv_advert_3);
        advertRecyclerView = itemView.findViewById(R.id.rv_advert);

        // Must follow the lookups, because setupRecycler uses advertRecyclerView.
        setupRecycler();

        advertImageView1.setOnClickListener(this);
        advertImageView2.setOnClickListener(this);
        advertImageView3.setOnClickListener(this);

        // Runs inside the constructor, before any callback can be set. Adverts load once here
        // unless loadAdverts is called again.
        loadAdverts();
    }

    public void setCallback(@Nullable OnAdvertClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advert_1:
            case R.id.iv_advert_2:
            case R.id.iv_advert_3:
                // The tag check skips slots that never received an advert.
                if (callback != null && v.getTag() != null) {
                    callback.onAdvertClick((ResourceSiteListVo) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fixed slots report only the advert, while strip items also pass their view and position.
     */
    public interface OnAdvertClickListener {
        void onAdvertItemClick(View v, ResourceSiteListVo data, int position);

        void onAdvertClick(ResourceSiteListVo data);

    }
}
