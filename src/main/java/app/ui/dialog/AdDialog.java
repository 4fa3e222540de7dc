/*
 * Shows an advert picture in a centred popup and passes a tap on the picture to the bound site
 * before closing. The static show builds the dialog, binds the site and shows it. bindSite keeps
 * the site for the click handler and loads its picture into the content image. Both the close icon
 * and the picture end in dismiss.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.talrolor.common.data.model.mall.ResourceSiteListVo;
import cn.huidukeji.summonstrike.R;
import app.common.ActivityUtils;
import app.card.flow.ImageLoader;

/**
 * Advert Dialog
 */

public class AdDialog extends BaseDialog {

    public ImageView adImage;
    public ResourceSiteListVo site;

    public AdDialog(Activity activity) {
        super(activity, R.style.dialog_20);
        this.setCancelable(true);
    }


    /**
     * Entry point for callers that only have an activity and a site. The dialog is cancelable, so
     * the back key also closes it.
     */
    public static void show(Activity activity, ResourceSiteListVo site) {
        AdDialog dialog = new AdDialog(activity);
        dialog.bindSite(site);
        dialog.show();
    }

    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is 70% of the screen and the cast drops any fraction, so a 1080-pixel screen
        // gives 756 pixels. The height follows the content.
        params.width = (int) (ActivityUtils.getScreenWidth(getOwnerActivity()) * 0.7);
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        adImage = findViewById(R.id.iv_content);
        findViewById(R.id.iv_close).setOnClickListener(this);
        adImage.setOnClickListener(this);
    }

    public final void bindSite(ResourceSiteListVo site) {
        this.site = site;
        ImageLoader.loadImage(context, site.pic, adImage);
    }

    @Override
    public void onContentShown() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ad;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_content:
                // If no site is bound, a tap on the picture only closes the dialog.
                if (site != null) {
                    site.onClick(getOwnerActivity());
                }
                dismiss();
                break;
        }
    }
}
