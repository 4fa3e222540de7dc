// Stand-in for the Adjust attribution SDK: the start configuration.
package com.adjust.sdk;

import android.content.Context;

/**
 * Stores its arguments unchecked, unlike Adjust, which validates them.
 */
public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
