// Stand-in for the IronSource mediation SDK (7.x API): impression listener.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {

    void onImpressionSuccess(ImpressionData impressionData);
}
