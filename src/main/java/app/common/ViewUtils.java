package app.common;

import android.os.SystemClock;
import android.view.View;

import cn.talrolor.quicklibrary.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Click hooking for the views the base screens collect: a hooked view keeps its own click
 * listener, but a second tap within MIN_CLICK_INTERVAL of the first is dropped, so a double tap
 * cannot open a screen or send a request twice. Hooked views are tagged under R.id.hook_id.
 */
public class ViewUtils {

    public static final long MIN_CLICK_INTERVAL = 500L;

    public static void hookClick(View view) {
        view.setTag(R.id.hook_id, Boolean.TRUE);
        View.OnClickListener listener = getClickListener(view);
        if (listener != null && !(listener instanceof HookedClickListener)) {
            view.setOnClickListener(new HookedClickListener(listener));
        }
    }

    /**
     * Run on every view of a fragment once it is laid out: clickable views that are not hooked
     * yet get the same hook as the screens' views.
     */
    public static void adaptView(View view) {
        if (view.isClickable() && view.getTag(R.id.hook_id) == null) {
            hookClick(view);
        }
    }

    /**
     * The listener set through setOnClickListener, read from the view's listener info; null when
     * the view has none.
     */
    public static View.OnClickListener getClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(listenerInfo);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static class HookedClickListener implements View.OnClickListener {
        public final View.OnClickListener origin;
        public long lastClickTime;

        public HookedClickListener(View.OnClickListener origin) {
            this.origin = origin;
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
                return;
            }
            lastClickTime = now;
            origin.onClick(v);
        }
    }
}
