/*
 * Flat request payload with one field per possible input, all public and all reference types.
 * Callers fill only the fields a request needs and the rest stay null. ParameterDto carries it in
 * its data field, and getDataString turns it into JSON.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

/**
 * 提交数据模型
 */
public class ParamDataDto extends BaseModel {
    public String key;//口令
    /**
     * Integer rather than int, here and for the other numeric fields, so an unset number is null
     * instead of 0.
     */
    public Integer isDirectBind;//是否直接绑定
    public String deviceToken;//设备唯一id
    public String accessToken;//用户唯一登录口令
    public String accessWay;
    public String phoneNum;//电话号码
    public String smsCode;//短信验证码
    public String inviteCode;//邀请码
    public String language;//语言标识
    public String country;//国家标识
    public String nickname;//用户昵称
    public String content;
    public String email;//邮箱地址
    public String detail;//提交后台的描述
    public String phoneType;//手机类型
    public String paramKey;//参数键值
    public Integer status;
    public String sendRecordId;
    public String remark;//备注
    public String code;
    public String categoryId;
    public String taskCompleteId;
    public Integer taskType;//任务类型
    public String searchKeyword;//关键字形式
    public String searchKeywordId;
    public Integer prizeLogId;
    public Integer taskId;
    public Integer mark;
    public String accountId;

    public String debrisCollectionId;
    public Integer optType;

    public String debrisJoinId;//参与集合id
    public String rewardId;
    public String timeZone;//用户时区
    public String flashToken;
    public String shareSource;

    public String macAddress; //mac地址码
    public String clientIp; //客户端ip地址
    public String msg; //备注说明
    public Integer isCallWechat; //是否微信召回
    public String cardId;
    public String nomalCardId;
    public String specialCardId;
    public String makeUpId; //补卡流水id
    public Integer thirdPlatId; //第三方平台

    public String joinCollectionId; //参与集合id
    public String goodsId; //兑换商品id

}
