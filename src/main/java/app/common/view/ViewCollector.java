package app.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.ViewUtils;
import cn.talrolor.quicklibrary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Static view helpers: walking a view tree, dp conversion, visibility and text shortcuts.
 */
public class ViewCollector {

    /**
     * Global-layout listeners installed by enableHook, one per decor view.
     */
    public static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> hookListeners = new WeakHashMap<>();

    /**
     * The root and every view below it, parents before their children.
     */
    public static List<View> collectViews(View root) {
        List<View> views = new ArrayList<>();
        if (root == null) {
            return views;
        }
        List<View> pending = new ArrayList<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            View view = pending.remove(0);
            views.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    pending.add(group.getChildAt(i));
                }
            }
        }
        return views;
    }

    public static List<View> collectViews(Activity activity) {
        return collectViews(activity.getWindow().getDecorView());
    }

    public static List<View> collect(View root) {
        return collectViews(root);
    }

    /**
     * While enabled, every layout pass of the activity hooks the clickable views that appeared
     * since the last pass (views tagged under R.id.hook_id are already hooked). false removes it.
     */
    public static void enableHook(boolean enable, Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener old = hookListeners.remove(decorView);
        if (old != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(old);
        }
        if (!enable) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                for (View view : collectViews(decorView)) {
                    if (view.isClickable() && view.getTag(R.id.hook_id) == null) {
                        ViewUtils.hookClick(view);
                    }
                }
            }
        };
        hookListeners.put(decorView, listener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Rounded to the nearest pixel, e.g. 15dp at density 2.0 gives 30.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * A null view is skipped, so optional views of a layout can be filled without checks.
     */
    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * VISIBLE or GONE.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setShown(View view, boolean shown) {
        setVisible(view, shown);
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        setVisible(view, visible);
    }

    /**
     * VISIBLE or INVISIBLE, so the view keeps its space.
     */
    public static void setVisibleOrInvisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * colorRes is a color resource id.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
