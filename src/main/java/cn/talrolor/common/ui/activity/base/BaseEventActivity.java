/*
 * Adds EventBus registration to BaseActivity: the activity subscribes after the base onCreate
 * setup has finished and unsubscribes before the base teardown runs.
 */
package cn.talrolor.common.ui.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.talrolor.common.data.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEventActivity extends BaseActivity {

    public void registerEventBus(boolean isRegist) {
        if (isRegist) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus(true);
    }

    @Override
    public void onDestroy() {
        registerEventBus(false);
        super.onDestroy();
    }

    /**
     * A sticky, main-thread subscriber; it gives the class the subscriber method EventBus needs in
     * order to register, and subclasses override it to receive BaseEvent posts, including sticky
     * ones posted before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }
}
