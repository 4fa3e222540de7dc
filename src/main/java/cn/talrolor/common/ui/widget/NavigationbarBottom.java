/*
 * Bottom tab bar inflated from a layout. setItems receives parallel arrays of item view ids, icon
 * resources and title resources. initItems looks up each item's icon, title and unread views and
 * registers the click listener. onClick marks the tapped icon selected and notifies the listener,
 * which also hears quick repeat taps. setItems has to run before setSelectedPosition, setUnread or
 * any click, since the arrays stay null until then.
 */
package cn.talrolor.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.huidukeji.summonstrike.R;

@SuppressLint("NewApi")
public class NavigationbarBottom extends LinearLayout implements View.OnClickListener {


    //item层次布局
    public ImageView[] iconViews;
    /**
     * Arrays indexed by tab position, in the order of itemIds.
     */
    public TextView[] titleViews, unreadViews;
    /**
     * Per-tab time in milliseconds of the tap that last opened a repeat-tap window.
     */
    public long[] lastClickTimes;
    public Context context;
    public View rootView;
    public int[] itemIds;

    /**
     * When false, onClick leaves selection states alone; setSelectedPosition still changes them.
     */
    public boolean showCheckedState = true;

    //回调
    public interface TabSelectListener {
        //按钮点击
        void onItemSelected(int pos);

        //按钮双击
        void onItemReselected(int pos);
    }

    public TabSelectListener delegate;

    public NavigationbarBottom(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public NavigationbarBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void setImgSelectorRes(int[] imgSelectorRes) {
        // Loops by itemIds length, so the resource array must be at least that long.
        for (int i = 0; i < itemIds.length; i++) {
            iconViews[i].setImageResource(imgSelectorRes[i]);
        }
    }

    private void setTitlesRes(int[] titlesRes) {
        for (int i = 0; i < itemIds.length; i++) {
            titleViews[i].setText(context.getString(titlesRes[i]));
        }
    }


    /**
     * @return void
     * @description 初始化布局
     */
    public final void initItems() {
        // Rebuilt on every setItems, which also clears the repeat-tap history.
        lastClickTimes = new long[itemIds.length];
        iconViews = new ImageView[itemIds.length];
        titleViews = new TextView[itemIds.length];
        unreadViews = new TextView[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            lastClickTimes[i] = 0;
            View layoutView = rootView.findViewById(itemIds[i]);
            layoutView.setVisibility(View.VISIBLE);
            iconViews[i] = layoutView.findViewById(R.id.img_bottom);
            titleViews[i] = layoutView.findViewById(R.id.tv_bottom);
            unreadViews[i] = layoutView.findViewById(R.id.tv_unread);
            layoutView.setOnClickListener(this);
        }
    }

    public void setItems(int[] itemId, int[] imgSelectorRes, int[] titlesRes) {
        itemIds = itemId;
        initItems();
        setImgSelectorRes(imgSelectorRes);
        setTitlesRes(titlesRes);
    }

    /**
     * Selects only the given index and deselects the rest; an index outside the range leaves every
     * icon deselected.
     */
    public void setSelectedPosition(int position) {
        int i = 0;
        for (int value : itemIds) {
            if (i == position) {
                iconViews[position].setSelected(true);
            } else {
                iconViews[i].setSelected(false);
            }
            i++;
        }
    }

    public final void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_bottom, this);
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        int i = 0;
        // Walks all tabs so the other icons are deselected in the same pass.
        for (int itemId : itemIds) {
            if (itemId == clickedId) {
                if (showCheckedState) {
                    iconViews[i].setSelected(true);
                }
                if (delegate != null) {
                    delegate.onItemSelected(i);
                    // onItemSelected fires on every tap. The timestamp only moves when more than
                    // 500 ms have passed, so taps at 1000 and 1300 ms record 1000 and then report
                    // a reselect, and a third tap at 1450 ms is still within 500 ms of 1000.
                    // Without a delegate no times are recorded.
                    if (System.currentTimeMillis() - lastClickTimes[i] > 500) {
                        lastClickTimes[i] = System.currentTimeMillis();
                    } else {
                        delegate.onItemReselected(i);
                    }
                }
            } else {
                if (showCheckedState) {
                    iconViews[i].setSelected(false);
                }
            }
            i++;
        }
    }

    public void setDelegate(TabSelectListener delegate) {
        this.delegate = delegate;
    }

    public void setShowCheckedState(boolean showCheckedState) {
        this.showCheckedState = showCheckedState;
    }

    /**
     * @return void
     * @description 设置未读标记的可见性
     */
    public void setUnread(int pos, int count) {
        // count goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE; pos
        // indexes the tab.
        unreadViews[pos].setVisibility(count);
    }
}
