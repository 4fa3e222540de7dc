package app.card.flow;

import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.event.CardsReadedEvent;
import cn.talrolor.common.data.event.CombindRecordsEvent;
import cn.talrolor.common.data.event.CommitDataSuccessEvent;
import cn.talrolor.common.data.event.GuideOverEvent;
import cn.talrolor.common.data.event.GuideStep5Event;
import cn.talrolor.common.data.event.MineTabUnreadEvent;
import cn.talrolor.common.data.event.NormalCallEvent;
import cn.talrolor.common.data.event.SchemeEvent;
import cn.talrolor.common.data.event.SignInEvent;
import cn.talrolor.common.data.event.SuperCallEvent;
import cn.talrolor.common.data.event.Switch2SuperCallTabEvent;
import cn.talrolor.common.data.event.TaskRefreshEvent;
import cn.talrolor.common.data.event.UnSubmitDataEvent;
import cn.talrolor.common.data.event.UserDataEvent;
import cn.talrolor.common.data.event.UserUIEvent;

/**
 * Each method posts a fresh event instance through f.a.a.c_2.c().l, with no fields beyond those
 * set here.
 */
public class ActionReporter {
    public static void postCardsEvent() {
        f.a.a.c_2.c().l(new CardsEvent());
        // A cards event is always followed by a user-data event, so user-data listeners also react
        // to card changes.
        postUserDataEvent();
    }

    public static void postCardsReadedEvent() {
        f.a.a.c_2.c().l(new CardsReadedEvent());
    }

    public static void postCombineRecordsEvent() {
        f.a.a.c_2.c().l(new CombindRecordsEvent());
    }

    public static void postCommitDataSuccessEvent() {
        f.a.a.c_2.c().l(new CommitDataSuccessEvent());
    }

    public static void postGuideStep5Event() {
        f.a.a.c_2.c().l(new GuideStep5Event());
    }

    public static void postGuideOverEvent() {
        f.a.a.c_2.c().l(new GuideOverEvent());
    }

    /**
     * Read and unread share one event type; isUnread false marks the tab as read.
     */
    public static void postMineTabReadEvent() {
        MineTabUnreadEvent mineTabUnreadEvent = new MineTabUnreadEvent();
        mineTabUnreadEvent.isUnread = false;
        f.a.a.c_2.c().l(mineTabUnreadEvent);
    }

    /**
     * Same event as the read case, with isUnread set to true.
     */
    public static void postMineTabUnreadEvent() {
        MineTabUnreadEvent mineTabUnreadEvent = new MineTabUnreadEvent();
        mineTabUnreadEvent.isUnread = true;
        f.a.a.c_2.c().l(mineTabUnreadEvent);
    }

    public static void postNormalCallEvent() {
        f.a.a.c_2.c().l(new NormalCallEvent());
    }

    public static void postSchemeEvent(String str) {
        SchemeEvent schemeEvent = new SchemeEvent();
        // Passed through as given, including null or empty.
        schemeEvent.scheme = str;
        f.a.a.c_2.c().l(schemeEvent);
    }

    public static void postSignInEvent() {
        f.a.a.c_2.c().l(new SignInEvent());
    }

    public static void postSuperCallEvent() {
        f.a.a.c_2.c().l(new SuperCallEvent());
    }

    public static void postSwitchSuperCallTabEvent() {
        f.a.a.c_2.c().l(new Switch2SuperCallTabEvent());
    }

    public static void postTaskRefreshEvent() {
        f.a.a.c_2.c().l(new TaskRefreshEvent());
    }

    public static void postUnSubmitDataEvent() {
        f.a.a.c_2.c().l(new UnSubmitDataEvent());
    }

    public static void postUserDataEvent() {
        f.a.a.c_2.c().l(new UserDataEvent());
    }

    public static void postUserUIEvent() {
        f.a.a.c_2.c().l(new UserUIEvent());
    }
}
