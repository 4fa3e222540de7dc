/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served by a registry): its
 * GuideBuilder. Own code.
 */
package com.binioter.guideview;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide: a dimmed mask with a hole over the target view and the components placed
 * beside it.
 */
public class GuideBuilder {

    public View targetView;
    public int alpha = 150;
    public int corner;
    public int padding;
    public boolean autoDismiss = true;
    public final List<Component> components = new ArrayList<>();

    /**
     * The view the hole is cut over.
     */
    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Mask opacity, 0..255.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Corner radius of the hole, in dp.
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Space between the target and the edge of the hole, in dp.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * true: a tap on the mask outside the components dismisses the guide.
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        MaskView maskView = new MaskView(targetView.getContext());
        maskView.targetView = targetView;
        maskView.maskColor = Color.argb(alpha, 0, 0, 0);
        float density = targetView.getResources().getDisplayMetrics().density;
        maskView.corner = corner * density;
        maskView.padding = (int) (padding * density);
        maskView.autoDismiss = autoDismiss;
        for (Component component : components) {
            maskView.addComponent(component);
        }
        return new Guide(maskView);
    }
}
