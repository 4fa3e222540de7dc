/*
 * Holds one universal card rate as a string, reachable as a public field or through its getter and
 * setter.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class ChargingDto extends BaseModel {


    public String universalCardRate;

    public String getUniversalCardRate() {
        return universalCardRate;
    }

    public void setUniversalCardRate(String universalCardRate) {
        this.universalCardRate = universalCardRate;
    }
}
