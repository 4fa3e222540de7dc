/*
 * Compound row that inflates its layout into itself and exposes a title, a description and a
 * trailing "more" icon. Both constructors run initViews, so the view fields are set before any
 * setter is called. A click on the inner item view is forwarded to the ClickDelegate.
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
public class ItemTabDataView extends LinearLayout implements View.OnClickListener {
    public interface ClickDelegate {
        void onItemClick();
    }

    /**
     * Also forces the content view visible, so setting text is what makes it show.
     */
    public void setContentText(CharSequence contentText) {
        contentView.setText(contentText);
        contentView.setVisibility(VISIBLE);
    }

    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }

    //控件
    public TextView titleView, contentView;
    public ImageView moreView;
    public View rootView;
    public Context context;

    public ClickDelegate delegate;

    public void setDelegate(ClickDelegate delegate) {
        this.delegate = delegate;
    }


    public ItemTabDataView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ItemTabDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    //初始化控件
    public final void initViews() {
        // Inflating with this as root attaches the layout and returns this, so rootView is this
        // view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.include_item_tab_data, this);
        titleView = rootView.findViewById(R.id.tv_name);
        contentView = rootView.findViewById(R.id.tv_desc);
        moreView = rootView.findViewById(R.id.iv_more);
        // Only item_view gets the listener; onClick also checks its id and ignores the click when
        // no delegate is set.
        rootView.findViewById(R.id.item_view).setOnClickListener(this);
    }

    //获得内容文本
    public String getContentText() {
        return contentView.getText().toString();
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_view && delegate != null) {
            delegate.onItemClick();
        }
    }

    /**
     * false makes the icon INVISIBLE rather than GONE, so its space in the row is kept.
     */
    public void setMoreVisibility(boolean visibility) {
        if (visibility) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.INVISIBLE);
        }

    }
}
