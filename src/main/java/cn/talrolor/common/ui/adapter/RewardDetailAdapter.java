/*
 * Lists reward cards from CardDto items, each with the card's small image, its name, and a count
 * that shows only when more than one card was given. onBindHolder stores the position and item on
 * a CardViewHolder and then calls bindData to fill the row. The constructor passes no list and
 * turns the footer off.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.game.CardDto;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import app.common.view.ViewCollector;

public class RewardDetailAdapter extends RecyclerViewAdapter {

    public RewardDetailAdapter() {
        footerEnabled = false;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder() only ever creates CardViewHolder.
        CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.position = position;
        viewHolder.data = dataList.get(position);
        viewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The base holder inflates item_reward_detail into parent from the layout id, so the
        // constructor can look up child views right away.
        return new CardViewHolder(parent, R.layout.item_reward_detail);
    }

    public class CardViewHolder extends BaseRecyclerViewHolder{

        public ImageView cardImage;
        public TextView countText, nameText;

        public CardViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            cardImage = findView(R.id.iv_card);
            countText = findView(R.id.tv_count);
            nameText = findView(R.id.tv_name);
        }

        @Override
        public void bindData() {
            CardDto cardDto = (CardDto) data;
            // getCardInfo() must not return null here, because both this line and the name below
            // dereference it.
            ImageLoader.loadImage(RewardDetailAdapter.this.context, cardDto.getCardInfo().getSmallImageUrl(), cardImage);
            // A count of 1 hides the count view, and 3 shows "3". The text is set in every case,
            // so it is already correct when the view is shown again.
            ViewCollector.setShown(countText, cardDto.getNum() > 1);
            countText.setText(String.valueOf(cardDto.getNum()));
            nameText.setText(cardDto.getCardInfo().getName());
        }
    }
}
