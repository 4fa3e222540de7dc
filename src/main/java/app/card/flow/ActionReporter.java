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

import app.common.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method posts a fresh event instance as a sticky EventBus event, with no fields beyond those
 * set here: screens that register later still receive the latest one.
 */
public class ActionReporter {
    public static void postCardsEvent() {
        EventBus.getDefault().postSticky(new CardsEvent());
        // A cards event is always followed by a user-data event, so user-data listeners also react
        // to card changes.
        postUserDataEvent();
    }

    public static void postCardsReadedEvent() {
        EventBus.getDefault().postSticky(new CardsReadedEvent());
    }

    public static void postCombineRecordsEvent() {
        EventBus.getDefault().postSticky(new CombindRecordsEvent());
    }

    public static void postCommitDataSuccessEvent() {
        EventBus.getDefault().postSticky(new CommitDataSuccessEvent());
    }

    public static void postGuideStep5Event() {
        EventBus.getDefault().postSticky(new GuideStep5Event());
    }

    public static void postGuideOverEvent() {
        EventBus.getDefault().postSticky(new GuideOverEvent());
    }

    /**
     * Read and unread share one event type; isUnread false marks the tab as read.
     */
    public static void postMineTabReadEvent() {
        MineTabUnreadEvent mineTabUnreadEvent = new MineTabUnreadEvent();
        mineTabUnreadEvent.isUnread = false;
        EventBus.getDefault().postSticky(mineTabUnreadEvent);
    }

    /**
     * Same event as the read case, with isUnread set to true.
     */
    public static void postMineTabUnreadEvent() {
        MineTabUnreadEvent mineTabUnreadEvent = new MineTabUnreadEvent();
        mineTabUnreadEvent.isUnread = true;
        EventBus.getDefault().postSticky(mineTabUnreadEvent);
    }

    public static void postNormalCallEvent() {
        EventBus.getDefault().postSticky(new NormalCallEvent());
    }

    public static void postSchemeEvent(String scheme) {
        SchemeEvent schemeEvent = new SchemeEvent();
        // Passed through as given, including null or empty.
        schemeEvent.scheme = scheme;
        EventBus.getDefault().postSticky(schemeEvent);
    }

    public static void postSignInEvent() {
        EventBus.getDefault().postSticky(new SignInEvent());
    }

    public static void postSuperCallEvent() {
        EventBus.getDefault().postSticky(new SuperCallEvent());
    }

    public static void postSwitchSuperCallTabEvent() {
        EventBus.getDefault().postSticky(new Switch2SuperCallTabEvent());
    }

    public static void postTaskRefreshEvent() {
        EventBus.getDefault().postSticky(new TaskRefreshEvent());
    }

    public static void postUnSubmitDataEvent() {
        EventBus.getDefault().postSticky(new UnSubmitDataEvent());
    }

    public static void postUserDataEvent() {
        EventBus.getDefault().postSticky(new UserDataEvent());
    }

    public static void postUserUIEvent() {
        EventBus.getDefault().postSticky(new UserUIEvent());
    }

    // Names the screens report under. Each posts the event its subscribers react to; reports that
    // no screen reacts to are written to the log.

    /** A user is present or new cards arrived: the mine tab gets its unread mark. */
    public static void onCardsChanged() {
        postMineTabUnreadEvent();
    }

    public static void onCardPackageOpened() {
        postCardsReadedEvent();
    }

    public static void onCardTransformed() {
        postCardsEvent();
    }

    public static void onGuideFinished() {
        postGuideOverEvent();
    }

    /** The guide opened the mine tab: its last step, the card guide, comes next. */
    public static void onMineTabOpened() {
        postGuideStep5Event();
    }

    public static void onMineTabShown() {
        postMineTabReadEvent();
    }

    public static void onNicknameChanged() {
        postUserUIEvent();
    }

    public static void onSignInAvailable() {
        postMineTabUnreadEvent();
    }

    public static void notifyUnread() {
        onSignInAvailable();
    }

    public static void onSignInDone() {
        postMineTabReadEvent();
    }

    public static void reportSignInDone() {
        onSignInDone();
    }

    public static void reportSignIn() {
        postSignInEvent();
    }

    /** The luck number changed. */
    public static void reportLuckNumber() {
        postUserDataEvent();
    }

    public static void reportLuckyValue() {
        reportLuckNumber();
    }

    public static void reportNormalCall() {
        postNormalCallEvent();
    }

    public static void reportSuperCall() {
        postSuperCallEvent();
    }

    /** A card was won. */
    public static void reportCard() {
        postCardsEvent();
    }

    public static void reportTaskDone() {
        reportCard();
    }

    public static void reportCardReceived() {
        reportCard();
    }

    /** A call, a wheel draw or a passed dice ring counts toward a daily task. */
    public static void reportCall() {
        postTaskRefreshEvent();
    }

    public static void report() {
        postTaskRefreshEvent();
    }

    public static void reportPassed() {
        postTaskRefreshEvent();
    }

    /** A composite spent cards. */
    public static void reportResultStart() {
        postCardsEvent();
    }

    /** A composite added a composite record. */
    public static void reportResultShown() {
        postCombineRecordsEvent();
    }

    /** The award email of a composite record was sent. */
    public static void reportSubmit() {
        postCombineRecordsEvent();
    }

    /** The award email of a collect-card activity was sent. */
    public static void reportSubmitSuccess() {
        postCommitDataSuccessEvent();
    }

    /** The award email page of a collect-card activity was left without sending. */
    public static void reportExit() {
        postUnSubmitDataEvent();
    }

    /** The Facebook binding changed the user's data and finished its task. */
    public static void reportBindSuccess() {
        postUserDataEvent();
        postTaskRefreshEvent();
    }

    /** A card link opened the app: the main screen routes it. */
    public static void reportDeepLink(String url) {
        postSchemeEvent(url);
    }

    public static void reportLoginRedirect() {
        Logger.logRouter("login redirect");
    }
}
