// Stand-in for the IronSource mediation SDK (7.x API): banner sizes, in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize("BANNER", 320, 50);
    public static final ISBannerSize RECTANGLE = new ISBannerSize("RECTANGLE", 300, 250);

    final String description;
    final int widthDp;
    final int heightDp;

    ISBannerSize(String description, int widthDp, int heightDp) {
        this.description = description;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
