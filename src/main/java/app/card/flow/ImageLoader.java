/*
 * Loads image URLs into ImageViews through Glide, skipping the request when AppUtils reports the
 * given context destroyed; loadAvatar adds a placeholder drawable, and load and display only
 * delegate to loadImage.
 */
package app.card.flow;

import android.content.Context;
import android.widget.ImageView;

import app.common.AppUtils;
import cn.huidukeji.summonstrike.R;

public class ImageLoader {
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        if (AppUtils.isDestroyed(context)) {
            return;
        }
        // The placeholder shows until the avatar arrives; Glide.with(imageView) binds the request
        // to the view, not to context.
        com.bumptech.glide.Glide.with(imageView).load(url).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.morentouxiang)).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (AppUtils.isDestroyed(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(imageView).load(url).apply(new com.bumptech.glide.request.RequestOptions()).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void display(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }
}
