/*
 * Holds two integer cooling times, one for adverts and one for incentive videos. Each defaults to
 * 0 and is exposed both as a public field and through a getter and setter.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class CoolingBean extends BaseModel {

    public int advertCoolingTime;
    public int incentiveVideoCoolingTime;


    public int getAdvertCoolingTime() {
        return advertCoolingTime;
    }

    public void setAdvertCoolingTime(int advertCoolingTime) {
        this.advertCoolingTime = advertCoolingTime;
    }

    public int getIncentiveVideoCoolingTime() {
        return incentiveVideoCoolingTime;
    }

    public void setIncentiveVideoCoolingTime(int incentiveVideoCoolingTime) {
        this.incentiveVideoCoolingTime = incentiveVideoCoolingTime;
    }
}
