/*
 * Result of a call: a count, the card config, the cards sent and a tip message.
 */
package cn.talrolor.common.data.model.call;

import cn.talrolor.common.data.model.game.CardDto;

import com.custom.bean.BaseModel;

import java.util.List;

/**
 * 呼叫到卡牌属性
 */
public class CallCardDto extends BaseModel {

   public int num;
   public CardConfig cardConfig;
   public List<CardDto> sendCardDtoList;
   public String tipMsg;
}
