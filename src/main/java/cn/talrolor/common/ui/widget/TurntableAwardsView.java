/*
 * Displays one turntable prize cell with a name and an image. The image can come from a drawable,
 * a bitmap or a URL, and its width can be set from outside so the panel can scale it.
 */
package cn.talrolor.common.ui.widget;

import app.card.flow.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

public class TurntableAwardsView extends BaseAppView {

    public TextView nameView;
    public ImageView imageView;

    public TurntableAwardsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initViews() {
        nameView = findViewById(R.id.tv_name);
        imageView = findViewById(R.id.iv_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_turntable_awards;
    }

    public void setAwardName(CharSequence name) {
        nameView.setText(name);
    }

    public void setAwardDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setAwardBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setAwardImage(String imageUrl) {
        ImageLoader.load(context, imageUrl, imageView);
    }

    /**
     * When layout params exist, only the width changes and the height keeps its layout value.
     * Without params the image becomes a width-by-width square. Example: a width of 30 gives 30×30
     * without params, or 30×40 when the existing height is 40.
     */
    public void setAwardImageWidth(int width){
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if(params == null){
            params = new ViewGroup.LayoutParams(width,width);
        }else {
            params.width = width;
        }

        imageView.setLayoutParams(params);
    }
}
