/*
 * Builds and shows a general confirm/cancel dialog. CommonDialog binds its views in initViews and
 * offers chainable setters, each of which writes straight to one bound view. The nested Builder
 * collects optional settings and, in show, creates the dialog, applies only the settings that were
 * given, then shows it. Clicks on the two buttons and the dismiss event are forwarded to the base
 * class's callback field. When the Builder has an ad position a banner ad is loaded into the
 * banner container; otherwise the background image is recentred.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.AdLoader;
import app.base.util.ResourceUtils;
import cn.talrolor.quicklibrary.R;
import app.common.view.ViewCollector;

/**
 * Dialog with a title, scrollable content, an optional custom view replacing the content, confirm
 * and cancel buttons, and an optional banner ad slot. Views are only usable after initViews has
 * run.
 */
public class CommonDialog extends BaseDialog {

    public TextView titleView, contentView;
    public FrameLayout containerLayout;
    public TextView cancelView, confirmView;
    public View backgroundView;
    public RelativeLayout bannerRl;

    public CommonDialog(@NonNull Activity context) {
        super(context, R.style.dialog_40);
    }

    /**
     * context must be an Activity.
     */
    public CommonDialog(@NonNull Context context) {
        // The cast throws ClassCastException for any context that is not an Activity, such as an
        // application context.
        this((Activity) context);
    }


    /**
     * Needs initViews to have run first; before that contentView is null.
     */
    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }


    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_custom;
    }


    @Override
    public void configureWindow(Window window) {
        // A translucent black fill dims everything behind the content, and MATCH_PARENT makes the
        // window cover the whole screen, so the layout positions the card itself.
        window.setBackgroundDrawableResource(R.color.translucent_60_black);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
    }

    @Override
    public void initViews() {
        titleView = findViewById(cn.huidukeji.summonstrike.R.id.tv_title);
        contentView = findViewById(cn.huidukeji.summonstrike.R.id.tv_content);
        containerLayout = findViewById(cn.huidukeji.summonstrike.R.id.fl_container);
        cancelView = findViewById(cn.huidukeji.summonstrike.R.id.tv_cancel);
        confirmView = findViewById(cn.huidukeji.summonstrike.R.id.tv_confirm);
        bannerRl = findViewById(cn.huidukeji.summonstrike.R.id.banner_feed_ad_contain);
        backgroundView = findViewById(cn.huidukeji.summonstrike.R.id.iv_bg);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // ScrollingMovementMethod lets long content text scroll inside its own TextView instead of
        // being clipped, without needing a ScrollView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public RelativeLayout getBannerContainer() {
        return bannerRl;
    }

    @Override
    public void onContentShown() {
    }

    /**
     * Sets the background view's vertical bias to 0.5, centring it vertically between its
     * constraints. Builder.show calls this only when no ad is loaded, so in the ad case the bias
     * comes from the layout. The cast requires backgroundView to sit directly inside a
     * ConstraintLayout.
     */
    public final void alignBackground() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
        params.verticalBias = 0.5f;
        backgroundView.setLayoutParams(params);
    }

    /**
     * A null view leaves the dialog unchanged. Otherwise the view is first passed to
     * ViewCollector.removeFromParent, because Android throws IllegalStateException when adding a
     * child that already has a parent. It then replaces whatever the container held, and the text
     * content is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public CommonDialog setCustomView(View view) {
        if (view == null) {
            return this;
        }
        ViewCollector.removeFromParent(view);
        containerLayout.removeAllViews();
        containerLayout.addView(view);
        contentView.setVisibility(View.INVISIBLE);
        return this;
    }

    public CommonDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public CommonDialog setTitleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public CommonDialog setTitleTextSize(float size) {
        titleView.setTextSize(size);
        return this;
    }

    public CommonDialog setContentText(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    /**
     * Alias for setContentText.
     */
    public CommonDialog setMessage(CharSequence message) {
        return setContentText(message);
    }


    public CommonDialog setContentTextColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    public CommonDialog setContentTextSize(float size) {
        contentView.setTextSize(size);
        return this;
    }

    public CommonDialog setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    /**
     * visibility is View.VISIBLE, INVISIBLE or GONE.
     */
    public CommonDialog setConfirmVisible(int visibility) {
        confirmView.setVisibility(visibility);
        return this;
    }


    public CommonDialog setConfirmBackground(int res) {
        confirmView.setBackgroundResource(res);
        return this;
    }


    public CommonDialog setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
        return this;
    }


    public CommonDialog setConfirmTextSize(float size) {
        confirmView.setTextSize(size);
        return this;
    }

    /**
     * Unlike the other text setters here, this goes through ViewCollector.setText instead of
     * calling cancelView directly.
     */
    public CommonDialog setCancelText(CharSequence text) {
        ViewCollector.setText(cancelView, text);
        return this;
    }


    public CommonDialog setCancelBackground(int res) {
        cancelView.setBackgroundResource(res);
        return this;
    }


    public CommonDialog setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }


    public CommonDialog setCancelTextSize(float size) {
        cancelView.setTextSize(size);
        return this;
    }

    /**
     * super.onClick runs first for every click. Only the two button ids are then handled: each
     * reports to the callback when one is set and closes the dialog. Any other id passes through
     * untouched.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == cn.huidukeji.summonstrike.R.id.tv_cancel) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (id == cn.huidukeji.summonstrike.R.id.tv_confirm) {
            if (callback != null) {
                callback.onConfirm();
            }
            dismiss();
        }
    }

    /**
     * Forwards the dismiss event to the callback when one is set, then calls super.dismiss().
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismissed(dialog);
        }
        super.dismiss();
    }

    /**
     * Settings live in public fields. The boxed Integer and Float fields stay null until set, and
     * in show a null value, like an empty CharSequence, means the layout's own value is kept.
     * cancelable and canceledOnTouchOutside start as true.
     */
    public static class Builder {

        public Integer titleColor, contentColor, confirmColor, cancelColor;
        public Integer confirmBackground, cancelBackground, gravity;
        public CharSequence title, contentText, confirmText, cancelText;
        public View customView;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public Float titleSize, contentSize, confirmSize, cancelSize;

        public DialogActionListener listener;

        /**
         * Ad placement handed to AdLoader.load. When it is empty or null, no ad is requested and
         * the background is recentred instead.
         */
        public String adPosition;

        public static Builder create() {
            return new Builder();
        }

        public Builder setAdPosition(String position) {
            this.adPosition = position;
            return this;
        }

        public Builder setTitleText(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentTextValue(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            return setContentTextValue(contentText);
        }


        public Builder setCustomViewValue(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Passing true stops the dialog from being dismissed by back press or outside touch and
         * sets the cancel label to the text_exit string. Passing false allows both again and uses
         * text_cancel. Because this overwrites cancelText, a setCancelText call only takes effect
         * if it comes afterwards.
         */
        public Builder setCancelableFlag(boolean hideOther) {
            this.cancelable = !hideOther;
            this.canceledOnTouchOutside = !hideOther;
            if (hideOther) {
                cancelText = ResourceUtils.getString(R.string.text_exit);
            } else {
                cancelText = ResourceUtils.getString(R.string.text_cancel);
            }
            return this;
        }

        public Builder setConfirmTextValue(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            return setConfirmTextValue(confirmText);
        }

        public Builder setCancelTextValue(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            return setCancelTextValue(cancelText);
        }

        public Builder setCancelBackgroundRes(Integer cancelBackground) {
            this.cancelBackground = cancelBackground;
            return this;
        }

        public Builder setCancelTextColor(Integer cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setGravity(Integer gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitleSize(Float titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Creates the dialog and applies each setting only when it was given: texts must be
         * non-empty and styling values non-null. For example, with title "Tip" and titleColor
         * null, the title text is set and its colour stays as in the layout. A custom view always
         * hides the content text, so contentText has no visible effect when both are given. The
         * cancel flags are set before show, so they already hold when the dialog appears.
         */
        public CommonDialog show(Activity context) {

            CommonDialog dialog = new CommonDialog(context);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitleText(title);
            }
            if (titleColor != null) {
                dialog.setTitleTextColor(titleColor);
            }
            if (titleSize != null) {
                dialog.setTitleTextSize(titleSize);
            }
            if (!TextUtils.isEmpty(contentText)) {
                dialog.setContentText(contentText);
            }
            if (contentColor != null) {
                dialog.setContentTextColor(contentColor);
            }
            if (contentSize != null) {
                dialog.setContentTextSize(contentSize);
            }
            if (customView != null) {
                dialog.setCustomView(customView);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.setConfirmText(confirmText);
            }
            if (confirmColor != null) {
                dialog.setConfirmTextColor(confirmColor);
            }
            if (confirmSize != null) {
                dialog.setConfirmTextSize(confirmSize);
            }
            if (confirmBackground != null) {
                dialog.setConfirmBackground(confirmBackground);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.setCancelText(cancelText);
            }
            if (cancelColor != null) {
                dialog.setCancelTextColor(cancelColor);
            }
            if (cancelSize != null) {
                dialog.setCancelTextSize(cancelSize);
            }
            if (cancelBackground != null) {
                dialog.setCancelBackground(cancelBackground);
            }

            if (listener != null) {
                dialog.setListener(listener);
            }
            // Gravity applies to the content text only, not to the title or a custom view.
            if (gravity != null) {
                dialog.setContentGravity(gravity);
            }

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // The ad and the background recentring are mutually exclusive. With a position, the
            // banner container receives the ad and the background keeps its layout bias; without
            // one, alignBackground centres it.
            if (!TextUtils.isEmpty(adPosition)) {
                new AdLoader().load(dialog.getOwnerActivity(), dialog.getBannerContainer(), adPosition);
            } else {
                dialog.alignBackground();
            }
            dialog.show();
            return dialog;
        }
    }
}
