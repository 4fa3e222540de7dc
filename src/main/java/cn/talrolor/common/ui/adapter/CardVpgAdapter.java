/*
 * Shows each CardDto's big image in a CardImageView page; createPage expects getItem to return a
 * card, so the position must be within items.
 */
package cn.talrolor.common.ui.adapter;

import android.view.ViewGroup;

import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.ui.widget.CardImageView;

public class CardVpgAdapter extends BaseVpgAdapter<CardDto, CardImageView> {

    @Override
    public CardImageView createPage(ViewGroup container, int position) {
        CardImageView imageView = new CardImageView(container.getContext(), null);
        imageView.setCardImage(getItem(position).getCardInfo().getBigImageUrl());
        return imageView;
    }
}
