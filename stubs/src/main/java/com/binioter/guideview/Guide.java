/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served by a registry): its
 * Guide class. Own code.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A guide made by GuideBuilder: show(activity) lays its mask over the activity's window, dismiss()
 * (also clear()) takes it away.
 */
public class Guide {

    public final MaskView maskView;

    public Guide(MaskView maskView) {
        this.maskView = maskView;
        maskView.guide = this;
    }

    /**
     * Shows the mask over the whole window of activity.
     */
    public void show(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (maskView.getParent() == null) {
            decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    public void clear() {
        dismiss();
    }
}
