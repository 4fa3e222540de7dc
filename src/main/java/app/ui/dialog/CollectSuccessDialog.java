/*
 * Full-screen success popup with an image and a description. The next button notifies the
 * inherited callback and then closes, while the close text only closes. The imported R is the
 * library's resource class, so the app's own layout and ids are written with their full package.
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

public class CollectSuccessDialog extends BaseDialog {

    public ImageView imageView;
    public TextView descView;

    public CollectSuccessDialog(Activity activity) {
        super(activity, R.style.dialog_40);
    }

    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen over a transparent background, so everything visible comes
        // from the layout.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void initViews() {
        findViewById(cn.huidukeji.summonstrike.R.id.tv_close).setOnClickListener(this);
        imageView = findViewById(cn.huidukeji.summonstrike.R.id.iv_content);
        descView = findViewById(cn.huidukeji.summonstrike.R.id.tv_desc);
        findViewById(cn.huidukeji.summonstrike.R.id.tv_next).setOnClickListener(this);
    }


    /**
     * Both setters write into views found in initViews, so call them only after those views exist.
     */
    public void loadImage(String url) {
        ImageLoader.loadImage(context, url, imageView);
    }

    public void setDesc(CharSequence s) {
        descView.setText(s);
    }

    @Override
    public void onContentShown() {

    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_collectcard_success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.huidukeji.summonstrike.R.id.tv_close:
                dismiss();
                break;
            case cn.huidukeji.summonstrike.R.id.tv_next:
                // callback is the base-class field. When it is unset, next only dismisses.
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                break;
        }
    }
}
