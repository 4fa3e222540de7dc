package app.risk;

import android.content.Context;

public class RiskClientHolder {

    public static volatile RiskClient instance = null;

    /**
     * Creates one shared RiskClient on the first call through a factory call, using double-checked
     * locking on the volatile field; later calls return it and ignore their arguments.
     */
    public static RiskClient getInstance(Context ctx, String appId, int secLevel, WifiInfoProvider wifiInfoProvider) {
        if (instance == null) {
            synchronized (RiskClientHolder.class) {
                if (instance == null) {
                    instance = com.pgl.sys.ces.b_2.a(ctx, appId, secLevel, wifiInfoProvider);
                }
            }

        }
        return instance;
    }
}
