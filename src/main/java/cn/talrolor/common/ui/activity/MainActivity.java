/*
 * Hosts the app's bottom-tab home screen. A NavigationbarBottom drives showTab, which lazily
 * creates one fragment per tab by reflection from fragmentClassNames and swaps fragments with
 * hide/show transactions, so each tab keeps its state while hidden. The tabs are mall, call,
 * treasure and mine, with treasure dropped in simple mode; other screens reach a tab through the
 * static start methods, whose "position" extra handleIntent reads. onCreate restores or builds the
 * first tab, then either shows the first-run guide or, once the guide has been seen, starts link
 * handling through dismissGuide. Sticky EventBus events deliver pending links, guide completion,
 * the mine-tab unread state and card changes.
 */
package cn.talrolor.common.ui.activity;

import app.card.flow.ActionReporter;
import app.card.flow.ActivityNavigator;
import app.card.flow.AppPreferences;
import app.card.flow.FeatureFlags;
import app.card.flow.GuideManager;
import app.card.flow.LinkHandler;
import app.card.flow.PageTracker;
import app.card.flow.UserManager;
import app.base.util.AppServiceHub;
import app.common.Logger;
import app.common.ToastUtils;
import app.ui.composite.AppConfig;
import app.ui.composite.CompositeFlow;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.BaseDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.event.GuideOverEvent;
import cn.talrolor.common.data.event.MineTabUnreadEvent;
import cn.talrolor.common.data.event.SchemeEvent;
import cn.talrolor.common.ui.activity.base.BaseEventActivity;
import cn.talrolor.common.ui.fragment.CallTabFragment;
import cn.talrolor.common.ui.fragment.MallTabFragment;
import cn.talrolor.common.ui.fragment.MineFragment;
import cn.talrolor.common.ui.fragment.MiningTabFragment;
import cn.talrolor.common.ui.fragment.TreasureFragment;
import cn.talrolor.common.ui.widget.NavigationbarBottom;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import app.common.view.ViewCollector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseEventActivity {
    public NavigationbarBottom bottomNavigation;
    public View guideView;
    /**
     * Fully qualified fragment class names in tab order, set by initTabs; their length is the tab
     * count, and each name doubles as the key under which that fragment is saved and restored.
     */
    public String[] fragmentClassNames;
    /**
     * Parallel to fragmentClassNames; an entry stays null until getFragment creates it or
     * restoreState recovers it.
     */
    public Fragment[] fragments;
    /**
     * The fragment shown in fl_content_main, or null before the first switch; switchFragment hides
     * it when another tab is shown.
     */
    public Fragment currentFragment;
    public GuideManager guideManager;
    /**
     * Index of the visible tab, saved under LAST_SELECTED_POSITION so a recreated activity reopens
     * the same tab.
     */
    public int selectedPosition = 0;

    /**
     * Held in a field so the same instance registered in initData can be removed in onDestroy.
     */
    public final ResourceUtils.LoginListener loginListener =
            () -> showLoginTip();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public static void start(Context context) {
        // No position extra is added, so handleIntent leaves the current tab as it is.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

/**
 * Positions follow the full four-tab order from initTabs: 0 mall, 1 call, 2 treasure, 3 mine. In
 * simple mode only three tabs exist, so mine is 2 and 3 falls outside the range that handleIntent
 * accepts.
 */
public static void startCall(Context context) {
    startAtPosition(context, 1);
}

public static void startHome(Context context) {
    startAtPosition(context, 0);
}

public static void startMine(Context context) {
    startAtPosition(context, AppConfig.isSimpleMode() ? 2 : 3);
}

public static void startTreasure(Context context) {
    startAtPosition(context, 2);
}

public static void startAtPosition(Context context, int position) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("position", position);
    // CLEAR_TOP finishes any activities stacked above an existing MainActivity, so the position
    // extra reaches the home screen rather than a screen opened from it.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
}

public synchronized void switchFragment(Fragment targetFragment) {
    // Selecting the fragment that is already current does nothing.
    if (currentFragment != targetFragment) {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // A fragment that is already attached is only unhidden; others are added to
        // fl_content_main, so tab fragments are never removed and keep their views and state while
        // hidden. commitAllowingStateLoss lets a switch go through even after the state was saved.
        if (targetFragment.isAdded() || targetFragment.isVisible()
                || targetFragment.isRemoving()) {
            transaction
                    .hide(currentFragment)
                    .show(targetFragment)
                    .commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                transaction
                        .add(R.id.fl_content_main, targetFragment)
                        .commitAllowingStateLoss();
            } else {
                transaction
                        .hide(currentFragment)
                        .add(R.id.fl_content_main, targetFragment)
                        .commitAllowingStateLoss();
            }
        }
        currentFragment = targetFragment;
    }
}

    /**
     * fromNavigation is true when the user tapped the bar, which has already moved its own
     * selection; calls from intents and from restoreState pass false so the bar is moved to match.
     */
    public final void showTab(int position, boolean fromNavigation) {
        selectedPosition = position;
        logPosition(selectedPosition);

        Fragment targetFragment = getFragment(position);
        updateStatusBar(position);
        switchFragment(targetFragment);

        if (!fromNavigation) {
            bottomNavigation.setSelectedPosition(selectedPosition);
        }

        // Tab views are tracked only once the guide has been seen.
        if (AppPreferences.isGuideTabShown()) {
            PageTracker.getInstance().trackTab(activity, position);
        }

        if (targetFragment instanceof MineFragment) {
            ActionReporter.onMineTabShown();
        }
    }

    @Override
    public void initViews() {
        initStatusBar(true);
        bottomNavigation = findViewById(R.id.tab_bottom);

        // The three arrays are parallel and must line up with fragmentClassNames from initTabs:
        // simple mode leaves out the third tab (view_tab3 and its 003 resources), just as initTabs
        // leaves out TreasureFragment.
        int[] tabIds;
        int[] icons;
        int[] texts;

        if (AppConfig.isSimpleMode()) {
            tabIds = new int[]{R.id.view_tab1, R.id.view_tab2, R.id.view_tab4};
            icons = new int[]{R.drawable.tab_bottom_002_selector,
                    R.drawable.tab_bottom_001_selector, R.drawable.tab_bottom_004_selector};
            texts = new int[]{R.string.tab_bottom_001_text,
                    R.string.tab_bottom_002_text, R.string.tab_bottom_004_text};
        } else {
            tabIds = new int[]{R.id.view_tab1, R.id.view_tab2, R.id.view_tab3, R.id.view_tab4};
            icons = new int[]{R.drawable.tab_bottom_002_selector,
                    R.drawable.tab_bottom_001_selector, R.drawable.tab_bottom_003_selector,
                    R.drawable.tab_bottom_004_selector};
            texts = new int[]{R.string.tab_bottom_001_text,
                    R.string.tab_bottom_002_text, R.string.tab_bottom_003_text,
                    R.string.tab_bottom_004_text};
        }

        bottomNavigation.setItems(tabIds, icons, texts);
        bottomNavigation.setDelegate(new NavigationbarBottom.TabSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // A tap goes straight to showTab; reselecting the current tab is ignored.
                showTab(index, true);
            }

            @Override
            public void onItemReselected(int index) {
            }
        });
        // Must run here, because restoreState and handleIntent in onCreate read fragmentClassNames
        // and fragments.
        initTabs();

        guideView = findViewById(R.id.view_guide);
        guideManager = new GuideManager();
        guideManager.attach(activity, guideView);
    }

    @Override
    public void initData() {
        ResourceUtils.addLoginListener(loginListener);
        if (UserManager.getInstance().hasUser()) {
            ActionReporter.onCardsChanged();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // BaseActivity.onCreate calls this before initViews; onCreate calls it again once the
        // tabs exist.
        if (intent == null || fragmentClassNames == null) {
            return;
        }
        String link = intent.getStringExtra("clickLinkUrl");
        // A link extra is handed to LinkHandler before any tab switch the same intent asks for.
        if (!TextUtils.isEmpty(link)) {
            LinkHandler.handleLink(activity, link);
        }
        if (intent.hasExtra("position")) {
            int position = intent.getIntExtra("position", 0);
            if (position >= 0 && position < fragmentClassNames.length) {
                showTab(position, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoreState reads fragmentClassNames and bottomNavigation, so initViews must already
        // have run by the time super.onCreate returns. On a fresh start tab 0 is shown and the
        // launch intent may then override it; a recreated activity keeps its saved tab and ignores
        // the intent.
        restoreState(savedInstanceState);
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // Once the guide has been seen, link handling starts at once; otherwise it waits for a
        // GuideOverEvent, and a successful guide callback opens the mine tab when FeatureFlags is
        // enabled.
        if (AppPreferences.isGuideTabShown()) {
            dismissGuide();
        } else {
            guideManager.show();
            guideManager.setCallback(new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (FeatureFlags.isEnabled()) {
                        startMine(activity);
                        // The mine-tab report is posted 150 ms after startMine instead of running
                        // straight away.
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.onMineTabOpened();
                                    }
                                },
                                150
                        );
                    }
                }

                @Override
                public void onError(ResponseBean error) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cleared here and set in onResume, so LinkHandler.resumed is true from the first resume
        // until the activity is destroyed.
        LinkHandler.resumed = false;
        ResourceUtils.removeLoginListener(loginListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to handleBackPress, the same path as onBackPressed,
        // so the default back handling that would finish the activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof SchemeEvent) {
            SchemeEvent schemeEvent = (SchemeEvent) event;
            EventBus.getDefault().removeStickyEvent(schemeEvent); // each link is handled once
            ActivityNavigator.handleScheme(LinkHandler.from(activity), schemeEvent.scheme);
        } else if (event instanceof GuideOverEvent) {
            EventBus.getDefault().removeStickyEvent(event); // handled once: a later main screen ends the guide in onCreate
            dismissGuide();
        } else if (event instanceof MineTabUnreadEvent) {
            MineTabUnreadEvent unreadEvent = (MineTabUnreadEvent) event;
            if (unreadEvent.isUnread) {
                // The last index is the mine tab in both modes (3 of four tabs, 2 of three);
                // unread passes 0 to setUnread and read passes 4.
                bottomNavigation.setUnread(fragments.length - 1, 0);
            } else {
                bottomNavigation.setUnread(fragments.length - 1, 4);
            }
        } else if (event instanceof CardsEvent) {
            ActionReporter.onCardsChanged();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        LinkHandler.resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so it lands in the bundle; each created fragment is then stored
        // under its class name, the key restoreState reads back. Tabs that were never opened stay
        // null and are created on demand.
        outState.putInt("LAST_SELECTED_POSITION", selectedPosition);
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        int length = fragmentClassNames.length;
        for (int i = 0; i < length; i++) {
            Fragment fragment = fragments[i];
            if (fragment != null) {
                fragmentManager.putFragment(outState, fragmentClassNames[i], fragment);
            }
        }
    }

    public final void handleBackPress() {
        // While the guide view is visible, back does nothing at all.
        if (guideView.getVisibility() == View.VISIBLE) {
            return;
        }
        // A visible guide mask is closed first instead of asking to exit
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            View child = decorView.getChildAt(i);
            // The mask is matched by its fully qualified class name among the window's top-level
            // views; each press hides only the first visible one found.
            if (child.getClass().getName().equals("com.binioter.guideview.MaskView")
                    && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                return;
            }
        }
        // Only when no guide or mask is showing does back ask whether to leave the app.
        showExitDialog();
    }

    public final void dismissGuide() {
        // Runs from onCreate when the guide was already seen and on GuideOverEvent; LinkHandler is
        // set up before it is started with the activity's handler.
        LinkHandler.setup(activity);
        LinkHandler.start(activity, handler);
        ActivityNavigator.openAfterGuide(activity);
    }

    public Fragment getFragment(int position) {
        // position must lie within the tab count, or the array access throws.
        Fragment fragment = fragments[position];
        if (fragment == null) {
            try {
                // Reflection needs a public no-argument constructor; on failure the exception is
                // logged, the slot stays null and null is returned.
                fragment = (Fragment) Class.forName(fragmentClassNames[position]).newInstance();
                fragments[position] = fragment;
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                Logger.logException(e);
            }
        }
        return fragment;
    }

    public final void initTabs() {
        if (AppConfig.isSimpleMode()) {
            fragmentClassNames = new String[]{
                    MallTabFragment.class.getName(),
                    CallTabFragment.class.getName(),
                    MineFragment.class.getName()
            };
        } else {
            fragmentClassNames = new String[]{
                    MallTabFragment.class.getName(),
                    CallTabFragment.class.getName(),
                    TreasureFragment.class.getName(),
                    MineFragment.class.getName()
            };
        }
        // Every slot starts null; getFragment fills them on first use.
        fragments = new Fragment[fragmentClassNames.length];
    }

    public final void showLoginTip() {
        // Runs when ResourceUtils invokes loginListener: a toast first, then the login flow.
        ToastUtils.showToast(ResourceUtils.getString(R.string.text_login));
        ActivityNavigator.openLogin(activity);
    }

    public final void logPosition(int position) {
        // isDark is always logged as false.
        Logger.logTest(String.format("posotion:%s isDark%s",
                position, Boolean.FALSE));
    }

    public final void restoreState(Bundle savedInstanceState) {
        // Fragments are looked up with the class-name keys written in onSaveInstanceState; all
        // recovered fragments are hidden and only the saved tab is shown, in one transaction.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int length = fragmentClassNames.length;
            for (int i = 0; i < length; i++) {
                fragments[i] = fragmentManager.getFragment(savedInstanceState, fragmentClassNames[i]);
                if (fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
            // getInt returns 0 when the key is missing; the value must index fragments.
            selectedPosition = savedInstanceState.getInt("LAST_SELECTED_POSITION");
            // If the saved tab's fragment was not in the bundle, currentFragment stays null and
            // nothing is shown until the next switch.
            currentFragment = fragments[selectedPosition];
            if (currentFragment != null) {
                transaction.show(currentFragment);
            }
            transaction.commit();
            bottomNavigation.setSelectedPosition(selectedPosition);
            logPosition(selectedPosition);
            updateStatusBar(selectedPosition);
        } else {
            // Fresh start: tab 0 is created and added here, so the showTab(0, false) below finds
            // it already current and its switch does nothing, while its status-bar and tracking
            // steps still run.
            selectedPosition = 0;
            fragments[0] = getFragment(0);
            switchFragment(fragments[selectedPosition]);
            bottomNavigation.setSelectedPosition(selectedPosition);
            showTab(0, false);
        }
    }

    public final void updateStatusBar(int position) {
        // The status bar colour is set only when FeatureFlags reports disabled; getFragment may
        // create the tab's fragment as a side effect.
        if (FeatureFlags.isDisabled()) {
            Fragment fragment = getFragment(position);
            if (fragment instanceof MiningTabFragment) {
                ViewCollector.setStatusBarColor(activity, R.color.colorMiningStatusBar);
            } else {
                ViewCollector.setStatusBarColor(activity, com.zhang.library.utils.R.color.colorPrimary);
            }
        }
    }

    public final void showExitDialog() {
        CommonDialog.Builder builder = CommonDialog.Builder.create();
        builder.setTitleText(ResourceUtils.getString(R.string.text_tip));
        builder.setContentTextValue(ResourceUtils.getString(R.string.dialog_exit_content));
        builder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_exit_confirm_btn));
        builder.setCancelTextValue(ResourceUtils.getString(R.string.cruel_withdrawal));
        builder.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Confirming exits the whole app through AppServiceHub.
                AppServiceHub.getInstance().exitApp();
            }

            @Override
            public void onCancel() {
                // Choosing to stay calls CompositeFlow.redirectIfNotLoggedIn instead of just
                // closing the dialog.
                CompositeFlow.redirectIfNotLoggedIn(activity);
            }
        });
        builder.setAdPosition("tp012");
        builder.show(activity);
    }

    /**
     * There is no login screen: logging in means going through the welcome flow again, which
     * registers the device user when no session is stored.
     */
    public static void openLogin(Activity activity) {
        ActivityNavigator.openLogin(activity);
    }

    /**
     * Luck is raised by the tasks of the treasure tab.
     */
    public static void openImproveLuck(Activity activity) {
        startTreasure(activity);
    }
}
