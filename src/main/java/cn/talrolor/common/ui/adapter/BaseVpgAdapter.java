/*
 * Builds each ViewPager page once through createPage and keeps it in viewCache keyed by position.
 * When destroyItem removes a page from the container, the cached view is re-added the next time
 * the pager asks for that position.
 */
package cn.talrolor.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.talrolor.common.ui.widget.base.BaseAppView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVpgAdapter<T, E extends BaseAppView> extends PagerAdapter {

    public List<T> items;
    public Map<Integer, E> viewCache = new HashMap<>();

    public abstract E createPage(ViewGroup container, int position);

    public T getItem(int position) {
        // Returns null instead of throwing for a null or empty list, or for a position outside
        // 0..size-1.
        return items == null || items.isEmpty() ||
                position < 0 || position >= items.size() ? null : items.get(position);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A cached page is reused as is, so createPage runs at most once per position.
        BaseAppView item = viewCache.get(position);
        if (item == null) {
            item = createPage(container, position);
            viewCache.put(position, (E) item);
        }
        container.addView(item);
        return item;
    }
}
