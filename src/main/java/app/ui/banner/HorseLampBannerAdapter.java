/*
 * Shows each TrottingHorseLampVo as one row inflated from item_vertical_banner, with the item's
 * name as the row text. createView builds the row and bindView fills it.
 */
package app.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.banner.BannerAdapter;

import cn.talrolor.common.data.model.mall.TrottingHorseLampVo;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import java.util.List;

/**
 * 跑马灯 样式和内容逻辑
 */
public class HorseLampBannerAdapter extends BannerAdapter<TrottingHorseLampVo> {

    /**
     * Starts with a null data list, which is handed straight to BannerAdapter.
     */
    public HorseLampBannerAdapter() {
        this(null);
    }

    public HorseLampBannerAdapter(List<TrottingHorseLampVo> datas) {
        super(datas);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        // Passing attachToRoot false applies the parent's layout params without adding the view to
        // the parent.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vertical_banner, parent, false);
    }

    @Override
    public void bindView(View convertView, TrottingHorseLampVo data) {
        TextView titleTv = convertView.findViewById(R.id.tv_banner);
        // Only the name field is shown. A null data item throws NullPointerException here.
        titleTv.setText(data.name);
    }
}
