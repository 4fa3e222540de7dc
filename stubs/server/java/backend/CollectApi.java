// Backend stand-in for the tests and the start command (not the real server): the
// collect-9-fragments event: activities, joining, mining, charging the universal card, tasks,
// exchange/donate, completing the set and the prize claim.
package backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class CollectApi {

    static final int CHARGE_STEP = 34;

    private final State s;

    CollectApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, Object>> m) {
        m.put("/mapi/debris_collection/activity_list", r -> activities());
        m.put("/mapi/debris_collection/join_detail", this::detail);
        m.put("/mapi/debris_collection/join", this::join);
        m.put("/mapi/debrid/charging", this::charge);
        m.put("/mapi/debrid/mining", this::mine);
        m.put("/mapi/debristask/do_task", this::doTask);
        m.put("/mapi/debristask/receive_task_reward", this::claimTask);
        m.put("/mapi/debris_collection/exchange", this::exchange);
        m.put("/mapi/debris_collection/close_activity", this::close);
        m.put("/mapi/debris_collection/make_up", this::makeUp);
        m.put("/mapi/debris_collection/submit_award_info", this::submitAward);
        m.put("/mapi/debrid/reward_list", r -> rewardList());
    }

    private Object activities() {
        List<Object> list = new ArrayList<>();
        for (State.Activity a : s.activities.values()) {
            list.add(Json.obj("id", a.id, "color", a.color, "title", a.title, "headImgUrl", State.img("event-" + a.id + "-head"),
                    "smallImgUrl", State.img("event-" + a.id), "shareImgUrl", State.img("event-" + a.id + "-share")));
        }
        return list;
    }

    /** The caller's participation; a collecting one past its end time has failed (3). */
    private State.Participation current(State.User u) {
        State.Participation p = u.part;
        if (p != null && p.status == 1 && s.now().isAfter(p.endTime)) {
            p.status = 3;
        }
        return p;
    }

    /** The collecting participation named by the request, checked against the caller's. */
    private State.Participation active(Req r, State.User u, String joinKey) {
        State.Participation p = current(u);
        String collection = r.str("debrisCollectionId");
        if (p == null || !p.joinId.equals(r.need(joinKey))
                || collection != null && !collection.equals(p.activity.id)) {
            throw new ApiError(ApiError.NOT_FOUND, "No such event participation");
        }
        if (p.status != 1) {
            throw new ApiError(ApiError.REFUSED, p.status == 3 ? "The event has ended" : "The set is complete");
        }
        return p;
    }

    private int taskStatus(State.User u, String task, int limit) {
        if (u.daily(s, "debris." + task + ".claimed") > 0) {
            return 2;
        }
        return u.daily(s, "debris." + task) >= limit ? 1 : 0;
    }

    /** Friends who registered with the caller's invite code. */
    private int invited(State.User u) {
        int n = 0;
        for (State.User other : s.users) {
            if (u.accountId.equals(other.inviterAccountId)) {
                n++;
            }
        }
        return n;
    }

    /** The invite reward: 1 once invitationNum friends came, 2 once a fragment was donated for it. */
    private int inviteStatus(State.User u, State.Participation p) {
        return p.donated ? 2 : invited(u) >= p.activity.invitationNum ? 1 : 0;
    }

    /** The sign task counts today's sign-in (done: limit 0 is reached, not done: limit 1 is not). */
    private int signLimit(State.User u) {
        return u.signedToday(s) ? 0 : 1;
    }

    private Object detail(Req r) {
        State.User u = r.user();
        State.Participation p = current(u);
        if (p == null) {
            return Json.obj("status", 0);
        }
        State.Activity a = p.activity;
        List<Object> debris = new ArrayList<>();
        for (int id = 1; id <= 9; id++) {
            debris.add(Json.obj("rewardId", id, "num", p.debris[id]));
        }
        Map<String, Object> info = Json.obj("color", a.color, "title", a.title, "headImgUrl", State.img("event-" + a.id + "-head"),
                "smallImgUrl", State.img("event-" + a.id), "shareImgUrl", State.img("event-" + a.id + "-share"),
                "invitationNum", a.invitationNum, "universalCardVedioNum", a.universalCardVedioNum,
                "cardGroupNum", a.cardGroupNum, "shareTaskReward", a.shareTaskReward, "signReward", a.signReward,
                "vedioTaskReward", a.vedioTaskReward, "shareNum", a.shareNum, "vedioNum", a.vedioNum,
                "miningLimitNum", a.miningLimitNum, "activityDuration", a.durationHours);
        long left = Math.max(0, Duration.between(s.now(), p.endTime).getSeconds());
        return Json.obj("status", p.status, "debriJoinId", p.joinId, "debriCollectionId", a.id,
                "hasShareNum", u.daily(s, "debris.share"), "hasViewVedioNum", u.daily(s, "debris.video"),
                "endTime", p.endTime.format(State.TIME), "isWindow", p.status == 3 ? 1 : 0,
                "isFirstVideo", u.daily(s, "debris.video") == 0 ? 1 : 0,
                "isFirstShare", u.daily(s, "debris.share") == 0 ? 1 : 0,
                "isFirstSign", u.daily(s, "debris.sign.claimed") == 0 ? 1 : 0,
                "universalCardExchangeStatus", p.universalCards > 0 ? 1 : 0, "shareUserStatus", inviteStatus(u, p),
                "shareTaskRewardStatus", taskStatus(u, "share", a.shareNum),
                "vedioTaskRewardStatus", taskStatus(u, "video", a.vedioNum),
                "signTaskRewardStatus", taskStatus(u, "sign", signLimit(u)), "hasMiningTimes", u.daily(s, "debris.mining"),
                "hasChargeNum", p.chargeNum, "universalCardRate", String.valueOf(p.rate), "exchangeStatus", 0,
                "closeStatus", 0, "expireTime", (int) left, "hasShareUserNum", invited(u), "activityInfoVo", info,
                "debridDetailVoList", debris);
    }

    /** Adds one random fragment (1..9) and describes it for the reward window. */
    private Map<String, Object> addFragment(State.Participation p) {
        int id = 1 + s.random.nextInt(9);
        p.debris[id]++;
        State.Activity a = p.activity;
        return Json.obj("cardGroupNum", a.cardGroupNum, "cardName", a.title + " fragment " + id, "number", id,
                "rewardType", 7, "smallImgUrl", State.img("fragment-" + id), "title", a.title);
    }

    private Object join(Req r) {
        State.User u = r.user();
        State.Activity a = s.activities.get(r.need("debrisCollectionId"));
        if (a == null) {
            throw new ApiError(ApiError.NOT_FOUND, "No such event");
        }
        State.Participation old = current(u);
        if (old != null && (old.status == 1 || old.status == 4)) {
            throw new ApiError(ApiError.REFUSED, "You are in an event already");
        }
        State.Participation p = new State.Participation();
        p.joinId = String.valueOf(s.nextId());
        p.activity = a;
        p.endTime = s.now().plusHours(a.durationHours);
        u.part = p;
        return addFragment(p);
    }

    /** Each charge fills the universal card by a third; a full card waits to be used. */
    private Object charge(Req r) {
        r.requireSign();
        State.User u = r.user();
        State.Participation p = active(r, u, "joinCollectionId");
        if (p.universalCards > 0) {
            throw new ApiError(ApiError.REFUSED, "Use your universal card first");
        }
        p.chargeNum++;
        addCharge(p);
        return Json.obj("universalCardRate", String.valueOf(p.rate));
    }

    private static void addCharge(State.Participation p) {
        p.rate = Math.min(100, p.rate + CHARGE_STEP);
        if (p.rate >= 100) {
            p.universalCards = 1;
        }
    }

    private Object mine(Req r) {
        r.requireSign();
        State.User u = r.user();
        State.Participation p = active(r, u, "joinCollectionId");
        if (u.daily(s, "debris.mining") >= p.activity.miningLimitNum) {
            throw new ApiError(ApiError.REFUSED, "No more mining today");
        }
        u.addDaily(s, "debris.mining", 1);
        return addFragment(p);
    }

    /** taskType 1 share, 2 video; 3 (sign) can only be received, not reported. */
    private static String taskName(int type, boolean withSign) {
        if (type == 1 || type == 2) {
            return type == 1 ? "share" : "video";
        }
        if (type == 3 && withSign) {
            return "sign";
        }
        throw new ApiError(ApiError.BAD_PARAM, "Unknown taskType: " + type);
    }

    private Object doTask(Req r) {
        r.requireSign();
        State.User u = r.user();
        String task = taskName(r.needInt("taskType"), false);
        State.Participation p = active(r, u, "debrisJoinId");
        int limit = task.equals("share") ? p.activity.shareNum : p.activity.vedioNum;
        if (taskStatus(u, task, limit) != 0) {
            throw new ApiError(ApiError.REFUSED, "This task is done for today");
        }
        u.addDaily(s, "debris." + task, 1);
        return Json.obj("taskType", task, "num", u.daily(s, "debris." + task));
    }

    private Object claimTask(Req r) {
        State.User u = r.user();
        String task = taskName(r.needInt("taskType"), true);
        State.Participation p = active(r, u, "debrisJoinId");
        State.Activity a = p.activity;
        int limit = task.equals("share") ? a.shareNum : task.equals("video") ? a.vedioNum : signLimit(u);
        if (taskStatus(u, task, limit) != 1) {
            throw new ApiError(ApiError.REFUSED, "Nothing to receive for this task");
        }
        u.addDaily(s, "debris." + task + ".claimed", 1);
        int n = task.equals("share") ? a.shareTaskReward : task.equals("video") ? a.vedioTaskReward : a.signReward;
        Map<String, Object> window = null;
        for (int i = 0; i < n; i++) {
            window = addFragment(p);
        }
        return window;
    }

    /** mark 1: the universal card becomes the chosen fragment; mark 2: a fragment is given up to charge the card. */
    private Object exchange(Req r) {
        State.User u = r.user();
        State.Participation p = active(r, u, "debrisJoinId");
        int id = r.needInt("rewardId");
        int mark = r.needInt("mark");
        if (id < 1 || id > 9) {
            throw new ApiError(ApiError.BAD_PARAM, "rewardId must be 1..9");
        }
        if (mark == 1) {
            if (p.universalCards <= 0) {
                throw new ApiError(ApiError.REFUSED, "You have no universal card");
            }
            p.universalCards--;
            p.rate = 0;
            p.debris[id]++;
        } else if (mark == 2) {
            if (p.debris[id] <= 0 || p.universalCards > 0) {
                throw new ApiError(ApiError.REFUSED, p.debris[id] <= 0 ? "You have no such fragment"
                        : "Use your universal card first");
            }
            p.debris[id]--;
            p.donated = true;
            addCharge(p);
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "mark must be 1 or 2");
        }
        return Json.obj("rewardId", id, "num", p.debris[id], "universalCardRate", String.valueOf(p.rate));
    }

    private Object close(Req r) {
        State.User u = r.user();
        State.Participation p = current(u);
        if (p == null || !p.joinId.equals(r.need("debrisJoinId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "No such event participation");
        }
        u.part = null;
        return null;
    }

    /** Spends a full set (cardGroupNum of each fragment); the prize then waits for an e-mail (4). */
    private Object makeUp(Req r) {
        State.User u = r.user();
        State.Participation p = active(r, u, "joinCollectionId");
        for (int id = 1; id <= 9; id++) {
            if (p.debris[id] < p.activity.cardGroupNum) {
                throw new ApiError(ApiError.REFUSED, "Fragment " + id + " is missing");
            }
        }
        for (int id = 1; id <= 9; id++) {
            p.debris[id] -= p.activity.cardGroupNum;
        }
        p.status = 4;
        return Json.obj("joinCollectionId", p.joinId, "status", p.status);
    }

    private Object submitAward(Req r) {
        State.User u = r.user();
        State.Participation p = current(u);
        if (p == null || !p.joinId.equals(r.need("joinCollectionId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "No such event participation");
        }
        String email = r.need("email");
        if (!AccountApi.EMAIL.matcher(email).matches()) {
            throw new ApiError(ApiError.BAD_PARAM, "The e-mail address is not valid");
        }
        if (p.status != 4) {
            throw new ApiError(ApiError.REFUSED, "The set is not complete");
        }
        p.email = email;
        p.status = 2;
        s.synthesisNews.add(new String[] {p.activity.title, email.substring(0, Math.min(2, email.indexOf('@')))
                + "***" + email.substring(email.indexOf('@'))});
        return Json.obj("email", s.supportEmail);
    }

    private Object rewardList() {
        List<Object> list = new ArrayList<>();
        for (String[] item : CardApi.latest(s.synthesisNews, 10)) {
            list.add(Json.obj("activityName", item[0], "phone", item[1]));
        }
        return list;
    }
}
