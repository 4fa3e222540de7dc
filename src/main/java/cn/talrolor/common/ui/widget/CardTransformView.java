/*
 * Custom view that shows two cards, a normal one and a super one, each as an image plus a name,
 * filled separately by the two setters from a CardInfoDto.
 */
package cn.talrolor.common.ui.widget;

import app.card.flow.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.talrolor.common.data.model.game.CardInfoDto;
import cn.talrolor.common.ui.widget.base.BaseAppView;
import cn.huidukeji.summonstrike.R;

/**
 * 卡牌转换view
 *
 */
public class CardTransformView extends BaseAppView {

    public ImageView normalCardImage;
    public ImageView superCardImage;
    public TextView normalCardName;
    public TextView superCardName;

    public CardTransformView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        superCardImage = findViewById(R.id.iv_super_card);
        superCardName = findViewById(R.id.tv_super_card);
        normalCardImage = findViewById(R.id.iv_normal_card);
        normalCardName = findViewById(R.id.tv_normal_card);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_transform;
    }

    public void setNormalCardInfo(CardInfoDto cardInfoDto) {
        // Uses the big image URL and the name of the given card; cardInfoDto must not be null, and
        // the views must already be found in initViews.
        ImageLoader.load(context, cardInfoDto.getBigImageUrl(), normalCardImage);
        normalCardName.setText(cardInfoDto.getName());
    }

    public void setSuperCardInfo(CardInfoDto cardInfoDto) {
        // Same as setNormalCardInfo, but for the super card's image and name views.
        ImageLoader.load(context, cardInfoDto.getBigImageUrl(), superCardImage);
        superCardName.setText(cardInfoDto.getName());
    }
}
