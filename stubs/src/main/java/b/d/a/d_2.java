/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served by a registry): its
 * Guide class under the minified name its callers use. Own code.
 */
package b.d.a;

import android.app.Activity;
import android.view.ViewGroup;

import com.binioter.guideview.MaskView;

/**
 * A guide made by GuideBuilder: l(activity) lays its mask over the activity's window, dismiss()
 * (also e()) takes it away.
 */
public class d_2 {

    public final MaskView maskView;

    public d_2(MaskView maskView) {
        this.maskView = maskView;
        maskView.guide = this;
    }

    /**
     * Shows the mask over the whole window of activity.
     */
    public void l(Activity activity) {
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

    public void e() {
        dismiss();
    }
}
