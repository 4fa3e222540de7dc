// Stand-in for the IronSource mediation SDK (7.x API): the Supersonic adapter's configuration.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

    private static final SupersonicConfig configObj = new SupersonicConfig();

    /** Whether offerwall credits are reported to the app's listener rather than to a server. */
    public boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
