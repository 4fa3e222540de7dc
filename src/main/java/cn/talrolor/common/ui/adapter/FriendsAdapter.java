package cn.talrolor.common.ui.adapter;

import app.card.flow.ImageLoader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talrolor.common.data.model.user.CtmMyFriendListVo;
import cn.huidukeji.summonstrike.R;
import cn.zhengzx.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.custom.base.RecyclerViewAdapter;

import java.util.List;

public class FriendsAdapter extends RecyclerViewAdapter {

    public FriendsAdapter(List list) {
        super(list);
        g = true;//到底
        f = false;//到顶部
    }

    @Override
    public int e(int position) {
        return 0;
    }

    @Override
    public void l(RecyclerView.ViewHolder holder, int position) {
        // b_4 and a_5 are assigned before b() runs, because b() reads a_5 to bind this row.
        BaseRecyclerViewHolder dataViewHolder = (BaseRecyclerViewHolder) holder;
        dataViewHolder.b_4 = position;
        // The item at this position must be a CtmMyFriendListVo, or the cast in b() throws
        // ClassCastException.
        dataViewHolder.a_5 = c.get(position);
        dataViewHolder.b();
    }

    @Override
    public RecyclerView.ViewHolder m(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friends, parent, false);
        return new DataViewHolder(view);
    }

    /**
     * Holds one friend row. It shows the nickname and loads the avatar from headAvatar.
     */
    public class DataViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener{
        public ImageView avatarImage;
        public TextView nameText;
        public CtmMyFriendListVo friend;

    public DataViewHolder(View itemView) {
        super(itemView);
        avatarImage = itemView.findViewById(R.id.iv_content);
        nameText = itemView.findViewById(R.id.tv_name);
    }

        @Override
        public void b(){
            // The cast relies on l() having stored this row's item in a_5 just before the call.
            this.friend = (CtmMyFriendListVo) a_5;

            nameText.setText(friend.nickname);

            ImageLoader.loadAvatar(itemView.getContext(), friend.headAvatar, avatarImage);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_view:
                    break;
            }
        }
}
}
