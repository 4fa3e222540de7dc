/*
 * Holds one goods category as an id and a display name.
 */
package cn.talrolor.common.data.model.mall;

import com.custom.bean.BaseModel;

public class GoodsCategoryListVo extends BaseModel {
    public String categoryId;
    public String name;
}
