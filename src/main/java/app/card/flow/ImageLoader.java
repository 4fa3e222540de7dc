package app.card.flow;

import android.content.Context;
import android.widget.ImageView;

import app.common.AppUtils;
import cn.huidukeji.summonstrike.R;

public class ImageLoader {
    public static void loadAvatar(Context context, String str, ImageView imageView) {
        // Returns without starting a load when AppUtils reports the context destroyed. The same
        // guard is used in both methods.
        if (AppUtils.isDestroyed(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(imageView).load(str).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.morentouxiang)).into(imageView);
    }

    public static void loadImage(Context context, String str, ImageView imageView) {
        if (AppUtils.isDestroyed(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(imageView).load(str).apply(new com.bumptech.glide.request.RequestOptions()).into(imageView);
    }

    public static void load(Context context, String str, ImageView imageView) {
        loadImage(context, str, imageView);
    }

    public static void display(Context context, String str, ImageView imageView) {
        loadImage(context, str, imageView);
    }
}
