/*
 * Holds the state of a call or draw round: the wheel config, draws left, ad views left and an
 * optional num. The three toast methods each format num into a different string resource and show
 * a success toast, doing nothing when num is null.
 */
package cn.talrolor.common.data.model.call;

import app.base.util.ResourceUtils;

import cn.huidukeji.summonstrike.R;

import com.custom.bean.BaseModel;

import app.common.ToastUtils;

/**
 * 呼叫/闯关/抽奖属性
 */
public class CallDto extends BaseModel {

   public ZhuanPanConfReq nomalCallConf;//转盘配置信息
   public int lotteryDrawTimes;//抽奖次数
   public int lessAdvertTimes;//剩余看广告次数
   public Integer num;

   /**
    * True only when at least one draw remains; zero or a negative count gives false.
    */
   public boolean hasLotteryDrawTimes() {
      return lotteryDrawTimes > 0;
   }

   public boolean isHasAdvertTimes() {
      return lessAdvertTimes > 0;
   }

   public void showCallNumberCompositeToast() {
      if (num != null) {
         ToastUtils.showSuccessToast(
               String.format(ResourceUtils.getString(R.string.text_get_times_and_gotodo), num));
      }
   }

   public void showCallNumberToast() {
      if (num != null) {
         ToastUtils.showSuccessToast(String.format(ResourceUtils.getString(R.string.text_get_times), num));
      }
   }

   public void showRiceNumberToast() {
      if (num != null) {
         // The stamina label is joined with +%s before formatting, so num fills the placeholder;
         // for example, num 5 shows the label followed by +5.
         ToastUtils.showSuccessToast(
               String.format(ResourceUtils.getString(R.string.text_stamina) + "+%s", num));
      }
   }
}
