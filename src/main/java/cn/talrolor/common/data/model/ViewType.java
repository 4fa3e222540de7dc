/*
 * Pairs an untyped data payload with an id, a type tag and a selected flag.
 */
package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

public class ViewType extends BaseModel {

   public int id;
   public int type;
   public Object data;             //这个地方主要是将相关对象存储进去
   public boolean isSelected;
}
