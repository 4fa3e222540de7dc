package app.card.flow;

import android.app.Activity;
import android.view.View;

import app.ui.guide.GuideCardsLayer;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;

public class GuideOverlayHelper {
    /**
     * Builds the guide on view, shows it in activity and returns it to the caller. A click on the
     * layer first calls clear() on the guide and then forwards to guideListener, which may be null.
     */
    public static Guide showCardGuide(Activity activity, View view, final GuideCardsLayer.GuideListener guideListener) {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setTargetView(view);
        guideBuilder.setAlpha(190);
        guideBuilder.setHighTargetCorner(0);
        guideBuilder.setHighTargetPadding(0);
        guideBuilder.setAutoDismiss(true);
        GuideCardsLayer guideCardsLayer = new GuideCardsLayer();
        guideBuilder.addComponent(guideCardsLayer);
        final Guide guide = guideBuilder.createGuide();
        guide.show(activity);
        // The listener is attached after the guide is shown. It wraps the caller's listener so clear()
        // always runs before the caller's code.
        guideCardsLayer.setListener(new GuideCardsLayer.GuideListener() {
            @Override
            public void onGuideClick(View clickedView) {
                guide.clear();
                if (guideListener != null) {
                    guideListener.onGuideClick(clickedView);
                }
            }
        });
        return guide;
    }
}
