package cn.talrolor.common.ui.widget.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the app's composite views: the constructor inflates getLayoutId() into this view, then
 * calls initViews() (find the children, set listeners) and initData(). Subclasses that set
 * themselves as a click listener override onClick.
 */
public abstract class BaseAppView extends FrameLayout implements View.OnClickListener {

    public final String TAG = getClass().getSimpleName();
    public Context context;

    public BaseAppView(Context context) {
        this(context, null);
    }

    public BaseAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initViews();
        initData();
    }

    public abstract int getLayoutId();

    /** The activity this view lives in, or null when it was made from another context. */
    public Activity getActivity() {
        Context base = getContext();
        while (base instanceof ContextWrapper) {
            if (base instanceof Activity) {
                return (Activity) base;
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return null;
    }

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onClick(View v) {
    }
}
