/*
 * Steps a tab guide overlay through the bottom tabs one click at a time: attach binds the tab
 * images, arrows and titles into three parallel arrays and routes their clicks, and the root's, to
 * onClick. When AppConfig.isAuditOpen() is true the arrays hold tabs 1, 2 and 4, otherwise tabs 1
 * to 4, so array index and tab number differ in audit mode. show starts at the first tab, a click
 * on a tab's views highlights the next index, and the last tab dismisses the guide, runs the
 * callback and stores in AppPreferences that it was shown. attach must run before show or any
 * click.
 */
package app.card.flow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.composite.AppConfig;
import app.base.response.ResponseCallback;
import cn.huidukeji.summonstrike.R;

public class GuideManager implements View.OnClickListener {
    public ResponseCallback callback;
    public Context context;
    public ImageView[] tabImages;
    public TextView[] tabTitles;
    public ImageView[] arrowImages = null;
    public View rootView = null;

    /**
     * The callback runs before anything is hidden, so it sees the overlay still on screen; it is
     * optional.
     */
    public final void dismiss() {
        if (this.callback != null) {
            this.callback.onSuccess(null);
        }
        hideAllTabs();
        this.rootView.setVisibility(View.GONE);
        AppPreferences.setGuideTabShown(true);
    }

    /**
     * Requires attach to have run. All three arrays must have the same length as tabImages.
     */
    public final void hideAllTabs() {
        int i = 0;
        for (ImageView imageView : this.tabImages) {
            this.tabImages[i].setVisibility(View.INVISIBLE);
            this.arrowImages[i].setVisibility(View.INVISIBLE);
            this.tabTitles[i].setVisibility(View.INVISIBLE);
            i++;
        }
    }

    /**
     * Root clicks also reach onClick, which ignores any id that is not a tab view.
     */
    public void attach(Context context, View view) {
        this.context = context;
        this.rootView = view;
        view.setOnClickListener(this);
        bindTabImages(view);
        bindArrowImages(view);
        bindTabTitles(view);
    }

    public void setCallback(ResponseCallback responseCallback) {
        this.callback = responseCallback;
    }

    /**
     * Calling this again after dismiss starts over at the first tab.
     */
    public void show() {
        this.rootView.setVisibility(View.VISIBLE);
        hideAllTabs();
        this.tabTitles[0].setVisibility(View.VISIBLE);
        this.tabImages[0].setVisibility(View.VISIBLE);
        this.arrowImages[0].setVisibility(View.VISIBLE);
    }

    public final void bindArrowImages(View view) {
        // Both id lists keep the same order as in bindTabImages and bindTabTitles, so index i in
        // all three arrays refers to the same tab.
        int[] ids = AppConfig.isAuditOpen() ? new int[]{R.id.iv_tab_arraw_1, R.id.iv_tab_arraw_2, R.id.iv_tab_arraw_4} : new int[]{R.id.iv_tab_arraw_1, R.id.iv_tab_arraw_2, R.id.iv_tab_arraw_3, R.id.iv_tab_arraw_4};
        this.arrowImages = new ImageView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            this.arrowImages[i] = view.findViewById(ids[i]);
            this.arrowImages[i].setOnClickListener(this);
        }
    }

    public final void bindTabImages(View view) {
        int[] ids = AppConfig.isAuditOpen() ? new int[]{R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_4} : new int[]{R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_3, R.id.iv_tab_4};
        this.tabImages = new ImageView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            this.tabImages[i] = view.findViewById(ids[i]);
            this.tabImages[i].setOnClickListener(this);
        }
    }

    public final void bindTabTitles(View view) {
        int[] ids = AppConfig.isAuditOpen() ? new int[]{R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_4} : new int[]{R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4};
        this.tabTitles = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            this.tabTitles[i] = view.findViewById(ids[i]);
            this.tabTitles[i].setOnClickListener(this);
        }
    }

    /**
     * Index 3 exists only when audit mode was off at attach; onClick calls this only in that mode.
     */
    public final void selectFourthTab() {
        hideAllTabs();
        this.tabTitles[3].setVisibility(View.VISIBLE);
        this.tabImages[3].setVisibility(View.VISIBLE);
        this.arrowImages[3].setVisibility(View.VISIBLE);
    }

    public final void selectSecondTab() {
        hideAllTabs();
        this.tabTitles[1].setVisibility(View.VISIBLE);
        this.tabImages[1].setVisibility(View.VISIBLE);
        this.arrowImages[1].setVisibility(View.VISIBLE);
    }

    public final void selectThirdTab() {
        hideAllTabs();
        this.tabTitles[2].setVisibility(View.VISIBLE);
        this.tabImages[2].setVisibility(View.VISIBLE);
        this.arrowImages[2].setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Audit mode: a click on tab 1 highlights index 1 (tab 2), a click on tab 2 highlights
        // index 2, which here holds tab 4's views, and a click on tab 4 then dismisses.
        if (AppConfig.isAuditOpen()) {
            int id = view.getId();
            if (id != R.id.iv_tab_1 && id != R.id.iv_tab_arraw_1 && id != R.id.tv_tab_1) {
                if (id != R.id.iv_tab_2 && id != R.id.iv_tab_arraw_2 && id != R.id.tv_tab_2) {
                    if (id != R.id.iv_tab_3 && id != R.id.iv_tab_arraw_3 && id != R.id.tv_tab_3) {
                        if (id != R.id.iv_tab_4 && id != R.id.iv_tab_arraw_4 && id != R.id.tv_tab_4) {
                            return;
                        }
                        dismiss();
                        return;
                    }
                    // Tabs 3 and 4 both close the guide in this mode
                    dismiss();
                    return;
                } else {
                    selectThirdTab();
                    return;
                }
            } else {
                selectSecondTab();
                return;
            }
        } else {
            // A click on tab n highlights tab n+1, e.g. tab 2 shows index 2 (tab 3); tab 4
            // dismisses.
            int id = view.getId();
            if (id != R.id.iv_tab_1 && id != R.id.iv_tab_arraw_1 && id != R.id.tv_tab_1) {
                if (id != R.id.iv_tab_2 && id != R.id.iv_tab_arraw_2 && id != R.id.tv_tab_2) {
                    if (id != R.id.iv_tab_3 && id != R.id.iv_tab_arraw_3 && id != R.id.tv_tab_3) {
                        if (id != R.id.iv_tab_4 && id != R.id.iv_tab_arraw_4 && id != R.id.tv_tab_4) {
                            return;
                        }
                        dismiss();
                        return;
                    }
                    selectFourthTab();
                    return;
                }
                selectThirdTab();
                return;
            }
            selectSecondTab();
        }
    }
}
