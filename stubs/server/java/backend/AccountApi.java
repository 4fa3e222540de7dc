// Backend stand-in for the tests and the start command (not the real server): start-up config,
// session and profile, Facebook binding, friends, feedback and the ad policy log.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

final class AccountApi {

    static final Pattern EMAIL = Pattern.compile("[^@\\s]{1,64}@[^@\\s]+\\.[A-Za-z]{2,}");

    private final State s;

    AccountApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Function<Req, Object>> m) {
        m.put("/mapi/global/get_global_info", this::globalInfo);
        m.put("/mapi/global/record_last_startup_time", this::startup);
        m.put("/mapi/global/sendShearPlateMsg", this::clipboard);
        m.put("/mapi/global/get_channel_info", this::channel);
        m.put("/mapi/sys_audit_config/getAuditConfig",
                r -> Json.obj("auditStatus", s.auditStatus, "versionNumber", s.auditVersion));
        m.put("/mapi/sys_audit_config/advert_cooling_config", r -> Json.obj(
                "advertCoolingTime", s.advertCoolingTime, "incentiveVideoCoolingTime", s.incentiveVideoCoolingTime));
        m.put("/mapi/sys_audit_config/getEmail", r -> Json.obj("email", s.supportEmail));
        m.put("/mapi/session/register", this::register);
        m.put("/mapi/userinfo/get_use_info", r -> userDto(r.user()));
        m.put("/mapi/userinfo/edit_info", this::editInfo);
        m.put("/mapi/facebook/facebook_binding", this::bindFacebook);
        m.put("/mapi/userinfo/select_friend_list", this::friends);
        m.put("/mapi/feedback/select_feedback_type", r -> feedbackTypes());
        m.put("/mapi/feedback/add_feedback", this::addFeedback);
        m.put("/mapi/advert/operate_policy_log", this::adLog);
    }

    Map<String, Object> userDto(State.User u) {
        int held = 0;
        for (int n : u.cards.values()) {
            held += n;
        }
        State.PrizeLog signLog = u.signLogId == null ? null : s.prizeLogs.get(u.signLogId);
        boolean doubledToday = signLog != null && signLog.doubled && signLog.date.equals(s.today());
        return Json.obj("accountId", u.accountId, "accountCode", u.accountCode, "gender", 0,
                "nickname", u.nickname, "headAvatar", State.img("avatar"), "isRegister", 1,
                "inviterAccountId", u.inviterAccountId, "exclusiveInviteCode", u.inviteCode,
                "luckNum", String.valueOf(u.luck), "accessChannelCode", u.device.get("channel"),
                "facebookName", u.facebookName, "registerTime", u.registerTime,
                "isFirstSign", u.signDates.isEmpty() ? 1 : 0, "isSignToday", u.signedToday(s) ? 1 : 0,
                "isSignBouble", doubledToday ? 1 : 0, "myCardpack", String.valueOf(held), "signDay", u.signDay(s));
    }

    private Object register(Req r) {
        String device = r.deviceKey();
        if (device.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "The device headers are missing");
        }
        State.User u = s.byDevice.get(device);
        if (u == null) {
            u = s.newUser(device, r.str("inviteCode"));
        }
        s.newSession(u);
        u.device.put("channel", r.header("access_channel_code"));
        u.device.put("country", r.str("country"));
        u.device.put("timeZone", r.str("timeZone"));
        // the session cookie: the app's cookie jar keeps it and sends it back
        return new BackendServer.Reply(userDto(u), "success", "token=" + u.accountCode + "; Path=/");
    }

    /** Sent on every start, also before registration: kept on the caller when it is known. */
    private Object startup(Req r) {
        State.User u = r.userOrNull();
        if (u == null) {
            return null;
        }
        for (String key : new String[] {"accessWay", "clientIp", "language", "macAddress", "phoneType", "timeZone"}) {
            u.device.put(key, r.str(key));
        }
        u.device.put("lastStartupTime", s.nowText());
        return userDto(u);
    }

    /** The "#register|X#" clipboard report: X is taken as an invite code when it names another user. */
    private Object clipboard(Req r) {
        r.requireSign();
        State.User u = r.user();
        String key = r.need("key");
        if (!"register".equals(key)) {
            throw new ApiError(ApiError.BAD_PARAM, "Unknown key: " + key);
        }
        String msg = r.need("msg");
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("accountCode", u.accountCode);
        entry.put("msg", msg);
        entry.put("detail", r.str("detail"));
        entry.put("invited", String.valueOf(s.setInviter(u, msg)));
        s.clipboardLogs.add(entry);
        return null;
    }

    private Object channel(Req r) {
        String code = r.header("access_channel_code");
        String[] channel = s.channels.get(code.isEmpty() ? "official" : code);
        if (channel == null) {
            throw new ApiError(ApiError.NOT_FOUND, "Unknown channel: " + code);
        }
        return Json.obj("adBlockingVersion", "1", "adChannelSchemeId", 0, "adPolicyId", channel[2],
                "channelCode", channel[0], "channelTitle", channel[1], "excitationSwitch", 1, "isSensitive", 0);
    }

    private Object globalInfo(Req r) {
        List<Object> sites = new ArrayList<>();
        sites.add(Json.obj("pic", State.img("site-dice"), "id", "1", "startTime", "", "endTime", "", "openType", 1,
                "adSiteId", 1, "h5Url", "", "jumpSiteType", 1, "title", "Roll the dice"));
        sites.add(Json.obj("pic", State.img("site-event"), "id", "2", "startTime", "", "endTime", "", "openType", 3,
                "adSiteId", 2, "h5Url", State.page("event"), "jumpSiteType", 0, "title", "This week's event"));
        sites.addAll(s.resourceSites);
        // the Treasure tab's header: three tiles (site 6) and a strip (site 7) opening native pages
        String[][] treasure = {{"6", "2", "Lucky wheel"}, {"6", "1", "Dice ring"}, {"6", "3", "Invite friends"},
                {"7", "3", "Bring a friend"}, {"7", "2", "Spin to win"}};
        for (int i = 0; i < treasure.length; i++) {
            sites.add(Json.obj("pic", State.img("site-" + (i + 3)), "id", String.valueOf(i + 3), "startTime", "",
                    "endTime", "", "openType", 1, "adSiteId", Integer.parseInt(treasure[i][0]), "h5Url", "",
                    "jumpSiteType", Integer.parseInt(treasure[i][1]), "title", treasure[i][2]));
        }
        return Json.obj(
                "h5PageUrlVo", Json.obj("askCard", State.page("ask-card"), "registerAgreementUrl", State.page("agreement"),
                        "projectUrl", State.page("exchange"), "giveCard", State.page("give-card"),
                        "ruleNineColorGrid", State.page("rule-dice"), "ruleBigTurntableUrl", State.page("rule-wheel"),
                        "ruleCallUrl", State.page("rule-call"), "inviteFriendUrl", State.page("invite"),
                        "yssmUrl", State.page("privacy"), "aboutUsUrl", State.page("about"),
                        "service", State.page("service"), "configFileUrl", H5Site.CONFIG_URL),
                "shareInfo", Json.obj("shareUrl", State.page("invite"), "shareTitle", "Collect cards, win prizes",
                        "shareDesc", "Draw cards every day and compose them into prizes.",
                        "shareImageUrl", State.img("share")),
                "isSensitiveChannel", 0, "newComerTime", 0, "hiddenList", new ArrayList<>(),
                "versionInfo", Json.obj("url", State.H5 + "/download/app-" + s.appVersion + ".apk",
                        "version", s.appVersion, "versionDesc", "Version " + s.appVersion, "needForceUpdate", s.forceUpdate),
                "shareListVo", Json.obj("inviteFriend", "Join me and collect cards:", "askForCard",
                        "Please send me this card:", "shareTask", "Come and play with me:", "sendCard", "I sent you a card:"),
                "excitationSwitch", 1, "openAdDisplayTime", 5, "resourceSiteListVoList", sites,
                "lucyIcon", State.img("lucy"));
    }

    private Object editInfo(Req r) {
        State.User u = r.user();
        String nickname = r.need("nickname");
        if (nickname.length() > 20) {
            throw new ApiError(ApiError.BAD_PARAM, "The nickname is longer than 20 characters");
        }
        u.nickname = nickname;
        return null;
    }

    /** Binds the token to the caller; the name sent back in msg is made from the token. */
    private Object bindFacebook(Req r) {
        State.User u = r.user();
        String token = r.need("accessToken");
        for (State.User other : s.users) {
            if (other != u && token.equals(other.facebookToken)) {
                throw new ApiError(ApiError.REFUSED, "This Facebook account is bound to another user");
            }
        }
        u.facebookToken = token;
        u.facebookName = "FB-" + Req.expectedSign("", token).substring(0, 6);
        s.progress(u, "bing_facebook");
        return new BackendServer.Reply(null, u.facebookName);
    }

    private Object friends(Req r) {
        State.User u = r.user();
        List<Object> list = new ArrayList<>();
        for (State.User other : s.users) {
            if (u.accountId.equals(other.inviterAccountId)) {
                list.add(Json.obj("headAvatar", State.img("avatar"), "nickname", other.nickname));
            }
        }
        return r.page(list);
    }

    private Object feedbackTypes() {
        List<Object> list = new ArrayList<>();
        for (String[] type : s.feedbackTypes) {
            list.add(Json.obj("id", type[0], "name", type[1]));
        }
        return list;
    }

    private Object addFeedback(Req r) {
        State.User u = r.user();
        String content = r.need("content");
        String type = r.need("categoryId");
        String email = r.str("email");
        if (content.length() > 500) {
            throw new ApiError(ApiError.BAD_PARAM, "The feedback is longer than 500 characters");
        }
        if (email != null && !EMAIL.matcher(email).matches()) {
            throw new ApiError(ApiError.BAD_PARAM, "The e-mail address is not valid");
        }
        boolean known = false;
        for (String[] t : s.feedbackTypes) {
            known |= t[0].equals(type);
        }
        if (!known) {
            throw new ApiError(ApiError.NOT_FOUND, "No such feedback type: " + type);
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("accountCode", u.accountCode);
        entry.put("content", content);
        entry.put("email", email);
        entry.put("categoryId", type);
        entry.put("createTime", s.nowText());
        s.feedback.add(entry);
        return null;
    }

    /** Stores what the app logged about an ad; the caller need not be known. */
    private Object adLog(Req r) {
        String action = r.need("action");
        Map<String, String> entry = new LinkedHashMap<>();
        for (String key : new String[] {"adType", "adKey", "leagueType", "userId", "action", "channelCode",
                "accountId", "versionCode", "registerTime"}) {
            entry.put(key, r.str(key));
        }
        if (!action.matches("[1-5]")) {
            throw new ApiError(ApiError.BAD_PARAM, "Unknown action: " + action);
        }
        entry.put("time", s.nowText());
        s.adLogs.add(entry);
        return null;
    }
}
