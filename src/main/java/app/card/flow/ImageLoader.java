package app.card.flow;

import android.content.Context;
import android.widget.ImageView;

import app.common.AppUtils;
import cn.huidukeji.summonstrike.R;

public class ImageLoader {
    public static void loadPlaceholderImage(Context context, String str, ImageView imageView) {
        // Returns without starting a load when AppUtils reports the context destroyed. The same
        // guard is used in both methods.
        if (AppUtils.isDestroyed(context)) {
            return;
        }
        b.e.a.c_2.v(imageView).h(str).a(new b.e.a.p.e_2().P(R.mipmap.morentouxiang)).o0(imageView);
    }

    public static void loadImage(Context context, String str, ImageView imageView) {
        if (AppUtils.isDestroyed(context)) {
            return;
        }
        b.e.a.c_2.v(imageView).h(str).a(new b.e.a.p.e_2()).o0(imageView);
    }
}
