/*
 * Describes one resource slot: its picture, title, active time window and tap target.
 * isCurrentTime checks the slot against ClockSync's current time. onClick routes a tap by openType
 * to a native screen or passes h5Url to ExternalBrowser or WebViewUtils. Unknown codes fall back
 * to a version-not-supported toast.
 */
package cn.talrolor.common.data.model.mall;

import android.content.Context;
import android.text.TextUtils;

import app.base.util.ResourceUtils;

import cn.talrolor.common.ui.activity.CollectCardActivity;
import cn.talrolor.common.ui.activity.InviteFriendsActivity;
import cn.talrolor.common.ui.activity.RectangularRingDiceActivity;
import cn.talrolor.common.ui.activity.TurntableActivity;
import cn.huidukeji.summonstrike.R;

import app.device.ClockSync;
import app.common.DateUtils;
import app.webview.WebViewUtils;
import app.common.ToastUtils;

import lib.common.web.ExternalBrowser;

import com.custom.bean.BaseModel;

public class ResourceSiteListVo extends BaseModel {

    public String pic;

    public String id;

    public String startTime;

    public String endTime;

    public int openType;
    public int adSiteId;

    public String h5Url;

    public int jumpSiteType;
    public String title;

    /**
     * A slot with both times empty is always current. Otherwise both strings are parsed, and the
     * current time must fall inside the inclusive range; a time equal to the end time still
     * returns true.
     */
    public boolean isCurrentTime() {
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return true;
        }
        long parseBeginDateTime = DateUtils.parseDateTime(startTime);
        long parseEndDateTime = DateUtils.parseDateTime(endTime);
        long parseCurrentTime = ClockSync.getInstance().currentTimeMillis();
        return parseCurrentTime >= parseBeginDateTime && parseCurrentTime <= parseEndDateTime;
    }

    public void onClick(Context context) {
        switch (openType) {
            case 1:
                // openType 1 picks a native screen by jumpSiteType 1 to 4; any other jumpSiteType
                // shows the same unsupported toast as an unknown openType.
                switch (jumpSiteType){
                    //每日掷方
                    case 1:
                        RectangularRingDiceActivity.start(context);
                        break;
                    case 2:
                        TurntableActivity.start(context);
                        break;
                    case 3:
                        InviteFriendsActivity.start(context);
                        break;
                    case 4:
                        CollectCardActivity.start(context);
                        break;
                    default:
                        ToastUtils.showToast(ResourceUtils.getString(R.string.text_version_not_supported));
                        break;
                }

                break;
            case 2:
                ExternalBrowser.open(context,h5Url);
                break;
            case 3:
                WebViewUtils.openWebPage(context,h5Url);
                break;
            default:
                ToastUtils.showToast(ResourceUtils.getString(R.string.text_version_not_supported));
                break;
        }
    }
}
