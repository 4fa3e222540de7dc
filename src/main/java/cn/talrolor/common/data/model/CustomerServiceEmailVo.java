/*
 * Holds a single customer-service email address as a public string field.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class CustomerServiceEmailVo extends BaseModel {

    public String email;
}
