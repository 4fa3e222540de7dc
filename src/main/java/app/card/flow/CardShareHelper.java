/*
 * Handles card sharing links and the dialogs they lead to. handleShareUri picks a branch by URI
 * host. An ask link fetches card info and shows a dialog offering to send the card, and a give
 * link fetches a gift record's status and shows a dialog for claiming it. Each fetch is an
 * HttpRequest whose callback opens its dialog only when the response carries data. The dialog's
 * confirm button then either performs the card action through CardActions or opens
 * CardPackageActivity.
 */
package app.card.flow;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.ui.dialog.CardsDialog;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;
import app.http.HttpRequest;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.game.CardinfoVo;
import cn.talrolor.common.ui.activity.CardPackageActivity;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

public class CardShareHelper {


    public static void showSendCardDialog(Activity activity, String cardId, String accountId, CardinfoVo cardInfo) {
        buildSendCardDialog(activity, cardId, accountId, cardInfo);
    }

    public static void showGetCardDialog(Activity activity, String dealId, CardinfoVo cardInfo) {
        buildGetCardDialog(activity, dealId, cardInfo);
    }

    /**
     * Empty input is ignored. A URI with no host or any other host falls through and does nothing.
     */
    public static void handleShareUri(Activity activity, String schemaUrl) {
        if (TextUtils.isEmpty(schemaUrl)) return;
        Uri uri = Uri.parse(schemaUrl);
        uri.getPath();
        String host = uri.getHost();
        if (host == null) return;
        // A query parameter missing from the link comes back as null from Uri.getQueryParameter
        // and is passed on as a null id.
        switch (host) {
            case "app.cards.ask4card":
                String cardId = uri.getQueryParameter("cardId");
                String accountId = uri.getQueryParameter("accountId");
                askForCard(activity, cardId, accountId);
                break;
            case "app.cards.give2card":
                String dealId = uri.getQueryParameter("recordId");
                giveCard(activity, dealId);
                break;
            default:
                break;
        }
    }


    //向朋友索要卡牌
    public static void askForCard(final Activity activity, final String cardId, final String accountId) {
        // The card id is wrapped in a ParamDataDto inside the ParameterDto envelope, serialized as
        // the request body, and sent through MapiRequests.getCardInfo.
        ParamDataDto dataDto = new ParamDataDto();
        dataDto.cardId = cardId;
        ParameterDto data = ParameterDto.getParamDto();
        data.data = dataDto;
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(data));
        request.setCallback(new ResponseCallback() {
            // Failures are not reported, so a failed lookup shows no dialog.
            @Override
            public void onFailure(ResponseBean error) {

            }

            @Override
            public void onSuccess(Object response) {
                // The response is cast to AppResponseDto and its data to CardinfoVo; a null
                // response or null data shows nothing.
                AppResponseDto responseDto = (AppResponseDto) response;
                if (responseDto != null && responseDto.data != null) {
                    showSendCardDialog(activity, cardId, accountId, (CardinfoVo) responseDto.data);
                }
            }
        });
        MapiRequests.getInstance().getCardInfo(request);

    }

    //获取朋友赠送的卡牌
    public static void giveCard(final Activity activity, final String dealId) {
        ParamDataDto dataDto = new ParamDataDto();
        // The gift record id travels in sendRecordId. The response comes from
        // getCardReceiveStatus, and its data is read as a CardinfoVo carrying the receive state.
        dataDto.sendRecordId = dealId;
        ParameterDto data = ParameterDto.getParamDto();
        data.data = dataDto;
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(data));

        request.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean error) {

            }

            @Override
            public void onSuccess(Object response) {
                AppResponseDto responseDto = (AppResponseDto) response;
                if (responseDto != null && responseDto.data != null) {
                    showGetCardDialog(activity, dealId, (CardinfoVo) responseDto.data);
                }
            }
        });

        MapiRequests.getInstance().getCardReceiveStatus(request);


    }


    //请求赠送卡牌
    public static void buildSendCardDialog(Activity activity, String cardId, String accountId, CardinfoVo cardInfo) {
        // The title is the send-title format string filled with the card name, and the image comes
        // from the card's small image URL.
        CardsDialog cardsDialog = new CardsDialog(activity);
        cardsDialog.setTitleText(String.format(ResourceUtils.getString(R.string.text_send_card_title), cardInfo.cardName));
        cardsDialog.loadImage(cardInfo.smallImageUrl);
        // isHaveCard decides both the labels here and the action in onConfirm, which reads it
        // again from the same cardInfo object when the button is tapped.
        if (cardInfo.isHaveCard()) {
            cardsDialog.setNextText(ResourceUtils.getString(R.string.text_send));
            cardsDialog.setDesc(ResourceUtils.getString(R.string.text_send_card_desc));
        } else {
            cardsDialog.setNextText(ResourceUtils.getString(R.string.text_collect_card));
            cardsDialog.setDesc(String.format(ResourceUtils.getString(R.string.text_send_card_no), cardInfo.cardName));
        }
        cardsDialog.setListener(new CardsDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if (cardInfo.isHaveCard()) {
                    // Only a user who holds the card sends it to the requesting account; otherwise
                    // confirm opens the card package screen.
                    CardActions.sendCard(activity, cardId, accountId);
                } else {
                    CardPackageActivity.start(activity);
                }

            }
        });
        cardsDialog.show();
    }

    //获取卡牌
    public static void buildGetCardDialog(Activity activity, String dealId, CardinfoVo cardInfo) {
        CardsDialog cardsDialog = new CardsDialog(activity);
        cardsDialog.setTitleText(String.format(ResourceUtils.getString(R.string.text_get_card_title), cardInfo.cardName));
        cardsDialog.loadImage(cardInfo.smallImageUrl);
        // There are three outcomes. A failed or already received claim only offers the card
        // package screen, while an open claim offers to receive the card through
        // CardActions.receiveCard with the record id.
        if (cardInfo.isReceiveFailed()) {
            cardsDialog.setDesc(ResourceUtils.getString(R.string.text_get_card_late_back));
            cardsDialog.setNextText(ResourceUtils.getString(R.string.text_collect_card));
        } else if (cardInfo.isReceiveSuccess()) {
            cardsDialog.setDesc(ResourceUtils.getString(R.string.text_get_card_late_received));
            cardsDialog.setNextText(ResourceUtils.getString(R.string.text_collect_card));
        } else {
            cardsDialog.setDesc(ResourceUtils.getString(R.string.text_get_card_desc));
            cardsDialog.setNextText(ResourceUtils.getString(R.string.text_get));
        }

        cardsDialog.setListener(new CardsDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if (cardInfo.isReceiveFailed()) {
                    CardPackageActivity.start(activity);
                } else if (cardInfo.isReceiveSuccess()) {
                    CardPackageActivity.start(activity);
                } else {
                    CardActions.receiveCard(activity, dealId);
                }

            }
        });
        cardsDialog.show();
    }

}
