/*
 * Shows plain strings one per row, each copied unchanged into the tv_banner TextView. The rows use
 * item_vertical_banner, the same layout as HorseLampBannerAdapter.
 */
package app.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.banner.BannerAdapter;

import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import java.util.List;

/**
 * 跑马灯 样式和内容逻辑
 */
public class StringBannerAdapter extends BannerAdapter<String> {

    public StringBannerAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vertical_banner, parent, false);
    }

    @Override
    public void bindView(View convertView, String data) {
        TextView titleTv = convertView.findViewById(R.id.tv_banner);
        // The string is shown without formatting, and the list element itself is the whole row
        // text.
        titleTv.setText(data);
    }
}
