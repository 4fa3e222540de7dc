package cn.brivirix.verticalbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.banner.BannerAdapter;

/**
 * One-line banner that scrolls its adapter's items upwards one at a time, every INTERVAL ms, and
 * starts over after the last one. Two item views take turns: the shown one slides out at the top
 * while the next slides in from the bottom. A change of the adapter's data rebuilds the views from
 * the first item; a started banner keeps cycling through the new items. It stops when it leaves
 * the window.
 */
public class VerticalBannerView extends FrameLayout {

    public static final long INTERVAL = 3000;
    public static final long ANIM_DURATION = 500;

    private BannerAdapter<?> adapter;
    private View shownView;
    private View nextView;
    private int position;
    private boolean started;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BannerAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setListener(new BannerAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                onDataChanged();
            }
        });
        onDataChanged();
    }

    /** Starts cycling; with fewer than two items it waits for data. */
    public void start() {
        started = true;
        removeCallbacks(scrollTask);
        if (adapter != null && adapter.getCount() > 1) {
            postDelayed(scrollTask, INTERVAL);
        }
    }

    private void stop() {
        started = false;
        removeCallbacks(scrollTask);
        resetViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void onDataChanged() {
        removeCallbacks(scrollTask);
        resetViews();
        removeAllViews();
        shownView = null;
        nextView = null;
        position = 0;
        if (adapter.getCount() > 0) {
            shownView = adapter.createView(this);
            bind(adapter, shownView, 0);
            addView(shownView);
        }
        if (adapter.getCount() > 1) {
            nextView = adapter.createView(this);
            nextView.setVisibility(INVISIBLE);
            addView(nextView);
        }
        if (started) {
            start();
        }
    }

    private void scrollToNext() {
        if (nextView == null) {
            return;
        }
        int height = getHeight();
        if (height == 0) {
            // Not laid out or hidden: try again at the next turn.
            postDelayed(scrollTask, INTERVAL);
            return;
        }
        final int next = (position + 1) % adapter.getCount();
        bind(adapter, nextView, next);
        nextView.setTranslationY(height);
        nextView.setVisibility(VISIBLE);
        shownView.animate().translationY(-height).setDuration(ANIM_DURATION);
        nextView.animate().translationY(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                View out = shownView;
                shownView = nextView;
                nextView = out;
                nextView.setVisibility(INVISIBLE);
                nextView.setTranslationY(0);
                position = next;
                if (started) {
                    postDelayed(scrollTask, INTERVAL);
                }
            }
        });
    }

    /** Cancels a running scroll and shows the current item in place. */
    private void resetViews() {
        if (shownView != null) {
            shownView.animate().cancel();
            shownView.setTranslationY(0);
        }
        if (nextView != null) {
            nextView.animate().cancel();
            nextView.setTranslationY(0);
            nextView.setVisibility(INVISIBLE);
        }
    }

    private static <T> void bind(BannerAdapter<T> adapter, View view, int index) {
        adapter.bindView(view, adapter.getItem(index));
    }
}
