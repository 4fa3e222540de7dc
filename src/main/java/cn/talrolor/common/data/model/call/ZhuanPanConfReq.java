/*
 * Carries a wheel's rule text, its ad-view limit and the draws granted per ad.
 */
package cn.talrolor.common.data.model.call;

import com.custom.bean.BaseModel;

/**
 * 闯关转盘配置
 */
public class ZhuanPanConfReq extends BaseModel {

   public String rule;            //规则
   public int videoLimitCount;     //看广告上限
   public int videoCount;          //每看一次广告增加的转盘次数

}
