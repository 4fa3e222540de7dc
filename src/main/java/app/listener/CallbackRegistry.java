/*
 * Keeps shared lists of listeners in four categories and passes tick and lifecycle events to them.
 * getInstance creates one registry lazily and returns that same registry on later calls. The add
 * methods refuse entries that are already present, judged by equals. The remove methods do nothing
 * for listeners that are not in the list. No method here passes events to data or result
 * listeners.
 */
package app.listener;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {

    /**
     * Null until the first getInstance call, which assigns it.
     */
    public static CallbackRegistry sInstance;

    public List<DataListener> mDataListeners = new ArrayList<>();
    public List<ResultListener> mResultListeners = new ArrayList<>();
    public List<TickListener> mTickListeners = new ArrayList<>();
    public List<LifecycleListener> mLifecycleListeners = new ArrayList<>();

    public CallbackRegistry() {
        // 构造方法
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same time cannot each
     * create a registry.
     */
    public static synchronized CallbackRegistry getInstance() {
        if (null == sInstance) {
            sInstance = new CallbackRegistry();
        }

        return sInstance;
    }

    /**
     * Calls update on each tick listener in list order.
     */
    public void updateTickers() {
        for (TickListener listener : mTickListeners) {
            listener.update();
        }
    }

    /**
     * Notifies lifecycle listeners in list order. If a listener adds or removes a lifecycle
     * listener from inside its callback, the for-each iterator can throw
     * ConcurrentModificationException.
     */
    public void dispatchPause() {
        for (LifecycleListener listener : mLifecycleListeners) {
            listener.onPause();
        }
    }

    public void dispatchResume() {
        for (LifecycleListener listener : mLifecycleListeners) {
            listener.onResume();
        }
    }

    /**
     * Because contains uses equals, registering the same listener twice keeps one entry, so that
     * listener is notified once per dispatch.
     */
    public void addLifecycleListener(LifecycleListener listener) {
        if (mLifecycleListeners.contains(listener)) {
            return;
        }

        mLifecycleListeners.add(listener);
    }

    public void addResultListener(ResultListener listener) {
        if (mResultListeners.contains(listener)) {
            return;
        }

        mResultListeners.add(listener);
    }

    public void addDataListener(DataListener listener) {
        if (mDataListeners.contains(listener)) {
            return;
        }

        mDataListeners.add(listener);
    }

    /**
     * Removes the first entry equal to the listener. An unregistered listener leaves the list
     * unchanged.
     */
    public void removeResultListener(ResultListener listener) {
        if (!mResultListeners.contains(listener)) {
            return;
        }

        mResultListeners.remove(listener);
    }

    public void removeDataListener(DataListener listener) {
        if (!mDataListeners.contains(listener)) {
            return;
        }

        mDataListeners.remove(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        if (!mLifecycleListeners.contains(listener)) {
            return;
        }

        mLifecycleListeners.remove(listener);
    }

    /**
     * Has no methods, and nothing in this class calls its implementers.
     */
    public interface DataListener {
    }

    public interface TickListener {

        void update();
    }

    public interface LifecycleListener {

        void onResume();

        void onPause();
    }

    public interface ResultListener {
    }

}
