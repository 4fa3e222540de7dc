/*
 * Application entry that prepares process-wide services. attachBaseContext installs MultiDex
 * before other setup, and onCreate sets the channel, runs initLibraries, initialises
 * ComponentHelper and EnvironmentHelper, then starts the Adjust SDK. The memory callbacks pass
 * memory pressure on to LinkHandler.
 */
package cn.talrolor.common;

import app.constant.AppChannel;
import app.card.flow.LinkHandler;
import app.card.flow.PrefsStore;
import app.network.config.ComponentHelper;
import app.network.config.EnvironmentHelper;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.db.cache.CacheDatabaseHelper;
import app.base.util.AppServiceHub;
import app.base.util.ResourceUtils;

import cn.brivirix.web.WebViewActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import app.common.Logger;
import app.common.UrlLinkMovement;

public class AppApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //分包
        MultiDex.install(this);
        // Runs after MultiDex.install, so classes from secondary dex files are already loadable
        // here.
        EnvironmentHelper.attach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ResourceUtils.setChannel(AppChannel.channel);

        initLibraries();

        ComponentHelper.init(this);

        EnvironmentHelper.init(this);

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // Adjust is configured for the production environment with verbose SDK logging, and it
        // starts only after the app's own helpers are initialised.
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    public final void initLibraries() {
        // PrefsStore is initialised first among the libraries, ahead of the ResourceUtils calls
        // and the singletons created below.
        PrefsStore.init(this);
        ResourceUtils.init(this);
        ResourceUtils.initAppInfo(this);
        ResourceUtils.setBuildTime("2021/08/19 10:01:27");
        ResourceUtils.setBuildType("release");
        Logger.getInstance(this);
        CacheDatabaseHelper.getInstance(this);
        // Stores WebViewActivity's class name, as a string, in UrlLinkMovement's static field.
        UrlLinkMovement.activityClassName = WebViewActivity.class.getName();
        AppServiceHub.getInstance().init(this);
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        // Forwards memory pressure to LinkHandler after the framework handles it.
        LinkHandler.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Runs only after the framework's own onLowMemory handling.
        LinkHandler.forceGc(this);
    }


}
