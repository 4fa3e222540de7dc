/*
 * Plays a one-shot animation that flies a reward image from a start view to an end view, bounces
 * the end view, and then dismisses itself. showWithAnim is the entry point: it creates the dialog,
 * records and loads the image, and shows the dialog. Half a second later it runs playAnim on the
 * main thread. The dialog only closes at the end of the bounce, so a full run takes about 500 +
 * 1500 + 700 ms, roughly 2.7 seconds.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.card.flow.ImageLoader;
import app.base.util.ResourceUtils;
import cn.talrolor.quicklibrary.R;
import cn.brivirix.shoppinganim.AnimManager;

public class CartAnimDialog extends BaseDialog {
    public ImageView startImage;
    /**
     * Target of the flight and of the closing bounce.
     */
    public View endView;

    public AnimManager animManager;

    /**
     * Set by loadImage and passed to the animation builder, so the image must be loaded before
     * playAnim runs.
     */
    public String imageUrl;

    /**
     * 显示对话框并启动动效，动画结束后自动关闭
     */
    public static void showWithAnim(Activity activity, String imageUrl) {
        CartAnimDialog dialog = new CartAnimDialog(activity);
        dialog.loadImage(imageUrl);
        dialog.showAndPlay();
    }

    public CartAnimDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog_40);
    }


    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_shoppingcart_anim;
    }

    @Override
    public void configureWindow(Window window) {
        window.setWindowAnimations(cn.huidukeji.summonstrike.R.style.RewardDialogWindowAnim);
        // Transparent background, so only the animated views appear over the screen.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initViews() {
        startImage = findViewById(cn.huidukeji.summonstrike.R.id.iv_start);
        endView = findViewById(cn.huidukeji.summonstrike.R.id.iv_end);
    }

    @Override
    public void onContentShown() {
    }

    public final void loadImage(String uri) {
        // Stores the URL for playAnim as well as loading it into the start image.
        imageUrl = uri;
        ImageLoader.load(context, uri, startImage);
    }

    public void playAnim(View view) {
        //开始动画
        if (view != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(cn.huidukeji.summonstrike.R.mipmap.hecheng_7);
            //设置动效
            AnimManager.Builder builder = new AnimManager.Builder();
            builder.setActivity(getOwnerActivity());
            builder.setDuration(1500L);
            builder.setAnimModule(AnimManager.AnimModule.BIG_CIRCLE);
            builder.setStartView(view);
            builder.setEndView(endView);
            builder.setListener(new AnimManager.AnimListener() {
                @Override
                public void onAnimStart(AnimManager animManager) {
                    // Hides the source image once the flight begins.
                    startImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimEnd(AnimManager animManager) {

                    // Starts the end view 20 px lower and bounces it back into place over 700 ms;
                    // the end of this bounce is the only point where the dialog closes itself.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 20, 0);
                    anim.setInterpolator(new BounceInterpolator());
                    anim.setDuration(700);
                    endView.startAnimation(anim);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
            builder.setImageUrl(imageUrl);
            animManager = builder.build();
            animManager.start();
        }
    }

    public final void showAndPlay() {
        show();

        // The animation starts 500 ms after show, posted on the main handler. The
        // destroyed-activity check keeps it from touching the window if the activity died in the
        // meantime.
        ResourceUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getOwnerActivity().isDestroyed()) {
                    playAnim(startImage);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
