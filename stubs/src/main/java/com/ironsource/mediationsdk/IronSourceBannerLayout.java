// Stand-in for the IronSource mediation SDK (7.x API): the banner view. A loaded banner is a plain
// coloured box with a short label, of the banner size, centred in this layout; a tap on it is
// reported as a click.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    final ISBannerSize size;
    BannerListener bannerListener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    /** Puts the ad's view in this layout (once; a reload keeps the view). */
    void showAd() {
        if (getChildCount() > 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("Ad · " + size.description);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.DKGRAY);
        ad.setBackgroundColor(Color.rgb(0xE0, 0xE8, 0xF0));
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerListener != null) bannerListener.onBannerAdClicked();
            }
        });
        addView(ad, new LayoutParams((int) (size.widthDp * density), (int) (size.heightDp * density), Gravity.CENTER));
    }

    void destroy() {
        destroyed = true;
        bannerListener = null;
        removeAllViews();
    }
}
