/*
 * Fragment base that registers itself with the default EventBus in onCreate and unregisters in
 * onDestroy, receiving BaseEvent messages on the main thread, including the latest sticky one when
 * it registers.
 */
package cn.talrolor.common.ui.fragment.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.talrolor.common.data.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带EventBus事件监听的Fragment基类
 */
public abstract class BaseEventFragment extends BaseFragment {

    /**
     * 子类重载注册或取消EventBus事件监听
     *
     * @param isRegister true:注册事件,false:取消注册
     */
    public void registerEventBus(boolean isRegister) {
        if (isRegister) {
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
        super.onDestroy();
        // Register and unregister must stay paired once per instance, since EventBus rejects
        // registering the same subscriber twice.
        registerEventBus(false);
    }

    /**
     * 接收和更新事件消息
     *
     * @param event 事件消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

}
