/*
 * Holds reward messages as a list of plain strings.
 */
package cn.talrolor.common.data.model.call;

import com.custom.bean.BaseModel;

import java.util.List;

/**
 * 奖励列表
 */
public class RewardListDto extends BaseModel {

   public List<String> msgList;
}
