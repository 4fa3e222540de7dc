/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served by a registry): its
 * Component interface. Own code.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the guide's target: getView() makes it, getAnchor() says on which side of
 * the target it goes, getFitPosition() how it lines up along that side, getXOffset()/getYOffset()
 * shift it by dp.
 */
public interface Component {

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
    int getAnchor();

    /**
     * X offset in dp.
     */
    int getXOffset();

    /**
     * Y offset in dp.
     */
    int getYOffset();

    View getView(LayoutInflater inflater);

    /**
     * Fit: one of FIT_*.
     */
    int getFitPosition();
}
