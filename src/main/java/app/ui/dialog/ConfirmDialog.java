/*
 * Full-screen confirmation that finds blue, yellow and next buttons, a title, name, image and
 * description, and two containers, view_style1 and view_style2. A press goes to the public
 * listener field, which callers assign directly because there is no setter. Blue triggers
 * onFirstAction, yellow and next both trigger onSecondAction, and close only dismisses. Every case
 * dismisses after the listener returns.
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

public class ConfirmDialog extends BaseDialog {

    public View viewStyle1;
    public TextView blueButton;
    public TextView yellowButton;

    public View viewStyle2;
    public TextView titleView;
    public ImageView imageView;
    public TextView nameView;
    public TextView nextButton;
    public TextView descView;

    /**
     * Null until a caller assigns it. Each click case checks for null, so with no listener the
     * dialog simply closes.
     */
    public ConfirmListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity, R.style.dialog_40);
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
        imageView = findViewById(cn.huidukeji.summonstrike.R.id.iv_content);
        nameView = findViewById(cn.huidukeji.summonstrike.R.id.tv_name);
        nextButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_next);
        descView = findViewById(cn.huidukeji.summonstrike.R.id.tv_desc);

        // This class only looks these containers up. Showing one style over the other is left to
        // whoever holds the fields.
        viewStyle1 = findViewById(cn.huidukeji.summonstrike.R.id.view_style1);
        viewStyle2 = findViewById(cn.huidukeji.summonstrike.R.id.view_style2);

        blueButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_blue);
        yellowButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_yellow);

        nextButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
    }


    public void setDesc(CharSequence s) {
        descView.setText(s);
    }

    /**
     * Sets the image from a resource id directly, with no loading step.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setName(CharSequence s) {
        nameView.setText(s);
    }

    public void setNextText(CharSequence s) {
        nextButton.setText(s);
    }

    public void setTitleText(CharSequence s) {
        titleView.setText(s);
    }

    @Override
    public void onContentShown() {

    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_confirm_collectcard;
    }

    /**
     * There are two outcomes: the first comes from the blue button, and the second is shared by
     * yellow and next, so a caller can't tell those two apart.
     */
    public interface ConfirmListener {

        void onFirstAction();

        void onSecondAction();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case cn.huidukeji.summonstrike.R.id.iv_close:
                // Close bypasses the listener entirely.
                dismiss();
                break;
            case cn.huidukeji.summonstrike.R.id.tv_blue:
                if (listener != null) {
                    listener.onFirstAction();
                }
                dismiss();
                break;
            case cn.huidukeji.summonstrike.R.id.tv_yellow:
            // Falls through, so yellow and next share one handler.
            case cn.huidukeji.summonstrike.R.id.tv_next:
                if (listener != null) {
                    listener.onSecondAction();
                }
                dismiss();
                break;
        }
    }
}
