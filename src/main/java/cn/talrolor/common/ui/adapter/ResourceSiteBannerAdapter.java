/*
 * Banner adapter that shows each ResourceSiteListVo as a single image. onCreateHolder builds a
 * ViewHolder from item_banner_image, and onBindView hands each item to that holder's onBindData,
 * which loads the item's pic into the row's root view. The constructor passes null to
 * BannerAdapter as its data.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.huidukeji.summonstrike.R;

import com.youth.banner.adapter.BannerAdapter;
import com.zhang.library.adapter.viewholder.base.BaseRecyclerViewHolder;

public class ResourceSiteBannerAdapter extends BannerAdapter<ResourceSiteListVo, ResourceSiteBannerAdapter.ViewHolder> {

    public ResourceSiteBannerAdapter() {
        super(null);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_banner_image);
    }

    @Override
    public void onBindView(ViewHolder holder, ResourceSiteListVo data, int position, int size) {
        // Binding is delegated to the holder's onBindData(), which loads data.pic.
        holder.onBindData(data, position);
    }

    public class ViewHolder extends BaseRecyclerViewHolder<ResourceSiteListVo>{

        /**
         * Taken from the parent when the holder is built and used as the image loader's context on
         * every bind.
         */
        public Context context;

        public ViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            context = parent.getContext();
        }

        @Override
        public void onFindViews() {
        }

        @Override
        public void onBindData(ResourceSiteListVo data, int position) {
            // The root of item_banner_image must be an ImageView, or this cast throws
            // ClassCastException.
            ImageLoader.loadImage(context, data.pic, (ImageView) itemView);
        }
    }
}
