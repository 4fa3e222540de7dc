/*
 * Non-cancelable, full-screen confirmation with a title, icon, image and a blue and a yellow
 * button. The close icon and the two buttons each report to the inherited callback in their own
 * way and then close the dialog. Callers set the texts, icon and image through the setters once
 * initViews has found the views.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.quicklibrary.R;
import app.card.flow.ImageLoader;

public class ConfirmCollectDialog extends BaseDialog {

    public TextView blueButton;
    public TextView yellowButton;
    public TextView titleView;
    public ImageView contentView;
    public ImageView iconView;

    public ConfirmCollectDialog(Activity activity) {
        super(activity, R.style.dialog_40);
        // The back key can't close it, so every exit goes through one of the click cases below,
        // which reach the callback when it is set.
        this.setCancelable(false);
    }

    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        titleView = findViewById(cn.huidukeji.summonstrike.R.id.tv_title);
        findViewById(cn.huidukeji.summonstrike.R.id.iv_close).setOnClickListener(this);
        iconView = findViewById(cn.huidukeji.summonstrike.R.id.iv_title);
        contentView = findViewById(cn.huidukeji.summonstrike.R.id.iv_content);

        blueButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_blue);
        yellowButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_yellow);

        blueButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
    }

    public void loadImage(String url) {
        // Fills the content image from a URL, whereas setIcon takes a resource id for the title
        // icon.
        ImageLoader.loadImage(context, url, contentView);
    }

    public void showYellowOnly() {
        // GONE removes the blue button from layout as well as from view, leaving only the yellow
        // action. Setting yellow visible makes sure it shows even if it was hidden before.
        yellowButton.setVisibility(View.VISIBLE);
        blueButton.setVisibility(View.GONE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitleText(CharSequence s) {
        titleView.setText(s);
    }

    public void setYellowText(CharSequence s) {
        yellowButton.setText(s);
    }

    @Override
    public void onContentShown() {

    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_confirm2_collectcard;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case cn.huidukeji.summonstrike.R.id.iv_close:
                // Close reports the string "close" through onResult rather than onCancel, so a
                // caller can tell it apart from the blue button.
                if (callback != null) {
                    callback.onResult("close");
                }
                dismiss();
                break;
            case cn.huidukeji.summonstrike.R.id.tv_blue:
                // Blue maps to onCancel and yellow to onConfirm. In all three cases the dialog
                // closes after the callback returns.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
                break;
            case cn.huidukeji.summonstrike.R.id.tv_yellow:
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                break;
        }
    }
}
