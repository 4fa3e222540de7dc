/*
 * Holds one ticker entry pairing a name with a goods name.
 */
package cn.talrolor.common.data.model.mall;

import com.custom.bean.BaseModel;

public class TrottingHorseLampVo extends BaseModel {

    public String name;
    public String goodsName;
}
