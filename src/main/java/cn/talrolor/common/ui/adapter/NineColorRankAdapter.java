/*
 * Shows a ranking of RankingDto rows, where rank is position plus one. Ranks 1 to 3 each get their
 * own medal image, and every later rank shares a fourth image. Only ranks 4 to 10 also show the
 * rank number as text. onBindVHolder adds nothing, and all row content is set in
 * RankViewHolder.onBindData.
 */
package cn.talrolor.common.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.common.data.model.RankingDto;
import cn.huidukeji.summonstrike.R;

import com.zhang.library.adapter.BaseRecyclerAdapter;
import com.zhang.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import app.common.view.ViewCollector;

public class NineColorRankAdapter extends BaseRecyclerAdapter<RankingDto> {
    @Override
    public void onBindVHolder(BaseRecyclerViewHolder<RankingDto> holder, RankingDto data, int position) {

    }

    @Override
    public BaseRecyclerViewHolder<RankingDto> onCreateVHolder(ViewGroup parent, int viewType) {
        // The holder gets the parent and layout id and inflates the row itself, then fills its
        // view fields in onFindViews.
        return new RankViewHolder(parent, R.layout.item_nine_color_rank);
    }

    public static class RankViewHolder extends BaseRecyclerViewHolder<RankingDto> {

        public ImageView rankImage;
        public TextView indexText;
        public TextView nameText;
        public TextView rankText;


        public RankViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        public void onFindViews() {
            rankImage = findView(R.id.iv_rank_index);
            rankText = findView(R.id.tv_rank_index);
            nameText = findView(R.id.tv_name);
            indexText = findView(R.id.tv_index);
        }

        @Override
        public void onBindData(RankingDto data, int position) {
            // For example, position 0 gives rank 1 and icon_paimin1. Position 5 gives rank 6,
            // icon_paimin4 and the visible text "6". Position 10 gives rank 11 and icon_paimin4
            // with the rank text hidden.
            final int rank = position + 1;
            switch (rank) {
                case 1:
                    rankImage.setImageResource(R.mipmap.icon_paimin1);
                    break;
                case 2:
                    rankImage.setImageResource(R.mipmap.icon_paimin2);
                    break;
                case 3:
                    rankImage.setImageResource(R.mipmap.icon_paimin3);
                    break;
                default:
                    rankImage.setImageResource(R.mipmap.icon_paimin4);
                    break;
            }
            boolean showNormalRank = rank > 3 && rank <= 10;

            // The text is written only when it will be shown. For ranks outside 4 to 10, a
            // recycled view keeps its old text, but setVisible hides it.
            if (showNormalRank)
                rankText.setText(String.valueOf(rank));

            ViewCollector.setVisible(rankText, showNormalRank);
            nameText.setText(data.getNickname());
            indexText.setText(data.getNum());
        }
    }
}
