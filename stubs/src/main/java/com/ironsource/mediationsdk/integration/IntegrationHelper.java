// Stand-in for the IronSource mediation SDK (7.x API): the integration check, which here only
// logs that the stand-in serves the ads.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "integration of " + activity.getPackageName()
                + ": ads are served by the local stand-in, no network adapters");
    }
}
