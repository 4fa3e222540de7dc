/*
 * Binds GoodsListVo items into mall rows showing the goods image, the card icon and count, the
 * lacking-card text, the names, a favorite marker and an operation label. onBindHolder stores the
 * position and item on a GoodsViewHolder and then calls bindData. That holder is the click
 * listener for the whole row, the favorite icon and the operation text. onClick tells these apart
 * by view identity and sends each one to its own OnGoodsClickListener callback with the bound item
 * and position. The constructor passes no list and turns the footer off.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import app.base.util.ResourceUtils;

import app.common.view.ViewCollector;

public class MallListAdapter extends RecyclerViewAdapter {

    public MallListAdapter() {
        footerEnabled = false;
    }

    /**
     * May be null, since every onClick branch checks it. It is set through setListener or by
     * direct assignment.
     */
    public OnGoodsClickListener listener;

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateHolder(), which only ever creates
        // GoodsViewHolder.
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        viewHolder.position = position;
        viewHolder.data = dataList.get(position);
        viewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_list, parent, false);
        return new GoodsViewHolder(view);
    }

    public void setListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    public class GoodsViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {

        public ImageView image, cardIcon, favoriteIcon;
        public TextView cardCount, cardLeft, nameText, cardNameText, operationText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = findView(R.id.iv_image);
            cardIcon = findView(R.id.iv_card_icon);
            cardCount = findView(R.id.tv_card_count);
            cardLeft = findView(R.id.tv_card_left);
            nameText = findView(R.id.tv_name);
            cardNameText = findView(R.id.tv_card_name);
            favoriteIcon = findView(R.id.iv_favorite);
            operationText = findView(R.id.tv_operation);
        }

        @Override
        public void bindData() {
            GoodsListVo goods = (GoodsListVo) data;

            ImageLoader.loadImage(MallListAdapter.this.context, goods.pic, image);
            ImageLoader.loadImage(MallListAdapter.this.context, goods.smallImageUrl, cardIcon);
            cardCount.setText(String.valueOf(goods.cardNum));
            // The lacking-card count is formatted into the mall_list_card_left string. The view is
            // then shown or hidden by isShowLeftCardNumber, so the text is set even when it ends
            // up hidden.
            cardLeft.setText(ResourceUtils.getFormattedString(R.string.mall_list_card_left, goods.lackCardNum));
            cardNameText.setText(goods.cardName);

            boolean isFavorite = goods.isFavorite();
            boolean isComposite = goods.isComposite();
            boolean showLeftCardNum = goods.isShowLeftCardNumber();

            ViewCollector.setVisible(cardLeft, showLeftCardNum);

            nameText.setText(goods.goodsName);
            favoriteIcon.setSelected(isFavorite);
            // The operation text's selected state follows isComposite, so a selector in the layout
            // can style both cases alike. The label is mall_list_operation_composite when
            // composite and mall_list_operation_call otherwise.
            operationText.setSelected(isComposite);
            if (isComposite){
                operationText.setText(R.string.mall_list_operation_composite);
            }else {
                operationText.setText(R.string.mall_list_operation_call);
            }

            // Listeners are re-set on every bind. This is harmless because the holder itself is
            // the listener and reads data and position only at click time.
            itemView.setOnClickListener(this);
            favoriteIcon.setOnClickListener(this);
            operationText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Matching is by reference against this holder's own views. A click from any other
            // view falls through every branch and does nothing.
            if (v == itemView) {
                if (listener != null){
                    listener.onGoodsClick((GoodsListVo) data, position);
                }
            } else if (v == favoriteIcon) {
                if (listener != null){
                    listener.onFavoriteClick((GoodsListVo) data, position);
                }
            } else if (v == operationText) {
                if (listener != null){
                    listener.onOperationClick((GoodsListVo) data, position);
                }
            }
        }
    }

    /**
     * Each callback gets the item cast to GoodsListVo and the position stored at the last bind.
     */
    public interface OnGoodsClickListener {

        void onGoodsClick(GoodsListVo goodsListVo, int position);

        void onOperationClick(GoodsListVo goodsListVo, int position);

        void onFavoriteClick(GoodsListVo goodsListVo, int position);

    }
}
