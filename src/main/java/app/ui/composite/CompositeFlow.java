/*
 * Runs the steps that follow a click on a mall goods item. Each click is first reported to the
 * server, then the item's flags choose the path. The paths are a limit toast, an immediate
 * composite, a confirm dialog for rate or direct exchange, or, for non-composite items, a login or
 * reward redirect. A composite shows an animated CompositeDialog, sends the compound request, and
 * stores the response object as that dialog's tag. When the dialog reports dismissal, the tag is
 * read back to build a success or failure CardRewardDialog; the tag is the only state passed from
 * request to result.
 */
package app.ui.composite;

import app.api.mapi.MapiRequests;
import app.card.flow.ActionReporter;
import app.card.flow.FeatureFlags;
import app.card.flow.UserManager;
import app.common.ToastUtils;
import lib.common.web.ExternalBrowser;
import app.http.HttpRequest;
import app.ads.ExchangeService;
import app.ui.dialog.CardRewardDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.CompositeDialog;
import app.ui.dialog.BaseDialog;

import app.webview.WebViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.mall.GoodsCompoundVo;
import cn.talrolor.common.data.model.mall.GoodsListVo;
import cn.talrolor.common.ui.activity.CommitDataActivity;
import cn.talrolor.common.ui.activity.MainActivity;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

public class CompositeFlow {

    // region 款点击
    public static void onCompositeClick(Activity activity, GoodsListVo vo, int position) {
        // Sent before any branch, so clicks that end in the limit toast or a login redirect are
        // also recorded.
        reportCompositeStart(activity, vo);
        if (vo.isComposite()) {
            // This limit check comes before the type checks, so a limited item never opens a
            // dialog or sends a compound request.
            if (vo.isExchangeLimit()) {
                ToastUtils.showErrorToast(ResourceUtils.getString(R.string.text_exchange_limit));
                return;
            }

            //去合成
            if (vo.isNoNeedCard()){
                // These items skip the confirm step and start the composite at once. If none of
                // the three type checks match, the click produces only the report.
                showCompositeDialog(activity, vo, position);
            }else if (vo.isRateExchange()){
                int bottomIdInt;
                // Stays null unless the flag branch sets it, so in the default case
                // setCancelTextColor is given null.
                Integer cancelColor = null;
                // With the flag disabled, the cancel button gets the blue rounded drawable and
                // white text. Otherwise it gets the red mipmap and no explicit color.
                if (FeatureFlags.isDisabled()) {
                    bottomIdInt = R.drawable.bg_blue_corner_25;
                    cancelColor = Color.WHITE;
                } else {
                    bottomIdInt = R.mipmap.bt_hongse_s;
                }
                CommonDialog.Builder builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.text_tip));
                // The placeholders are filled with luckNum, goodsName and showProbability, in that
                // order.
                builder.setContentText(String.format(ResourceUtils.getString(R.string.composite_dialog_tip), vo.luckNum, vo.goodsName, vo.showProbability));
                builder.setConfirmText(ResourceUtils.getString(R.string.mall_list_operation_composite));
                builder.setCancelText(ResourceUtils.getString(R.string.text_improve_luck));
                builder.setCancelTextColor(cancelColor);
                builder.setCancelBackgroundRes(bottomIdInt);
                builder.setListener(new BaseDialog.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm leads to the same dialog-and-request path as the no-card case.
                        retryComposite(activity, vo, position);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel opens the luck-improvement screen.
                        MainActivity.openImproveLuck(activity);
                    }
                });
                builder.show(activity);
            }else if (vo.isDirectExchange()){
                CommonDialog.Builder builder = CommonDialog.Builder.create();
                builder.setTitleText(ResourceUtils.getString(R.string.text_tip));
                // The arguments go in this order: cardNum, then cardName.
                builder.setContentText(String.format(ResourceUtils.getString(R.string.composite_direct_dialog_tip), vo.cardNum, vo.cardName));
                builder.setConfirmText(ResourceUtils.getString(R.string.mall_list_operation_composite));
                builder.setCancelText(ResourceUtils.getString(R.string.dialog_got_it));
                builder.setCancelBackgroundRes(R.mipmap.bt_hongse_s);
                builder.setListener(new BaseDialog.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        retryComposite(activity, vo, position);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel starts an exchange with the fixed code "cp003".
                        ExchangeService.exchange(activity, "cp003");
                    }
                });
                builder.show(activity);
            }

        } else {
            // When isDirectCall is true, login opens without checking login state. Otherwise
            // redirectIfNotLoggedIn chooses between login and the reward page.
            if (AppConfig.isDirectCall()) {
                MainActivity.openLogin(activity);
            } else {
                redirectIfNotLoggedIn(activity);
            }
        }
    }

    //endregion

    //region 合成弹窗
    public static void showCompositeDialog(Activity activity, GoodsListVo vo, int position) {
        // The dismiss listener is attached before show, so any dismissal the dialog reports
        // reaches onCompositeDialogDismissed. The request is sent right after show, while the
        // animations run.
        CompositeDialog dialog = new CompositeDialog(activity);
        dialog.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onDismissed(DialogInterface dlg) {
                // Uses the dialog captured from the enclosing method, because the server result is
                // stored in its tag.
                onCompositeDialogDismissed(activity, vo, dialog);
            }
        });
        dialog.startAllAnims();
        dialog.show();
        requestComposite(activity, vo, dialog);
    }

    public static void onCompositeDialogDismissed(Activity activity,
                                                  GoodsListVo goodsListVo,
                                                  CompositeDialog dialog) {
        // Runs on every reported dismissal. showCompositeResult shows nothing when no result was
        // stored.
        showCompositeResult(activity, goodsListVo, dialog);
    }

    public static void retryComposite(Activity activity,
                                      GoodsListVo goodsListVo,
                                      int position) {
        showCompositeDialog(activity, goodsListVo, position);
    }

    public static void showCompositeResult(Activity activity,
                                           GoodsListVo goodsListVo,
                                           CompositeDialog dialog) {
        // Both reports are sent even when no result is stored and no reward dialog appears.
        ActionReporter.reportResultStart();
        ActionReporter.reportResultShown();
        // 合成接口返回的结果保存在弹窗上
        GoodsCompoundVo compoundVo = (GoodsCompoundVo) dialog.getTag();
        if (compoundVo != null) {
            CardRewardDialog rewardDialog = new CardRewardDialog(activity);
            rewardDialog.setListener(new BaseDialog.DialogActionListener() {
                @Override
                public void onConfirm() {
                    // Confirm only acts on success. isQQSubmit is checked before in-app H5, and
                    // in-app H5 before the system browser. If none of them is set, confirm does
                    // nothing here.
                    if (compoundVo.isSuccess()) {
                        if (goodsListVo.isQQSubmit()) {
                            // Passes makeUpId from the compound result rather than a field of the
                            // goods item.
                            CommitDataActivity.startWithId(activity, compoundVo.makeUpId);
                        } else if (goodsListVo.isOpenH5InApp()) {
                            WebViewUtils.openWebPage(activity, goodsListVo.h5Url);
                        } else if (goodsListVo.isOpenH5InSystem()) {
                            ExternalBrowser.open(activity, goodsListVo.h5Url);
                        }
                    }
                }
            });
            rewardDialog.showGoods(goodsListVo);
            if (compoundVo.isSuccess()) {
                // With the flag disabled, the outcome is shown as a text title. Otherwise it is
                // shown as an image; the failure branch below follows the same pattern.
                if (FeatureFlags.isDisabled()) {
                    rewardDialog.setTitleText(ResourceUtils.getString(R.string.dialog_composite_title_success));
                } else {
                    rewardDialog.setImageRes(R.mipmap.tx_chenggong);
                }
                rewardDialog.setConfirmText(ResourceUtils.getString(R.string.dialog_composite_receive));
                // The ad code depends on the outcome: "tp003" for success and "tp004" for failure.
                rewardDialog.showAd("tp003");
            } else {
                // The null check must come first, because comparing the Integer with 0 unboxes it
                // and would throw on null. Null or 0 leaves the description unset. A value of 2,
                // for example, is formatted into the return-card tip.
                if (null != compoundVo.makeUpFailReturnNum && compoundVo.makeUpFailReturnNum != 0) {
                    rewardDialog.setDescText(ResourceUtils.getFormattedString(R.string.composite_failed_return_card_tip, compoundVo.makeUpFailReturnNum));
                }
                if (FeatureFlags.isDisabled()) {
                    rewardDialog.setTitleText(ResourceUtils.getString(R.string.dialog_composite_title_failed));
                    rewardDialog.selectBg();
                } else {
                    rewardDialog.setImageRes(R.mipmap.tx_shibei);
                }
                rewardDialog.setConfirmText(ResourceUtils.getString(R.string.dialog_got_it));
                rewardDialog.showAd("tp004");
            }
            rewardDialog.show();
        }
    }
    //endregion

    public static void requestComposite(Activity activity, GoodsListVo vo,
                                        CompositeDialog dialog) {
        // The body carries only goodsId, wrapped in the envelope returned by
        // ParameterDto.getParamDto.
        ParamDataDto paramData = new ParamDataDto();
        paramData.goodsId = vo.goodsId;
        ParameterDto param = ParameterDto.getParamDto();
        param.data = paramData;
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(param));
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object arg) {
                // This cast is unchecked and assumes compoundGoods delivers an
                // AppResponseDto<GoodsCompoundVo>. Any other type throws ClassCastException here.
                AppResponseDto<GoodsCompoundVo> result = (AppResponseDto<GoodsCompoundVo>) arg;
                GoodsCompoundVo resultVo = result.data;
                // The tag is set before requestStop, so the result is already stored whenever the
                // dialog closes after this.
                dialog.setTag(resultVo);
                dialog.requestStop();
            }

            @Override
            public void onFailure(ResponseBean error) {
                // Dismisses without setting a tag, so if the dismissal reaches
                // showCompositeResult, it finds null and shows nothing.
                dialog.dismiss();
            }
        });
        MapiRequests.getInstance().compoundGoods(request);
    }

    /**
     * Builds the same goodsId request as requestComposite but sends it to recordGoodsClick. The
     * empty callbacks mean success and failure are both ignored.
     */
    public static void reportCompositeStart(Context context, GoodsListVo vo) {
        ParamDataDto paramData = new ParamDataDto();
        paramData.goodsId = vo.goodsId;
        ParameterDto param = ParameterDto.getParamDto();
        param.data = paramData;
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(context.toString());
        request.setBody(ParameterDto.getParamString(param));
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object arg) {
            }

            @Override
            public void onFailure(ResponseBean error) {
            }
        });
        MapiRequests.getInstance().recordGoodsClick(request);
    }

    public static void redirectIfNotLoggedIn(Activity activity) {
        // A logged-out user goes to login and the redirect is reported. A logged-in user gets
        // RewardRequestApi opened with the code "sp006".
        if (!UserManager.getInstance().isLoggedIn()) {
            MainActivity.openLogin(activity);
            ActionReporter.reportLoginRedirect();
        } else {
            RewardRequestApi.open(activity, "sp006");
        }
    }
}
