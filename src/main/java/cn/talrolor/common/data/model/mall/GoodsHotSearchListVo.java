/*
 * Holds one hot search term as an id and a name.
 */
package cn.talrolor.common.data.model.mall;

import com.custom.bean.BaseModel;

public class GoodsHotSearchListVo extends BaseModel {
    public String hotSearchId;
    public String name;
}
