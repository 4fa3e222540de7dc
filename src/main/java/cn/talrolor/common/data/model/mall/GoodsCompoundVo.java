/*
 * Result of one compound attempt; only status 1 counts as success.
 */
package cn.talrolor.common.data.model.mall;

import com.custom.bean.BaseModel;

public class GoodsCompoundVo extends BaseModel {
    public String makeUpId;
    public int status;

    public Integer makeUpFailReturnNum;

    public boolean isSuccess() {
        return status == 1;
    }
}
