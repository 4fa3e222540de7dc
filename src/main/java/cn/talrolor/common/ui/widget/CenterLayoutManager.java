/*
 * LinearLayoutManager whose smooth scrolls bring the target item to the center of the
 * RecyclerView, using a scroller with its own speed.
 */
package cn.talrolor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayout样子，RecyclerView的点击item滑动居中
 *
 */

public class CenterLayoutManager extends LinearLayoutManager {

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int start, int end, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Returns the distance from the item's center to the box's center and ignores
            // snapPreference; for example, a box from 0 to 1000 and an item from 100 to 300 give
            // 500 - 200 = 300, with integer halves rounding down.
            return ((boxStart + (boxEnd - boxStart) / 2) - (start + (end - start) / 2));
        }

        /**
         * @return The millisecond it takes to scroll 1px
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 480 dpi this is about 0.21 ms per pixel, so 1000 px takes about 208 ms; denser
            // screens take less time per pixel.
            return 100f / displayMetrics.densityDpi;
        }
    }

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // Every smoothScrollToPosition call made through this manager uses the centering scroller.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
