/*
 * Presents a card with a title, description, image and next button, and reports a press on next
 * through its own ActionListener before closing. The setters write straight into the view fields
 * that initViews finds, so they only work once those views exist. The window shape depends on
 * FeatureFlags. When it reports disabled, the window fills the screen. Otherwise it is a
 * content-high panel 80% of the screen wide. Both shapes use the library's translucent_60_black
 * background.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.huidukeji.summonstrike.R;
import app.card.flow.FeatureFlags;
import app.card.flow.ImageLoader;
import app.common.ActivityUtils;

public class CardsDialog extends BaseDialog {


    public TextView titleView;
    public TextView descView;
    public ImageView imageView;
    public TextView nextButton;

    /**
     * Set through setListener and may stay null.
     */
    public ActionListener listener;

    public CardsDialog(Activity activity) {
        super(activity, R.style.dialog_20);
        this.setCancelable(true);
    }

    @Override
    public void configureWindow(Window window) {
        if (FeatureFlags.isDisabled()) {
            window.setBackgroundDrawableResource(cn.talrolor.quicklibrary.R.color.translucent_60_black);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        } else {
            window.setBackgroundDrawableResource(cn.talrolor.quicklibrary.R.color.translucent_60_black);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The cast drops any fraction, so a 1080-pixel screen gives an 864-pixel width.
            params.width = (int) (ActivityUtils.getScreenWidth(getContext()) * 0.8);
            window.setAttributes(params);
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        imageView = findViewById(R.id.iv_content);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setDesc(CharSequence s) {
        descView.setText(s);
    }

    public void setNextText(CharSequence s) {
        nextButton.setText(s);
    }

    public void setTitleText(CharSequence s) {
        titleView.setText(s);
    }

    public void loadImage(String url) {
        ImageLoader.loadImage(context, url, imageView);
    }

    @Override
    public void onContentShown() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cards;
    }


    @Override
    public void onClick(View v) {
        // The base-class click handling runs first, then the close and next cases below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_next:
                // Without a listener, next only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }


    /**
     * The single callback for the next button. The close icon never calls it.
     */
    public interface ActionListener {
        void onConfirm();
    }
}
