/*
 * Shows each SynthesisUserDto as a row from item_collect_card_vertical_banner with two text lines.
 * The first line is the text_collect_card_success string formatted with the phone value, and the
 * second is the activity name.
 */
package app.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.banner.BannerAdapter;

import cn.talrolor.common.data.model.SynthesisUserDto;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import java.util.List;

import app.base.util.ResourceUtils;

public class SynthesisUserBannerAdapter extends BannerAdapter<SynthesisUserDto> {

    public SynthesisUserBannerAdapter(List<SynthesisUserDto> datas) {
        super(datas);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collect_card_vertical_banner, parent, false);
    }

    @Override
    public void bindView(View convertView, SynthesisUserDto data) {
        // Both views are looked up on every bind. A layout without tv_user_name or tv_desc returns
        // null, and the setText call below then throws.
        TextView userNameTv = convertView.findViewById(R.id.tv_user_name);
        TextView descTv = convertView.findViewById(R.id.tv_desc);
        // The phone value is the only argument given to the format string.
        userNameTv.setText(String.format(ResourceUtils.getString(R.string.text_collect_card_success),data.getPhone()));
        descTv.setText(data.getActivityName());
    }
}
