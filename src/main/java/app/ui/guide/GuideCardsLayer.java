/*
 * A guide-view overlay component that places the guide cards layout under its target's bottom
 * edge, aligned to the start with a Y offset of -25. It forwards taps on the layout to an optional
 * GuideListener.
 */
package app.ui.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;

import cn.huidukeji.summonstrike.R;

public class GuideCardsLayer implements Component {

    public GuideListener listener;

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getYOffset() {
        return -25;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    /**
     * The layout is inflated without a parent, so its root layout params are not applied. The tap
     * handler reads the listener field at tap time, so setListener may be called after getView.
     */
    @Override
    public View getView(LayoutInflater layoutInflater) {
        View layer = layoutInflater.inflate(R.layout.layer_guide_cards, null);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onGuideClick(v);
                }
            }
        });
        return layer;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public interface GuideListener {
        void onGuideClick(View view);
    }
}
