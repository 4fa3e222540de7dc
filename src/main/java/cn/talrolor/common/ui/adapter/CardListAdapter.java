/*
 * Shows CardDto rows of a single row type, each with an icon, a count and a name. The row at
 * selectedPosition gets a selected icon board. Tapping a row moves the selection there, rebinds
 * every row and then reports the card and its position to the listener.
 */
package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.game.CardDto;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

public class CardListAdapter extends RecyclerViewAdapter {

    public OnCardClickListener clickListener;

    public interface OnCardClickListener {
        void onCardClick(CardDto card, int position);
    }

    /**
     * Starts at the first row; selectPosition keeps it within the item count.
     */
    public int selectedPosition = 0;

    public CardListAdapter() {
        footerEnabled = false;
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    public static class CardViewHolder extends BaseRecyclerViewHolder {

        public ImageView iconView;
        public View iconBoard;
        public TextView countView;
        public TextView nameView;

        public CardViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            iconView = findView(R.id.iv_card_icon);
            iconBoard = findView(R.id.view_card_icon_board);
            countView = findView(R.id.tv_card_count);
            nameView = findView(R.id.tv_name);
        }

        @Override
        public void bindData() {
        }
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardHolder = (CardViewHolder) holder;
        CardDto item = (CardDto) dataList.get(position);
        // Only the row at selectedPosition shows a selected board; notifyDataSetChanged in
        // selectPosition rebinds the rest, so the old selection is cleared.
        cardHolder.iconBoard.setSelected(position == selectedPosition);

        ImageLoader.loadImage(context, item.getCardInfo().getSmallImageUrl(), cardHolder.iconView);
        cardHolder.countView.setText(String.valueOf(item.getNum()));
        cardHolder.nameView.setText(item.getCardInfo().getName());

        cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the listener sees the new
                // selectedPosition.
                selectPosition(position);
                if (clickListener != null) {
                    clickListener.onCardClick(item, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(parent, R.layout.item_card_list);
    }

    public void setClickListener(OnCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void selectPosition(int position) {
        // Out-of-range positions fall back to 0: with 5 items, position 7 or -1 selects row 0.
        selectedPosition = (position < 0 || position >= getItemCount()) ? 0 : position;
        notifyDataSetChanged();
    }
}
