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
        emptyViewEnabled = true;//到底
        footerEnabled = false;//到顶部
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // position and data are assigned before bindData() runs, because bindData() reads data to
        // bind this row.
        BaseRecyclerViewHolder dataViewHolder = (BaseRecyclerViewHolder) holder;
        dataViewHolder.position = position;
        // The item at this position must be a CtmMyFriendListVo, or the cast in bindData() throws
        // ClassCastException.
        dataViewHolder.data = dataList.get(position);
        dataViewHolder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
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
        public void bindData(){
            // The cast relies on onBindHolder() having stored this row's item in data just before the
            // call.
            this.friend = (CtmMyFriendListVo) data;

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
