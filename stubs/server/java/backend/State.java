// Backend stand-in for the tests and the start command (not the real server): everything it
// knows, in memory: the seed catalogue made at start, the users and what they did.
package backend;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class State {

    static final String H5 = "http://h5.example";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter ISO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    // object types of prizes and rewards, as the app reads them
    static final int NONE = 0, SUPER_CARD = 1, NORMAL_CARD = 2, SUPER_CALLS = 3, NORMAL_CALLS = 4, LUCK = 5, CARD = 6;

    Duration clockOffset = Duration.ZERO;
    Random random = new Random(7);
    private int nextId = 1000;
    private int nextAccount = 10001;

    // seed catalogue
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final List<String[]> categories = new ArrayList<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<String[]> hotSearches = new ArrayList<>();
    final List<TaskDef> tasks = new ArrayList<>();
    final List<Prize> signPrizes = new ArrayList<>();
    final List<Prize> wheelPrizes = new ArrayList<>();
    final List<Prize> dicePrizes = new ArrayList<>();
    final Map<String, Activity> activities = new LinkedHashMap<>();
    final List<String[]> feedbackTypes = new ArrayList<>();
    final List<Object> resourceSites = new ArrayList<>();
    final Map<String, String[]> channels = new LinkedHashMap<>();

    // users and what they did
    final List<User> users = new ArrayList<>();
    final Map<String, User> byCode = new HashMap<>();
    final Map<String, User> byDevice = new HashMap<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final Map<String, MakeUp> makeUps = new LinkedHashMap<>();
    final Map<Integer, PrizeLog> prizeLogs = new HashMap<>();
    final List<String> drawNews = new ArrayList<>();
    final List<String[]> askNews = new ArrayList<>();
    final List<String[]> composeNews = new ArrayList<>();
    final List<String[]> synthesisNews = new ArrayList<>();
    final List<Map<String, String>> adLogs = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> clipboardLogs = new ArrayList<>();
    final Map<String, Integer> goodsClicks = new HashMap<>();

    // switches
    int auditStatus = 0;
    String auditVersion = "8";
    int advertCoolingTime = 30;
    int incentiveVideoCoolingTime = 10;
    String supportEmail = "support@api.example";
    int appVersion = 8;
    int forceUpdate = 0;

    State() {
        String[] names = {"Dragon", "Phoenix", "Tiger", "Tortoise", "Qilin", "Crane", "Koi", "Panda", "Lotus"};
        for (int i = 0; i < names.length; i++) {
            cards.put(i + 1, new Card(i + 1, names[i], 0, 20 - i, i + 1));
        }
        cards.put(10, new Card(10, "Golden Summon", 1, 2, 10));

        categories.add(new String[] {"1", "Gadgets"});
        categories.add(new String[] {"2", "Gift cards"});
        categories.add(new String[] {"3", "Home"});
        addGoods("1", "1", "Wireless earbuds", 1, 3, 0, 1, 1, 50, 1);
        addGoods("2", "1", "Smart watch", 2, 5, 0, 2, 1, 100, 1);
        addGoods("3", "2", "Gift card 10", 3, 2, 0, 2, 2, 100, 0);
        addGoods("4", "2", "Gift card 50", 10, 1, 0, 2, 3, 100, 1);
        addGoods("5", "3", "Desk lamp", 4, 2, 0, 2, 1, 100, 0);
        addGoods("6", "3", "Lucky mug", 0, 0, 30, 2, 1, 100, 0);
        hotSearches.add(new String[] {"1", "Gift card"});
        hotSearches.add(new String[] {"2", "Watch"});
        hotSearches.add(new String[] {"3", "Lamp"});

        tasks.add(new TaskDef(1, "sign_task", "Daily sign-in", 1, LUCK, 10, 0, true, false));
        tasks.add(new TaskDef(2, "daily_call", "Call 3 times", 3, NORMAL_CALLS, 2, 0, true, false));
        tasks.add(new TaskDef(3, "daily_share", "Share with friends", 3, NORMAL_CARD, 1, 5, true, true));
        tasks.add(new TaskDef(4, "daily_zhuanpan", "Spin the lucky wheel", 1, SUPER_CALLS, 1, 0, true, false));
        tasks.add(new TaskDef(5, "daily_color_grid", "Roll the dice", 1, LUCK, 5, 0, true, false));
        tasks.add(new TaskDef(6, "watch_video", "Watch a video", 5, NORMAL_CALLS, 1, 0, true, true));
        tasks.add(new TaskDef(7, "make_up_goods", "Compose a prize", 1, LUCK, 20, 0, true, false));
        tasks.add(new TaskDef(8, "invite_friend", "Invite a friend", 1, SUPER_CARD, 1, 10, false, false));
        tasks.add(new TaskDef(9, "bing_facebook", "Bind Facebook", 1, LUCK, 50, 0, false, false));

        signPrizes.add(new Prize(101, "5 luck", LUCK, 5, 0, 1, 0));
        signPrizes.add(new Prize(102, "1 call", NORMAL_CALLS, 1, 0, 1, 0));
        signPrizes.add(new Prize(103, "Tiger card", NORMAL_CARD, 1, 3, 0, 0));
        signPrizes.add(new Prize(104, "10 luck", LUCK, 10, 0, 1, 0));
        signPrizes.add(new Prize(105, "1 super call", SUPER_CALLS, 1, 0, 0, 0));
        signPrizes.add(new Prize(106, "2 calls", NORMAL_CALLS, 2, 0, 1, 0));
        signPrizes.add(new Prize(107, "Golden Summon", SUPER_CARD, 1, 10, 0, 0));

        wheelPrizes.add(new Prize(201, "Thanks", NONE, 0, 0, 0, 20));
        wheelPrizes.add(new Prize(202, "3 luck", LUCK, 3, 0, 0, 25));
        wheelPrizes.add(new Prize(203, "1 call", NORMAL_CALLS, 1, 0, 0, 15));
        wheelPrizes.add(new Prize(204, "A card", CARD, 1, 0, 0, 15));
        wheelPrizes.add(new Prize(205, "10 luck", LUCK, 10, 0, 0, 10));
        wheelPrizes.add(new Prize(206, "2 calls", NORMAL_CALLS, 2, 0, 0, 8));
        wheelPrizes.add(new Prize(207, "1 super call", SUPER_CALLS, 1, 0, 0, 5));
        wheelPrizes.add(new Prize(208, "Golden Summon", SUPER_CARD, 1, 10, 0, 2));

        for (int i = 1; i <= 18; i++) {
            int type = i % 6 == 0 ? NORMAL_CALLS : i % 4 == 0 ? CARD : LUCK;
            int value = type == LUCK ? i % 5 + 1 : 1;
            String name = type == LUCK ? value + " luck" : type == CARD ? "A card" : "1 call";
            dicePrizes.add(new Prize(300 + i, name, type, value, 0, 0, 0));
        }

        activities.put("1", new Activity("1", "Phone", "#FF8A00", 1, 5));
        activities.put("2", new Activity("2", "Tablet", "#2F80ED", 2, 8));

        feedbackTypes.add(new String[] {"1", "Bug"});
        feedbackTypes.add(new String[] {"2", "Suggestion"});
        feedbackTypes.add(new String[] {"3", "Prize not received"});
        channels.put("official", new String[] {"official", "Official", "P1"});
    }

    private void addGoods(String id, String category, String name, int cardId, int cardNum, int luckNum,
                          int probabilityType, int exchangeType, int probability, int exchangeLimit) {
        goods.put(id, new Goods(id, category, name, cardId, cardNum, luckNum, probabilityType, exchangeType,
                probability, exchangeLimit));
    }

    // ---- time, ids, random ----

    LocalDateTime now() {
        return LocalDateTime.now(Clock.offset(Clock.systemDefaultZone(), clockOffset));
    }

    LocalDate today() {
        return now().toLocalDate();
    }

    String nowText() {
        return now().format(TIME);
    }

    int nextId() {
        return ++nextId;
    }

    <T extends Weighted> T pick(List<T> list) {
        int total = 0;
        for (T item : list) {
            total += item.weight();
        }
        int roll = random.nextInt(Math.max(1, total));
        for (T item : list) {
            roll -= item.weight();
            if (roll < 0) {
                return item;
            }
        }
        return list.get(list.size() - 1);
    }

    static String img(String name) {
        return H5 + "/img/" + name + ".png";
    }

    static String page(String name) {
        return H5 + "/pages/" + name + ".html";
    }

    // ---- users ----

    User newUser(String deviceId, String inviteCode) {
        User u = new User();
        u.accountId = String.valueOf(nextAccount++);
        u.deviceId = deviceId;
        u.nickname = "Player" + u.accountId;
        u.registerTime = nowText();
        u.inviteCode = Long.toString(Long.parseLong(u.accountId) * 7919L, 36).toUpperCase();
        u.strength = 50;
        u.strengthBase = now();
        users.add(u);
        byDevice.put(deviceId, u);
        if (inviteCode != null) {
            setInviter(u, inviteCode);
        }
        return u;
    }

    /** Gives the user a fresh account code; the old one stops working. */
    String newSession(User u) {
        if (u.accountCode != null) {
            byCode.remove(u.accountCode);
        }
        u.accountCode = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        byCode.put(u.accountCode, u);
        return u.accountCode;
    }

    boolean setInviter(User u, String inviteCode) {
        if (u.inviterAccountId != null) {
            return false;
        }
        for (User other : users) {
            if (other != u && other.inviteCode.equalsIgnoreCase(inviteCode)) {
                u.inviterAccountId = other.accountId;
                progress(other, "invite_friend");
                return true;
            }
        }
        return false;
    }

    User byAccountId(String accountId) {
        for (User u : users) {
            if (u.accountId.equals(accountId)) {
                return u;
            }
        }
        return null;
    }

    Card card(String id) {
        Card card = null;
        try {
            card = cards.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not a card id
        }
        if (card == null) {
            throw new ApiError(ApiError.NOT_FOUND, "No such card: " + id);
        }
        return card;
    }

    Card randomNormalCard() {
        List<Card> normal = new ArrayList<>();
        for (Card c : cards.values()) {
            if (c.type == 0) {
                normal.add(c);
            }
        }
        return pick(normal);
    }

    /** Grants a reward; returns the card given for card types (a random normal one when cardId is 0). */
    Card grant(User u, int objectType, int amount, int cardId) {
        switch (objectType) {
            case SUPER_CARD:
            case NORMAL_CARD:
            case CARD:
                Card card = cardId > 0 ? cards.get(cardId) : randomNormalCard();
                u.cards.merge(card.id, amount, Integer::sum);
                return card;
            case SUPER_CALLS:
                u.superCalls += amount;
                return null;
            case NORMAL_CALLS:
                u.extraCalls += amount;
                return null;
            case LUCK:
                u.luck += amount;
                return null;
            default:
                return null;
        }
    }

    PrizeLog logPrize(User u, Prize prize, String source) {
        PrizeLog log = new PrizeLog();
        log.id = nextId();
        log.accountId = u.accountId;
        log.prize = prize;
        log.source = source;
        log.date = today();
        log.card = grant(u, prize.objectType, prize.value, prize.cardId);
        prizeLogs.put(log.id, log);
        return log;
    }

    // ---- tasks ----

    TaskState taskState(User u, TaskDef def) {
        String key = def.id + "@" + (def.daily ? today().toString() : "once");
        return u.taskStates.computeIfAbsent(key, k -> new TaskState());
    }

    /** Counts one step of the user's task with this keyId (when it is not complete yet). */
    void progress(User u, String keyId) {
        for (TaskDef def : tasks) {
            if (def.keyId.equals(keyId)) {
                step(u, def);
            }
        }
    }

    /** One step; a stepped task grants its reward per step, the others wait to be claimed. */
    TaskState step(User u, TaskDef def) {
        TaskState st = taskState(u, def);
        if (st.num >= def.limit) {
            return st;
        }
        st.num++;
        if (def.stepped) {
            st.lastCard = grant(u, def.rewardType, def.amount, def.cardId);
        }
        if (st.num >= def.limit) {
            st.completeId = String.valueOf(nextId());
            st.received = def.stepped;
        }
        return st;
    }

    // ---- entities ----

    interface Weighted {
        int weight();
    }

    static final class Card implements Weighted {
        final int id;
        final String name;
        final int type;
        final int proportion;
        final int sort;

        Card(int id, String name, int type, int proportion, int sort) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.proportion = proportion;
            this.sort = sort;
        }

        public int weight() {
            return proportion;
        }
    }

    static final class Goods {
        final String id, categoryId, name;
        final int cardId, cardNum, luckNum, probabilityType, exchangeType, probability, exchangeLimit;

        Goods(String id, String categoryId, String name, int cardId, int cardNum, int luckNum, int probabilityType,
              int exchangeType, int probability, int exchangeLimit) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
            this.cardId = cardId;
            this.cardNum = cardNum;
            this.luckNum = luckNum;
            this.probabilityType = probabilityType;
            this.exchangeType = exchangeType;
            this.probability = probability;
            this.exchangeLimit = exchangeLimit;
        }
    }

    static final class TaskDef {
        final int id, limit, rewardType, amount, cardId;
        final String keyId, title;
        final boolean daily, stepped;

        TaskDef(int id, String keyId, String title, int limit, int rewardType, int amount, int cardId, boolean daily,
                boolean stepped) {
            this.id = id;
            this.keyId = keyId;
            this.title = title;
            this.limit = limit;
            this.rewardType = rewardType;
            this.amount = amount;
            this.cardId = cardId;
            this.daily = daily;
            this.stepped = stepped;
        }
    }

    static final class TaskState {
        int num;
        String completeId;
        boolean received;
        Card lastCard;
    }

    static final class Prize implements Weighted {
        final int id, objectType, value, cardId, doubling, weight;
        final String name;

        Prize(int id, String name, int objectType, int value, int cardId, int doubling, int weight) {
            this.id = id;
            this.name = name;
            this.objectType = objectType;
            this.value = value;
            this.cardId = cardId;
            this.doubling = doubling;
            this.weight = weight;
        }

        public int weight() {
            return weight;
        }
    }

    static final class PrizeLog {
        int id;
        String accountId, source;
        Prize prize;
        LocalDate date;
        Card card;
        boolean doubled;
    }

    static final class Gift {
        String id, fromAccountId, toAccountId, createTime;
        Card card;
        LocalDateTime created;
        int status = 1;
    }

    static final class MakeUp {
        String id, accountId, email, createTime;
        Goods goods;
        int status;
    }

    static final class Activity {
        final String id, title, color;
        final int cardGroupNum, miningLimitNum;
        final int shareNum = 3, vedioNum = 3, invitationNum = 3, universalCardVedioNum = 3;
        final int shareTaskReward = 1, signReward = 1, vedioTaskReward = 1, durationHours = 72;

        Activity(String id, String title, String color, int cardGroupNum, int miningLimitNum) {
            this.id = id;
            this.title = title;
            this.color = color;
            this.cardGroupNum = cardGroupNum;
            this.miningLimitNum = miningLimitNum;
        }
    }

    /**
     * A signed "advert" request: one more of the user's daily videos on this counter, refused with
     * code 1000 once the limit is reached. Returns the user.
     */
    User videoWatched(Req r, String counter, int limit) {
        r.requireSign();
        User u = r.user();
        if (!"advert".equals(r.need("paramKey"))) {
            throw new ApiError(ApiError.BAD_PARAM, "Unknown paramKey");
        }
        if (u.daily(this, counter) >= limit) {
            throw new ApiError(ApiError.AD_LIMIT, "You have watched all videos for today");
        }
        u.addDaily(this, counter, 1);
        return u;
    }

    static final class Participation {
        String joinId, email;
        Activity activity;
        int status = 1;
        final int[] debris = new int[10];
        int rate, universalCards, chargeNum;
        boolean donated;
        LocalDateTime endTime;
    }

    static final class User {
        String accountId, accountCode, deviceId, nickname, registerTime, inviteCode, inviterAccountId;
        String facebookName, facebookToken;
        final Map<String, String> device = new LinkedHashMap<>();
        int luck, extraCalls, superCalls = 1, wheelExtra;
        final Map<Integer, Integer> cards = new TreeMap<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<LocalDate> signDates = new ArrayList<>();
        int streak;
        Integer signLogId;
        int strength, position = 1, diceProducts;
        LocalDateTime strengthBase;
        final Map<String, TaskState> taskStates = new HashMap<>();
        Participation part;
        private LocalDate dailyDate;
        private final Map<String, Integer> daily = new HashMap<>();

        int cardCount(int cardId) {
            return cards.getOrDefault(cardId, 0);
        }

        boolean takeCards(int cardId, int n) {
            if (cardCount(cardId) < n) {
                return false;
            }
            cards.put(cardId, cardCount(cardId) - n);
            return true;
        }

        /** A per-day counter; all of them start again at 0 on a new day. */
        int daily(State s, String key) {
            if (!s.today().equals(dailyDate)) {
                daily.clear();
                dailyDate = s.today();
            }
            return daily.getOrDefault(key, 0);
        }

        void addDaily(State s, String key, int n) {
            daily.put(key, daily(s, key) + n);
        }

        LocalDate lastSign() {
            return signDates.isEmpty() ? null : signDates.get(signDates.size() - 1);
        }

        boolean signedToday(State s) {
            return s.today().equals(lastSign());
        }

        /** The streak day shown: today's once signed, else the day to sign next (1 after a gap or day 7). */
        int signDay(State s) {
            if (signedToday(s)) {
                return streak;
            }
            LocalDate last = lastSign();
            return last != null && last.plusDays(1).equals(s.today()) ? streak % 7 + 1 : 1;
        }
    }
}
