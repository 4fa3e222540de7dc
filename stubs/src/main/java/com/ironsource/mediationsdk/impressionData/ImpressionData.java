// Stand-in for the IronSource mediation SDK (7.x API): one impression, reported after an ad is shown.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {

    private final String adUnit;
    private final long time;

    public ImpressionData(String adUnit, long time) {
        this.adUnit = adUnit;
        this.time = time;
    }

    @Override
    public String toString() {
        return "adUnit: " + adUnit + ", time: " + time;
    }
}
