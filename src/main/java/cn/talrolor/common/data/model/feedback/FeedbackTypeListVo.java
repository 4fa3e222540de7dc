/*
 * One feedback category, given as a string id and a display name.
 */
package cn.talrolor.common.data.model.feedback;

import com.custom.bean.BaseModel;

/**
 * 反馈类型
 */
public class FeedbackTypeListVo extends BaseModel {

   public String id;
   public String name;

}
