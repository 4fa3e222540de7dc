/*
 * Broadcast receiver that logs every broadcast it receives. For connectivity-change actions only,
 * it asks the shared callback registry to update its tickers.
 */
package cn.talrolor.common.receiver;

import app.listener.CallbackRegistry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.common.Logger;

import app.base.util.ResourceUtils;

import cn.huidukeji.summonstrike.R;

/**
 * 网络广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.logTest(ResourceUtils.getString(R.string.text_netword_change));

        // The constant comes first in equals, so a null intent action yields false instead of
        // throwing.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            CallbackRegistry.getInstance().updateTickers();


        }
    }

}
