// Backend stand-in for the tests and the start command (not the real server): the Treasure tab:
// tasks, the 7-day sign-in, the lucky wheel and the dice ring with its ranking.
package backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class GameApi {

    static final int FREE_SPINS = 3, WHEEL_VIDEO_LIMIT = 3, WHEEL_VIDEO_COUNT = 2;
    static final int DICE_COST = 10, DICE_MAX = 50, DICE_INTERVAL_MIN = 30, DICE_VIDEO_LIMIT = 3, DICE_VIDEO_COUNT = 20;
    static final int RING = 18;

    private final State s;

    GameApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, Object>> m) {
        m.put("/mapi/task/select_task_list", this::taskList);
        m.put("/mapi/task/do_task", this::doTask);
        m.put("/mapi/task/receive_task_reward", this::claimTask);
        m.put("/mapi/sign_in/sign_config", this::signConfig);
        m.put("/mapi/sign_in/sign", this::sign);
        m.put("/mapi/sign_in/double_receipt", this::signDouble);
        m.put("/mapi/luckywheelapi/list", this::wheel);
        m.put("/mapi/luckywheelapi/lottery_draw", this::spin);
        m.put("/mapi/luckywheelapi/do_luckywheel_task", this::wheelAd);
        m.put("/mapi/color_grid_api/list", this::dice);
        m.put("/mapi/color_grid_api/lottery_draw", this::roll);
        m.put("/mapi/color_grid_api/do_task", this::diceAd);
        m.put("/mapi/color_grid_api/ranking_list", r -> ranking());
    }

    static List<Object> prizes(List<State.Prize> prizes) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < prizes.size(); i++) {
            State.Prize p = prizes.get(i);
            list.add(Json.obj("doubling", p.doubling, "id", p.id, "imageUrl", State.img("prize-" + p.id),
                    "objectType", p.objectType, "objectValue", String.valueOf(p.value), "prizeName", p.name,
                    "sort", i + 1));
        }
        return list;
    }

    static Map<String, Object> gift(State.PrizeLog log, String gameKey, int steps, int passed) {
        return Json.obj("cardInfo", CardApi.cardInfo(log.card), "completaStatus", passed, "gameKey", gameKey,
                "id", log.id, "objectId", String.valueOf(log.id), "objectType", log.prize.objectType,
                "objectValue", String.valueOf(log.prize.value), "prizeId", log.prize.id,
                "prizeName", log.card == null ? log.prize.name : log.card.name, "ramdonNum", steps, "status", 1);
    }

    // ---- tasks ----

    private State.TaskDef task(int id) {
        for (State.TaskDef def : s.tasks) {
            if (def.id == id) {
                return def;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "No such task: " + id);
    }

    private static String rewardText(State.TaskDef def) {
        String plural = def.amount == 1 ? "" : "s";
        switch (def.rewardType) {
            case State.LUCK: return def.amount + " luck";
            case State.NORMAL_CALLS: return def.amount + " call" + plural;
            case State.SUPER_CALLS: return def.amount + " super call" + plural;
            default: return def.amount + " card" + plural;
        }
    }

    private Object taskList(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (State.TaskDef def : s.tasks) {
            State.TaskState st = s.taskState(u, def);
            list.add(Json.obj("id", def.id, "taskTitle", def.title,
                    "taskDesc", def.title + (def.daily ? ", " + def.limit + " a day" : ", once"),
                    "rewardDesc", rewardText(def), "amount", def.amount, "taskImage", State.img("task-" + def.keyId),
                    "taskCompleteId", st.completeId, "complateNum", st.num, "limitNum", def.limit, "keyId", def.keyId,
                    "dailyType", def.daily ? 1 : 0, "rewardType", def.rewardType, "sort", def.id,
                    "complateStatus", st.num >= def.limit ? 1 : 0, "amountPlus", "+" + def.amount, "showType", 1,
                    "isReceiveReward", st.received ? 1 : 0, "cardId", def.cardId));
        }
        return list;
    }

    /** Counts one completion; share and video tasks grant their reward per completion. */
    private Object doTask(Req r) {
        r.requireSign();
        State.User u = r.user();
        State.TaskDef def = task(r.needInt("taskId"));
        if (s.taskState(u, def).num >= def.limit) {
            throw new ApiError(ApiError.REFUSED, "This task is complete");
        }
        State.TaskState st = s.step(u, def);
        boolean complete = st.num >= def.limit;
        return Json.obj("isReceiveReward", def.stepped || st.received ? 1 : 0,
                "cardInfo", CardApi.cardInfo(def.stepped ? st.lastCard : s.cards.get(def.cardId)),
                "rewardType", def.rewardType, "amount", def.amount, "status", complete ? 1 : 0,
                "taskCompleteId", complete ? Integer.parseInt(st.completeId) : 0);
    }

    private Object claimTask(Req r) {
        State.User u = r.user();
        String id = r.need("taskCompleteId");
        for (Map.Entry<String, State.TaskState> e : u.taskStates.entrySet()) {
            State.TaskState st = e.getValue();
            if (id.equals(st.completeId)) {
                if (st.received) {
                    throw new ApiError(ApiError.REFUSED, "The reward has been received already");
                }
                State.TaskDef def = task(Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf('@'))));
                State.Card card = s.grant(u, def.rewardType, def.amount, def.cardId);
                st.received = true;
                return Json.obj("amount", def.amount, "objectType", def.rewardType, "prizeName", rewardText(def),
                        "cardInfo", CardApi.cardInfo(card));
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "No such completed task");
    }

    // ---- sign-in ----

    private Object signConfig(Req r) {
        State.User u = r.user();
        State.PrizeLog log = u.signedToday(s) ? s.prizeLogs.get(u.signLogId) : null;
        return Json.obj("todaySign", log != null ? 1 : 0, "todayDoubling", log != null && log.doubled ? 1 : 0,
                "list", prizes(s.signPrizes), "gameGiftDto", log == null ? null : gift(log, "sign_in", 0, 1));
    }

    /** Once a day; the streak goes on from yesterday, else (or after day 7) starts at day 1. */
    private Object sign(Req r) {
        State.User u = r.user();
        if (u.signedToday(s)) {
            throw new ApiError(ApiError.REFUSED, "You have signed in today");
        }
        int day = u.signDay(s);
        u.streak = day;
        u.signDates.add(s.today());
        State.PrizeLog log = s.logPrize(u, s.signPrizes.get(day - 1), "sign");
        u.signLogId = log.id;
        s.progress(u, "sign_task");
        return gift(log, "sign_in", 0, 1);
    }

    /** Today's sign-in prize once more, when that prize can be doubled. */
    private Object signDouble(Req r) {
        r.requireSign();
        State.User u = r.user();
        State.PrizeLog log = s.prizeLogs.get(r.needInt("prizeLogId"));
        if (log == null || !log.accountId.equals(u.accountId) || !"sign".equals(log.source)) {
            throw new ApiError(ApiError.NOT_FOUND, "No such sign-in prize");
        }
        if (!log.date.equals(s.today())) {
            throw new ApiError(ApiError.REFUSED, "Only today's prize can be doubled");
        }
        if (log.prize.doubling != 1) {
            throw new ApiError(ApiError.REFUSED, "This prize cannot be doubled");
        }
        if (log.doubled) {
            throw new ApiError(ApiError.REFUSED, "The prize has been doubled already");
        }
        s.grant(u, log.prize.objectType, log.prize.value, log.card == null ? 0 : log.card.id);
        log.doubled = true;
        return gift(log, "sign_in", 0, 1);
    }

    // ---- lucky wheel ----

    private int spinsLeft(State.User u) {
        return Math.max(0, FREE_SPINS - u.daily(s, "wheel.free")) + u.wheelExtra;
    }

    private Object wheel(Req r) {
        State.User u = r.user();
        return Json.obj("advertTimes", u.daily(s, "wheel.ads"),
                "zhuanPanConf", Json.obj("rule", FREE_SPINS + " free spins a day; a video adds " + WHEEL_VIDEO_COUNT,
                        "videoCount", WHEEL_VIDEO_COUNT, "videoLimitCount", WHEEL_VIDEO_LIMIT),
                "lotteryDrawTimes", spinsLeft(u), "list", prizes(s.wheelPrizes));
    }

    private Object spin(Req r) {
        State.User u = r.user();
        if (u.daily(s, "wheel.free") < FREE_SPINS) {
            u.addDaily(s, "wheel.free", 1);
        } else if (u.wheelExtra > 0) {
            u.wheelExtra--;
        } else {
            throw new ApiError(ApiError.REFUSED, "No spins left today");
        }
        State.PrizeLog log = s.logPrize(u, s.pick(s.wheelPrizes), "wheel");
        s.progress(u, "daily_zhuanpan");
        return gift(log, "lucky_wheel", 0, 1);
    }

    private Object wheelAd(Req r) {
        State.User u = s.videoWatched(r, "wheel.ads", WHEEL_VIDEO_LIMIT);
        u.wheelExtra += WHEEL_VIDEO_COUNT;
        return Json.obj("num", WHEEL_VIDEO_COUNT, "lotteryDrawTimes", spinsLeft(u));
    }

    // ---- dice ring ----

    /** Stamina comes back by one roll's cost every interval, up to the maximum. */
    private void regenerate(State.User u) {
        if (u.strength >= DICE_MAX) {
            u.strengthBase = s.now();
            return;
        }
        long intervals = Duration.between(u.strengthBase, s.now()).toMinutes() / DICE_INTERVAL_MIN;
        if (intervals > 0) {
            u.strength = (int) Math.min(DICE_MAX, u.strength + intervals * DICE_COST);
            u.strengthBase = u.strength >= DICE_MAX ? s.now() : u.strengthBase.plusMinutes(intervals * DICE_INTERVAL_MIN);
        }
    }

    private Object dice(Req r) {
        State.User u = r.user();
        regenerate(u);
        Map<String, Object> conf = Json.obj("timeIntercal", DICE_INTERVAL_MIN, "rewardUrl", State.img("dice-reward"),
                "cost", DICE_COST, "maxValue", DICE_MAX, "rule", "Each roll costs " + DICE_COST + " stamina",
                "rewardRule", "Each square you land on is yours", "videoLimitCount", DICE_VIDEO_LIMIT,
                "videoCount", DICE_VIDEO_COUNT);
        Map<String, Object> grid = Json.obj("id", u.diceProducts, "accountId", Integer.parseInt(u.accountId),
                "collectTime", u.registerTime, "restartTime", u.strengthBase.format(State.ISO_TIME),
                "currentSort", u.position, "productNum", 1, "totalProductNum", u.diceProducts);
        return Json.obj("advertTimes", u.daily(s, "dice.ads"), "strengthValue", u.strength,
                "completeNum", u.daily(s, "dice.laps"), "colorGridConf", conf, "gameCalculateLogColorGrid", grid,
                "list", prizes(s.dicePrizes));
    }

    /** Rolls 1..6, moves round the 18 squares and grants the square's prize; passing square 18 is a lap. */
    private Object roll(Req r) {
        State.User u = r.user();
        regenerate(u);
        if (u.strength < DICE_COST) {
            throw new ApiError(ApiError.REFUSED, "Not enough stamina");
        }
        u.strength -= DICE_COST;
        int steps = 1 + s.random.nextInt(6);
        int position = u.position + steps;
        boolean lap = position > RING;
        if (lap) {
            position -= RING;
            u.addDaily(s, "dice.laps", 1);
        }
        u.position = position;
        u.diceProducts++;
        State.PrizeLog log = s.logPrize(u, s.dicePrizes.get(position - 1), "dice");
        s.progress(u, "daily_color_grid");
        return gift(log, "color_grid", steps, lap ? 1 : 0);
    }

    private Object diceAd(Req r) {
        State.User u = s.videoWatched(r, "dice.ads", DICE_VIDEO_LIMIT);
        regenerate(u);
        u.strength += DICE_VIDEO_COUNT;
        return Json.obj("num", DICE_VIDEO_COUNT);
    }

    /** Today's laps, most first. */
    private Object ranking() {
        List<State.User> ranked = new ArrayList<>();
        for (State.User u : s.users) {
            if (u.daily(s, "dice.laps") > 0) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> b.daily(s, "dice.laps") - a.daily(s, "dice.laps"));
        List<Object> list = new ArrayList<>();
        for (State.User u : ranked.subList(0, Math.min(20, ranked.size()))) {
            list.add(Json.obj("nickname", u.nickname, "num", String.valueOf(u.daily(s, "dice.laps"))));
        }
        return list;
    }
}
