// Backend stand-in for the tests and the start command (not the real server): the mall: goods,
// categories, search, favourites, composing goods from cards and the prize claim.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class MallApi {

    private final State s;

    MallApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, Object>> m) {
        m.put("/mapi/goods/select_goods_category", r -> r.page(categories()));
        m.put("/mapi/goods/select_goods_list", this::goodsList);
        m.put("/mapi/goods/goods_search", this::search);
        m.put("/mapi/goods/select_hot_search", r -> hotSearches());
        m.put("/mapi/goods/trotting_horse_lamp", r -> CardApi.lamps(s.composeNews));
        m.put("/mapi/goods/goods_click_num", this::click);
        m.put("/mapi/goods/goods_compound", this::compose);
        m.put("/mapi/goods/attention_cancel", this::follow);
        m.put("/mapi/goods/select_make_up_record_list", this::records);
        m.put("/mapi/goods/submit_award_info", this::submitAward);
    }

    private List<Object> categories() {
        List<Object> list = new ArrayList<>();
        for (String[] c : s.categories) {
            list.add(Json.obj("categoryId", c[0], "name", c[1]));
        }
        return list;
    }

    private Object hotSearches() {
        List<Object> list = new ArrayList<>();
        for (String[] h : s.hotSearches) {
            list.add(Json.obj("hotSearchId", h[0], "name", h[1]));
        }
        return list;
    }

    private State.Goods goods(Req r) {
        State.Goods g = s.goods.get(r.need("goodsId"));
        if (g == null) {
            throw new ApiError(ApiError.NOT_FOUND, "No such goods");
        }
        return g;
    }

    private int composed(State.User u, State.Goods g) {
        int n = 0;
        for (State.MakeUp mu : s.makeUps.values()) {
            n += mu.accountId.equals(u.accountId) && mu.goods == g && mu.status != 3 ? 1 : 0;
        }
        return n;
    }

    private static String h5Url(State.Goods g) {
        return g.exchangeType == 1 ? "" : State.page("goods-" + g.id);
    }

    /** A goods row as the caller sees it (without a caller: holding nothing, following nothing). */
    private Map<String, Object> goodsVo(State.User u, State.Goods g) {
        State.Card card = s.cards.get(g.cardId);
        int held = u == null || card == null ? 0 : u.cardCount(card.id);
        boolean limited = u != null && g.exchangeLimit > 0 && composed(u, g) >= g.exchangeLimit;
        return Json.obj("goodsId", g.id, "goodsName", g.name, "pic", State.img("goods-" + g.id),
                "cardName", card == null ? "" : card.name, "cardNum", g.cardNum, "luckNum", g.luckNum,
                "lackCardNum", Math.max(0, g.cardNum - held), "tempLuckNum", u == null ? 0 : u.luck,
                "status", u != null && u.favourites.contains(g.id) ? 1 : 0,
                "smallImageUrl", card == null ? "" : State.img("card-" + card.id), "exchangeType", g.exchangeType,
                "bigImageUrl", State.img("goods-" + g.id + "-big"), "h5Url", h5Url(g), "makeUpType", 1,
                "showProbability", g.probability + "%", "isExchangeLimit", limited ? 1 : 0,
                "probabilityType", g.probabilityType);
    }

    private Object goodsList(Req r) {
        State.User u = r.userOrNull();
        String category = r.str("categoryId");
        boolean known = category == null;
        for (String[] c : s.categories) {
            known |= c[0].equals(category);
        }
        if (!known) {
            throw new ApiError(ApiError.NOT_FOUND, "No such category");
        }
        List<Object> list = new ArrayList<>();
        for (State.Goods g : s.goods.values()) {
            if (category == null || category.equals(g.categoryId)) {
                list.add(goodsVo(u, g));
            }
        }
        return r.page(list);
    }

    /** By typed text, or by a hot search id (whose name is the text); matches goods and card names. */
    private Object search(Req r) {
        State.User u = r.userOrNull();
        String keyword = r.str("searchKeyword");
        String hotId = r.str("searchKeywordId");
        if (keyword == null && hotId != null) {
            for (String[] h : s.hotSearches) {
                keyword = h[0].equals(hotId) ? h[1] : keyword;
            }
            if (keyword == null) {
                throw new ApiError(ApiError.NOT_FOUND, "No such hot search");
            }
        }
        if (keyword == null) {
            throw new ApiError(ApiError.BAD_PARAM, "searchKeyword is required");
        }
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (State.Goods g : s.goods.values()) {
            State.Card card = s.cards.get(g.cardId);
            if (g.name.toLowerCase(Locale.ROOT).contains(needle)
                    || card != null && card.name.toLowerCase(Locale.ROOT).contains(needle)) {
                list.add(goodsVo(u, g));
            }
        }
        return r.page(list);
    }

    private Object click(Req r) {
        s.goodsClicks.merge(goods(r).id, 1, Integer::sum);
        return null;
    }

    /** Sets follow (1) or unfollow (0): the app sends the new value. */
    private Object follow(Req r) {
        State.User u = r.user();
        State.Goods g = goods(r);
        int status = r.needInt("status");
        if (status == 1) {
            u.favourites.add(g.id);
        } else if (status == 0) {
            u.favourites.remove(g.id);
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "status must be 0 or 1");
        }
        return null;
    }

    /** Spends the cards (and luck); a chance-based goods may fail and give half the cards back. */
    private Object compose(Req r) {
        State.User u = r.user();
        State.Goods g = goods(r);
        if (g.exchangeLimit > 0 && composed(u, g) >= g.exchangeLimit) {
            throw new ApiError(ApiError.REFUSED, "You have already claimed " + g.name);
        }
        if (g.cardNum > 0 && u.cardCount(g.cardId) < g.cardNum) {
            throw new ApiError(ApiError.REFUSED, "You need " + (g.cardNum - u.cardCount(g.cardId)) + " more "
                    + s.cards.get(g.cardId).name);
        }
        if (u.luck < g.luckNum) {
            throw new ApiError(ApiError.REFUSED, "You need " + (g.luckNum - u.luck) + " more luck");
        }
        if (g.cardNum > 0) {
            u.takeCards(g.cardId, g.cardNum);
        }
        u.luck -= g.luckNum;
        boolean success = g.probabilityType == 2 || s.random.nextInt(100) < g.probability;
        State.MakeUp mu = new State.MakeUp();
        mu.id = String.valueOf(s.nextId());
        mu.accountId = u.accountId;
        mu.goods = g;
        mu.createTime = s.nowText();
        mu.status = success ? 1 : 3;
        s.makeUps.put(mu.id, mu);
        Integer returned = null;
        if (success) {
            s.composeNews.add(new String[] {u.nickname, g.name});
            s.progress(u, "make_up_goods");
        } else if (g.cardNum > 0) {
            returned = g.cardNum / 2;
            u.cards.merge(g.cardId, returned, Integer::sum);
        }
        return Json.obj("makeUpId", mu.id, "status", mu.status, "makeUpFailReturnNum", returned);
    }

    private Object records(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (State.MakeUp mu : s.makeUps.values()) {
            if (mu.accountId.equals(u.accountId)) {
                list.add(0, Json.obj("goodsName", mu.goods.name, "pic", State.img("goods-" + mu.goods.id),
                        "makeUpId", mu.id, "exchangeType", mu.goods.exchangeType, "h5Url", h5Url(mu.goods),
                        "status", mu.status));
            }
        }
        return r.page(list);
    }

    /** The e-mail for a composed prize: the record becomes "exchanged" (2). */
    private Object submitAward(Req r) {
        State.User u = r.user();
        State.MakeUp mu = s.makeUps.get(r.need("makeUpId"));
        if (mu == null || !mu.accountId.equals(u.accountId)) {
            throw new ApiError(ApiError.NOT_FOUND, "No such compose record");
        }
        String email = r.need("email");
        if (!AccountApi.EMAIL.matcher(email).matches()) {
            throw new ApiError(ApiError.BAD_PARAM, "The e-mail address is not valid");
        }
        if (mu.status != 1) {
            throw new ApiError(ApiError.REFUSED, mu.status == 2 ? "The prize has been claimed already"
                    : "This compose failed");
        }
        mu.email = email;
        mu.status = 2;
        return Json.obj("email", s.supportEmail);
    }
}
