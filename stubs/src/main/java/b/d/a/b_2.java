/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served by a registry): its
 * Component interface under the minified name its callers use. Own code.
 */
package b.d.a;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the guide's target: d() makes it, a() says on which side of the target it
 * goes, e() how it lines up along that side, b()/c() shift it by dp.
 */
public interface b_2 {

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    /**
     * Anchor: one of ANCHOR_*.
     */
    int a();

    /**
     * X offset in dp.
     */
    int b();

    /**
     * Y offset in dp.
     */
    int c();

    View d(LayoutInflater inflater);

    /**
     * Fit: one of FIT_*.
     */
    int e();
}
