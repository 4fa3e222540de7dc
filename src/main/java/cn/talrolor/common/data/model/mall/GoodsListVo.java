/*
 * Describes one goods item and derives display and exchange decisions from its int codes; status
 * doubles as the favorite flag that the two toggle methods work on.
 */
package cn.talrolor.common.data.model.mall;

import com.custom.bean.BaseModel;

public class GoodsListVo extends BaseModel {

    public String goodsId;
    public String goodsName;
    public String pic;
    public String cardName;
    public int cardNum;
    public int luckNum;
    public int lackCardNum;
    public int tempLuckNum;
    public int status;
    public String smallImageUrl;

    public int exchangeType;

    public String bigImageUrl;

    public String h5Url;

    public int makeUpType;
    public String showProbability;

    public int isExchangeLimit;

    /**
     * 兑换类型 1.概率 2.直接兑换
     */
    public int probabilityType;

    public boolean isFavorite() {
        return status == 1;
    }

    /**
     * Flips status between 1 and 0; any value other than 1 becomes 1.
     */
    public void setContraryAttentionStatus() {
        if (status == 1) {
            status = 0;
        } else {
            status = 1;
        }
    }

    /**
     * Returns the status the toggle would produce, without changing this object: 1 returns 0, and
     * 0 or 5 returns 1.
     */
    public Integer getContraryAttentionStatus() {
        if (status == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    public boolean isNoNeedCard() {
        return cardNum == 0;
    }

    public boolean isComposite() {
        return lackCardNum <= 0;
    }

    /**
     * Shown only while cards are still lacking and the item is either a favorite or fewer than 10
     * short: lackCardNum 3 shows, 12 shows only for a favorite, and 0 never shows.
     */
    public boolean isShowLeftCardNumber() {
        return !isComposite() && (isFavorite() || lackCardNum < 10);
    }

    public boolean isRateExchange() {
        return probabilityType == 1;
    }

    public boolean isDirectExchange() {
        return probabilityType == 2;
    }

    public boolean isExchangeLimit() {
        return isExchangeLimit == 1;
    }

    public boolean isQQSubmit() {
        return exchangeType == 1;
    }

    public boolean isOpenH5InApp() {
        return exchangeType == 2;
    }

    public boolean isOpenH5InSystem() {
        return exchangeType == 3;
    }
}
