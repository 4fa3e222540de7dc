/*
 * Holds a single contact email string for support information.
 */
package cn.talrolor.common.data.model.mall;

import com.custom.bean.BaseModel;

public class KefuInfoVo extends BaseModel {
    public String email;
}
