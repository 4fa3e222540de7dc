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

/**
 * Shows goods rows. Whole-row, favourite and operation clicks each go to their own
 * OnGoodsClickListener callback.
 */
public class MallListAdapter extends RecyclerViewAdapter {

    public MallListAdapter() {
        f = false;
    }

    public OnGoodsClickListener listener;

    @Override
    public int e(int position) {
        return 0;
    }

    @Override
    public void l(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from m(), which only ever creates GoodsViewHolder.
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        viewHolder.b_4 = position;
        viewHolder.a_5 = c.get(position);
        viewHolder.b();
    }

    @Override
    public RecyclerView.ViewHolder m(ViewGroup parent, int viewType) {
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
            image = a(R.id.iv_image);
            cardIcon = a(R.id.iv_card_icon);
            cardCount = a(R.id.tv_card_count);
            cardLeft = a(R.id.tv_card_left);
            nameText = a(R.id.tv_name);
            cardNameText = a(R.id.tv_card_name);
            favoriteIcon = a(R.id.iv_favorite);
            operationText = a(R.id.tv_operation);
        }

        @Override
        public void b() {
            GoodsListVo goods = (GoodsListVo) a_5;

            ImageLoader.loadImage(MallListAdapter.this.a_5, goods.pic, image);
            ImageLoader.loadImage(MallListAdapter.this.a_5, goods.smallImageUrl, cardIcon);
            cardCount.setText(String.valueOf(goods.cardNum));
            // The lacking-card count is always formatted into the text, even when the view is then
            // hidden.
            cardLeft.setText(ResourceUtils.getFormattedString(R.string.mall_list_card_left, goods.lackCardNum));
            cardNameText.setText(goods.cardName);

            boolean isFavorite = goods.isFavorite();
            boolean isComposite = goods.isComposite();
            boolean showLeftCardNum = goods.isShowLeftCardNumber();

            ViewCollector.setVisible(cardLeft, showLeftCardNum);

            nameText.setText(goods.goodsName);
            favoriteIcon.setSelected(isFavorite);
            // The selected flag follows isComposite, so the selected styling and the label always
            // match.
            operationText.setSelected(isComposite);
            if (isComposite){
                operationText.setText(R.string.mall_list_operation_composite);
            }else {
                operationText.setText(R.string.mall_list_operation_call);
            }

            // Listeners are re-set on every bind. This is harmless because the holder itself is
            // the listener and reads a_5 and b_4 only at click time.
            itemView.setOnClickListener(this);
            favoriteIcon.setOnClickListener(this);
            operationText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are compared by identity, so each branch matches only these exact child views.
            if (v == itemView) {
                // Each branch checks listener separately because it is a public field that may be
                // null.
                if (listener != null){
                    listener.onGoodsClick((GoodsListVo) a_5, b_4);
                }
            } else if (v == favoriteIcon) {
                if (listener != null){
                    listener.onFavoriteClick((GoodsListVo) a_5, b_4);
                }
            } else if (v == operationText) {
                if (listener != null){
                    listener.onOperationClick((GoodsListVo) a_5, b_4);
                }
            }
        }
    }

    public interface OnGoodsClickListener {

        void onGoodsClick(GoodsListVo goodsListVo, int position);

        void onOperationClick(GoodsListVo goodsListVo, int position);

        void onFavoriteClick(GoodsListVo goodsListVo, int position);

    }
}
