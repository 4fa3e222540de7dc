/*
 * Shows each TrottingHorseLampVo as a row from item_vertical_mall_banner. The row text is the
 * text_mall_get_goods string formatted with the person's name and the goods name.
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

import app.base.util.ResourceUtils;

public class MallGoodsBannerAdapter extends BannerAdapter<TrottingHorseLampVo> {

    public MallGoodsBannerAdapter(List<TrottingHorseLampVo> datas) {
        super(datas);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        // Uses a different row layout from HorseLampBannerAdapter, but bindView still expects a
        // tv_banner TextView inside it.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vertical_mall_banner, parent, false);
    }

    @Override
    public void bindView(View convertView, TrottingHorseLampVo data) {
        TextView titleTv = convertView.findViewById(R.id.tv_banner);
        // The format arguments go in this order: data.name first, then data.goodsName.
        // String.format uses the default locale.
        titleTv.setText(String.format(ResourceUtils.getString(R.string.text_mall_get_goods),data.name,data.goodsName));
    }
}
