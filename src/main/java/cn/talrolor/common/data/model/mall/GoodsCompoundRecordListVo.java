/*
 * Describes one compound record and turns its exchangeType and status codes into yes/no checks;
 * the setters move status between its three states in place.
 */
package cn.talrolor.common.data.model.mall;

import android.text.TextUtils;

import com.custom.bean.BaseModel;

public class GoodsCompoundRecordListVo extends BaseModel {
    public String goodsName;
    public String pic;
    public String makeUpId;
    //兑换形式: 1. qq兑换,2.内嵌H5兑换,3.外部H5兑换
    public int exchangeType;
    public String h5Url;
    //1:合成成功  2:已兑换；3:合成失败
    public int status;

    /**
     * True for exchangeType 2 or 3, and also whenever h5Url is non-empty, so a type 1 record that
     * carries an h5Url still counts as H5.
     */
    public boolean isH5Type() {
        return isOpenH5InApp() || isOpenH5InSystem() || !TextUtils.isEmpty(h5Url);
    }

    public boolean isOpenH5InApp() {
        return exchangeType == 2;
    }

    public boolean isOpenH5InSystem() {
        return exchangeType == 3;
    }

    public boolean isCompositeSuccess() {
        return status == 1;
    }

    public boolean isExchanged() {
        return status == 2;
    }

    public boolean isCompositeFailed() {
        return status == 3;
    }


    public void setCompositeFailed() {
        status = 3;
    }

    public void setCompositeSuccess() {
        status = 1;
    }

    public void setExchanged() {
        status = 2;
    }
}
