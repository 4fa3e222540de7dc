// Backend stand-in for the tests and the start command (not the real server): cards, normal and
// super calls (draws), card transform, giving and asking for cards.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class CardApi {

    static final int FREE_CALLS = 5, CALL_VIDEO_LIMIT = 5, CALL_VIDEO_COUNT = 2, LUCK_WEIGHT = 25;

    private final State s;

    CardApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, Object>> m) {
        m.put("/mapi/card/card_list", this::cardList);
        m.put("/mapi/card/transform_card", this::transform);
        m.put("/mapi/call_card/nomal_call_config", r -> normalConfig(r.user(), null));
        m.put("/mapi/call_card/special_call_config", r -> specialConfig(r.user()));
        m.put("/mapi/call_card/nomal_call", this::normalCall);
        m.put("/mapi/call_card/special_call", this::specialCall);
        m.put("/mapi/call_card/do_nomal_task", this::normalCallAd);
        m.put("/mapi/call_card/reward_list", r -> Json.obj("msgList", latest(s.drawNews, 10)));
        m.put("/mapi/card/select_send_record_list", this::sendRecords);
        m.put("/mapi/card/initiative_send_card", this::give);
        m.put("/mapi/card/send_demand_card", this::sendAsked);
        m.put("/mapi/card/card_info", this::cardInfoOf);
        m.put("/mapi/card/card_receive_status", this::receiveStatus);
        m.put("/mapi/card/received_card", this::receive);
        m.put("/mapi/card/demand_card_success_windows", r -> lamps(s.askNews));
    }

    static Map<String, Object> cardInfo(State.Card c) {
        return c == null ? null : Json.obj("id", c.id, "bigImageUrl", State.img("card-" + c.id + "-big"),
                "smallImageUrl", State.img("card-" + c.id), "name", c.name, "proportion", c.proportion, "type", c.type,
                "createTime", "2024-01-01 00:00:00", "updateTime", "2024-01-01 00:00:00", "status", 1, "sort", c.sort);
    }

    static <T> List<T> latest(List<T> all, int n) {
        List<T> list = new ArrayList<>(all.subList(Math.max(0, all.size() - n), all.size()));
        Collections.reverse(list);
        return list;
    }

    static List<Object> lamps(List<String[]> news) {
        List<Object> list = new ArrayList<>();
        for (String[] item : latest(news, 10)) {
            list.add(Json.obj("name", item[0], "goodsName", item[1]));
        }
        return list;
    }

    private Object cardList(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (State.Card c : s.cards.values()) {
            list.add(Json.obj("cardInfo", cardInfo(c), "num", u.cardCount(c.id)));
        }
        return list;
    }

    /** Spends one super card for one normal card of the user's choice. */
    private Object transform(Req r) {
        State.User u = r.user();
        State.Card special = s.card(r.need("specialCardId"));
        State.Card normal = s.card(r.need("nomalCardId"));
        if (special.type != 1 || normal.type != 0) {
            throw new ApiError(ApiError.BAD_PARAM, "A super card turns into a normal card only");
        }
        if (!u.takeCards(special.id, 1)) {
            throw new ApiError(ApiError.REFUSED, "You do not hold " + special.name);
        }
        u.cards.merge(normal.id, 1, Integer::sum);
        return Json.obj("cardInfo", cardInfo(normal), "num", u.cardCount(normal.id));
    }

    private int freeLeft(State.User u) {
        return Math.max(0, FREE_CALLS - u.daily(s, "call.free"));
    }

    private Map<String, Object> normalConfig(State.User u, Integer granted) {
        return Json.obj("nomalCallConf", Json.obj("rule", FREE_CALLS + " free calls a day; a video adds "
                        + CALL_VIDEO_COUNT, "videoLimitCount", CALL_VIDEO_LIMIT, "videoCount", CALL_VIDEO_COUNT),
                "lotteryDrawTimes", freeLeft(u) + u.extraCalls,
                "lessAdvertTimes", CALL_VIDEO_LIMIT - u.daily(s, "call.ads"), "num", granted);
    }

    private Map<String, Object> specialConfig(State.User u) {
        return Json.obj("nomalCallConf", Json.obj("rule", "Super calls come from prizes and tasks",
                "videoLimitCount", 0, "videoCount", 0), "lotteryDrawTimes", u.superCalls, "lessAdvertTimes", 0);
    }

    private Object normalCall(Req r) {
        State.User u = r.user();
        if (freeLeft(u) > 0) {
            u.addDaily(s, "call.free", 1);
        } else if (u.extraCalls > 0) {
            u.extraCalls--;
        } else {
            throw new ApiError(ApiError.REFUSED, "No calls left today");
        }
        s.progress(u, "daily_call");
        return draw(u, false, freeLeft(u) + u.extraCalls);
    }

    private Object specialCall(Req r) {
        State.User u = r.user();
        if (u.superCalls <= 0) {
            throw new ApiError(ApiError.REFUSED, "No super calls left");
        }
        u.superCalls--;
        return draw(u, true, u.superCalls);
    }

    /** One weighted draw: a card (super cards weigh ten times more in a super call) or, in a normal call, luck. */
    private Object draw(State.User u, boolean special, int left) {
        int total = special ? 0 : LUCK_WEIGHT;
        for (State.Card c : s.cards.values()) {
            total += c.proportion * (special && c.type == 1 ? 10 : 1);
        }
        int roll = s.random.nextInt(total);
        State.Card got = null;
        for (State.Card c : s.cards.values()) {
            roll -= c.proportion * (special && c.type == 1 ? 10 : 1);
            if (roll < 0) {
                got = c;
                break;
            }
        }
        List<Object> sent = new ArrayList<>();
        int luck = 0;
        String tip;
        if (got != null) {
            u.cards.merge(got.id, 1, Integer::sum);
            sent.add(Json.obj("cardInfo", cardInfo(got), "num", 1));
            tip = "You got " + got.name;
            s.drawNews.add(u.nickname + " got " + got.name);
        } else {
            luck = 1 + s.random.nextInt(5);
            u.luck += luck;
            tip = "No card this time: +" + luck + " luck";
        }
        String now = s.nowText();
        Map<String, Object> config = Json.obj("createTime", now, "description", tip, "id", String.valueOf(s.nextId()),
                "luckNum", luck, "name", special ? "Super call" : "Normal call", "num", left, "sort", 1, "status", 1,
                "type", special ? 2 : 1, "updateTime", now);
        return Json.obj("num", left, "cardConfig", config, "sendCardDtoList", sent, "tipMsg", tip);
    }

    /** A rewarded video grants more normal calls, up to a daily limit (code 1000 past it). */
    private Object normalCallAd(Req r) {
        State.User u = s.videoWatched(r, "call.ads", CALL_VIDEO_LIMIT);
        u.extraCalls += CALL_VIDEO_COUNT;
        return normalConfig(u, CALL_VIDEO_COUNT);
    }

    // ---- giving and asking ----

    /** A gift not received within a day fails, and the card goes back to the giver. */
    private void expire(State.Gift g) {
        if (g.status == 1 && g.created.plusDays(1).isBefore(s.now())) {
            g.status = 3;
            State.User from = s.byAccountId(g.fromAccountId);
            from.cards.merge(g.card.id, 1, Integer::sum);
        }
    }

    private State.Gift gift(Req r) {
        State.Gift g = s.gifts.get(r.need("sendRecordId"));
        if (g == null) {
            throw new ApiError(ApiError.NOT_FOUND, "No such gift record");
        }
        expire(g);
        return g;
    }

    private State.Gift newGift(State.User from, State.Card card, int status) {
        State.Gift g = new State.Gift();
        g.id = String.valueOf(s.nextId());
        g.fromAccountId = from.accountId;
        g.card = card;
        g.created = s.now();
        g.createTime = s.nowText();
        g.status = status;
        s.gifts.put(g.id, g);
        return g;
    }

    private Object sendRecords(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (State.Gift g : s.gifts.values()) {
            if (g.fromAccountId.equals(u.accountId)) {
                expire(g);
                list.add(0, Json.obj("createTime", g.createTime, "name", g.card.name,
                        "smallImageUrl", State.img("card-" + g.card.id), "status", g.status));
            }
        }
        return r.page(list);
    }

    /** Puts one card aside in a gift record that anyone else can receive through the shared link. */
    private Object give(Req r) {
        State.User u = r.user();
        State.Card card = s.card(r.need("cardId"));
        if (!u.takeCards(card.id, 1)) {
            throw new ApiError(ApiError.REFUSED, "You do not hold " + card.name);
        }
        State.Gift g = newGift(u, card, 1);
        return Json.obj("accountId", u.accountId, "cardId", String.valueOf(card.id), "cardName", card.name,
                "createTime", g.createTime, "name", u.nickname, "sendRecordId", g.id,
                "smallImageUrl", State.img("card-" + card.id), "type", 1);
    }

    /** Answers an ask-for-card link: one card goes from the caller to the asker at once. */
    private Object sendAsked(Req r) {
        State.User u = r.user();
        State.Card card = s.card(r.need("cardId"));
        State.User asker = s.byAccountId(r.need("accountId"));
        if (asker == null) {
            throw new ApiError(ApiError.NOT_FOUND, "No such user");
        }
        if (asker == u) {
            throw new ApiError(ApiError.REFUSED, "You cannot send a card to yourself");
        }
        if (!u.takeCards(card.id, 1)) {
            throw new ApiError(ApiError.REFUSED, "You do not hold " + card.name);
        }
        asker.cards.merge(card.id, 1, Integer::sum);
        newGift(u, card, 2).toAccountId = asker.accountId;
        s.askNews.add(new String[] {u.nickname + " sent " + card.name + " to " + asker.nickname, card.name});
        return null;
    }

    private Object cardInfoOf(Req r) {
        State.User u = r.user();
        State.Card card = s.card(r.need("cardId"));
        return Json.obj("cardName", card.name, "smallImageUrl", State.img("card-" + card.id), "status", 1,
                "isHaveCard", u.cardCount(card.id) > 0 ? 1 : 0);
    }

    private Object receiveStatus(Req r) {
        State.User u = r.user();
        State.Gift g = gift(r);
        return Json.obj("cardName", g.card.name, "smallImageUrl", State.img("card-" + g.card.id), "status", g.status,
                "isHaveCard", u.cardCount(g.card.id) > 0 ? 1 : 0);
    }

    private Object receive(Req r) {
        State.User u = r.user();
        State.Gift g = gift(r);
        if (g.status == 2) {
            throw new ApiError(ApiError.REFUSED, "This card has been received already");
        }
        if (g.status == 3) {
            throw new ApiError(ApiError.REFUSED, "This gift has expired");
        }
        if (g.fromAccountId.equals(u.accountId)) {
            throw new ApiError(ApiError.REFUSED, "You cannot receive your own card");
        }
        g.status = 2;
        g.toAccountId = u.accountId;
        u.cards.merge(g.card.id, 1, Integer::sum);
        return null;
    }
}
