/*
 * Base class for the app's dialogs. The constructors bind the owning activity, set the subclass
 * layout, let the subclass style the window and set up its views, then register show and dismiss
 * listeners that forward to a single DialogActionListener. Shortly after construction, every
 * clickable view in the window without a hook tag is passed to ViewUtils.hookClick. While started,
 * the dialog is registered with CallbackRegistry as a lifecycle listener. show displays the dialog
 * only while the owning activity is not finishing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import app.common.Logger;
import app.common.ViewUtils;
import app.listener.CallbackRegistry;
import app.listener.CallbackRegistry.LifecycleListener;
import app.common.view.ViewCollector;

import cn.talrolor.quicklibrary.R;

import app.base.util.ResourceUtils;

import java.util.List;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, LifecycleListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * The runtime subclass's simple name, not "BaseDialog".
     */
    public final String TAG = getClass().getSimpleName();
    public Context context;
    public DialogActionListener callback;

    public BaseDialog(@NonNull Activity context) {
        super(context);
        this.initDialog(context);
    }

    public BaseDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.initDialog(context);
    }

    /**
     * Runs inside the constructor, before any subclass's own field initializers. Those
     * initializers therefore run after initViews and onContentShown and can overwrite values set
     * there. The content view is set before configureWindow and initViews so that both work on the
     * inflated layout.
     */
    public final void initDialog(Activity context) {
        this.context = context;
        setOwnerActivity(context);
        setContentView(this.getLayoutId());
        configureWindow(getWindow());
        initViews();
        onContentShown();
        // Hook the clickable views once the content has been laid out
        ResourceUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bindHooks(BaseDialog.this);
            }
        }, 350L);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public static void bindHooks(BaseDialog baseDialog) {
        baseDialog.hookClickableViews();
    }

    /**
     * Collects the views under the decor view and hooks each clickable one; views already carrying
     * a hook_id tag are skipped. Views that become clickable after this pass are not hooked.
     */
    public final void hookClickableViews() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                List<View> views = ViewCollector.collectViews(getWindow().getDecorView());
                if (views != null && !views.isEmpty()) {
                    for (View view : views) {
                        if (view.isClickable()) {
                            Object tag = view.getTag(R.id.hook_id);
                            if (tag == null) {
                                ViewUtils.hookClick(view);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A dialog keeps one listener, and each call replaces the previous one.
     */
    public BaseDialog setCallback(DialogActionListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * setListener and setCancelListener set the same field as setCallback, so whichever is called
     * last wins.
     */
    public BaseDialog setListener(DialogActionListener listener) {
        return setCallback(listener);
    }

    public BaseDialog setCancelListener(DialogActionListener listener) {
        return setCallback(listener);
    }

    public abstract void configureWindow(Window window);

    public abstract int getLayoutId();

    public abstract void onContentShown();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Forwards the dismissal only when a listener is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onDismissed(dialog);
        }
    }

    @Override
    public void onPause() {
        Logger.logRouter(this + " onPause");
    }

    @Override
    public void onResume() {
        Logger.logRouter(this + " onResume");
    }

    /**
     * Forwards the show event only when a listener is set.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onShown(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logRouter(this + " onStart");
        // Registering here and removing in onStop means the registry holds the dialog only while
        // it is started.
        CallbackRegistry.getInstance().addLifecycleListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logRouter(this + " onStop");
        CallbackRegistry.getInstance().removeLifecycleListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Nothing happens unless the context is an Activity that is not finishing. Any exception from
     * the show is caught and dropped, so a failed display leaves the dialog hidden with no error.
     */
    @Override
    public void show() {
        if (this.context != null && (this.context instanceof Activity)) {
            try {
                if (!((Activity) this.context).isFinishing()) {
                    super.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every callback has an empty default, so users override only the ones they need. onResult and
     * onEvent carry dialog-specific values.
     */
    public static abstract class DialogActionListener {
        public void onCancel() {
        }

        public void onConfirm() {
        }

        public void onResult(Object... results) {
        }

        public void onEvent(Object... e){

        }

        public void onDismissed(DialogInterface dialog) {

        }

        public void onShown(DialogInterface dialog) {

        }
    }
}
