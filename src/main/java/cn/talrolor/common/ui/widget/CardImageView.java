/*
 * Custom view wrapping one ImageView from view_card_image, into which setCardImage loads an image
 * through ImageLoader.
 */
package cn.talrolor.common.ui.widget;

import app.card.flow.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

/**
 * 卡牌图片view
 *
 */
public class CardImageView extends BaseAppView {

    public ImageView image;

    public CardImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        image = findViewById(R.id.iv_image);
    }

    public void setCardImage(String image) {
        // The image parameter is the source and shadows the image field, which is the target view
        // found in initViews.
        ImageLoader.load(context, image, this.image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_image;
    }
}
