package app.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's live activities, in the order they were created. Requests are tagged with the
 * toString of the context that made them, so this also tells whether a request's owner is still
 * there to take its answer.
 */
public class AppServiceHub implements Application.ActivityLifecycleCallbacks {

    private static final AppServiceHub instance = new AppServiceHub();

    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private Application application;

    public static AppServiceHub getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** A copy of the live activities, oldest first. */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /** Finishes every live activity, newest first. */
    public void exitApp() {
        List<Activity> snapshot = getActivities();
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            snapshot.get(i).finish();
        }
    }

    /**
     * True when the tag belongs to a live activity or to the application, which lives as long as
     * the process.
     */
    public boolean hasTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (application != null && (tag.equals(application.toString())
                || tag.equals(application.getApplicationContext().toString()))) {
            return true;
        }
        for (Activity activity : activities) {
            if (tag.equals(activity.toString())) {
                return true;
            }
        }
        return false;
    }

    public boolean isWhitelisted(String tag) {
        return hasTag(tag);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
