/*
 * Turns a GameGiftDto into a single card and hands it to the inherited showCards. The gift's
 * object type decides where the card info comes from: the gift itself for types 0, 1, 2 and 6, or
 * a new CardInfoDto built from the matching prize's image and name for types 3, 4 and 5. Prizes
 * must be supplied through setPrizes first, because a gift whose prize id is not found shows
 * nothing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.CardInfoDto;
import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;

import java.util.ArrayList;
import java.util.List;

public class GiftCardDispatcher extends CardRewardDialog {

    public List<PrizeInfoDto> prizes;

    public GiftCardDispatcher(@NonNull Activity context) {
        super(context);
    }

    /**
     * Linear scan that returns the first prize with the given id. It returns null for a null or
     * empty list, or when nothing matches.
     */
    public final PrizeInfoDto findPrizeById(int prizeId) {
        if (prizes == null || prizes.isEmpty()) {
            return null;
        }
        for (int i = 0; i < prizes.size(); i++) {
            PrizeInfoDto prize = prizes.get(i);
            if (prize.getId() == prizeId) {
                return prize;
            }
        }
        return null;
    }

    public void setPrizes(List<PrizeInfoDto> prizes) {
        this.prizes = prizes;
    }

    /**
     * Any other object type shows nothing. The count comes from the gift's objectValue when that
     * is non-empty, otherwise from the prize's. If the chosen string fails to parse, the count
     * stays at 1, with no fallback to the other string. With doubleReward set, a value of "3"
     * gives 6.
     */
    public void dispatchGift(GameGiftDto gift) {
        switch (gift.getObjectType()) {
            case 0:
            case 1:
            case 2:
            case 6:
                PrizeInfoDto targetPrize = findPrizeById(gift.getPrizeId());
                if (targetPrize == null) {
                    return;
                }
                List<CardDto> cards = new ArrayList<>();
                CardDto card = new CardDto();
                int value = 1;
                try {

                    if (!TextUtils.isEmpty(gift.getObjectValue())) {
                        value = Integer.parseInt(gift.getObjectValue());
                    } else {
                        value = Integer.parseInt(targetPrize.getObjectValue());
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                card.setNum(doubleReward ? value * 2 : value);
                card.setCardInfo(gift.getCardInfo());
                cards.add(card);
                showCards(cards);
                break;
            case 3:
            case 4:
            case 5:
                // card info is built from the prize itself
                targetPrize = findPrizeById(gift.getPrizeId());
                if (targetPrize == null) {
                    return;
                }
                cards = new ArrayList<>();
                card = new CardDto();
                value = 1;
                try {
                    if (!TextUtils.isEmpty(gift.getObjectValue())) {
                        value = Integer.parseInt(gift.getObjectValue());
                    } else {
                        value = Integer.parseInt(targetPrize.getObjectValue());
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                card.setNum(doubleReward ? value * 2 : value);
                CardInfoDto cardInfo = new CardInfoDto();
                cardInfo.setSmallImageUrl(targetPrize.getImageUrl());
                cardInfo.setName(targetPrize.getPrizeName());
                card.setCardInfo(cardInfo);
                cards.add(card);
                showCards(cards);
                break;
        }
    }


    /**
     * Defaults to false. It is read each time dispatchGift builds a card, so it must be set before
     * dispatching.
     */
    public boolean doubleReward;

    public void setDoubleReward(boolean doubleReward) {
        this.doubleReward = doubleReward;
    }
}
