/*
 * Robolectric tests drive the board game screen, where an eighteen-square ring runs round the
 * border of a 5 x 6 grid and the in-process server decides each roll from a seeded random. Each
 * test first writes its own method name as the ANDROID_ID and logs in, then open() builds the
 * screen, calls ExchangeService.init on it and waits until the stamina text appears. roll() seeds
 * the server, taps the die, lets the animation run and waits for the stamina text to change.
 * square() finds the marker by scanning the adapter's cells in RING order. The tests cover moving
 * and prizes, a full lap and the rank list, video refills of stamina and their daily limit, taps
 * during the die's turn, and how setData maps a position to a square and a countdown.
 */
package cn.talrolor.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.ads.ExchangeService;
import app.ui.dialog.CardRewardDialog;
import cn.huidukeji.summonstrike.R;
import cn.talrolor.common.data.model.ViewType;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.ColorGridConfReq;
import cn.talrolor.common.data.model.game.GameCalculateLogColorGrid;
import cn.talrolor.common.data.model.game.LuckyWheelDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.ui.adapter.DiceDataAdapter;
import cn.talrolor.common.ui.widget.DiceRectangularRingView;
import cn.talrolor.common.ui.widget.NineColorBottomView;
import testing.AppTest;

/**
 * Square numbers in these tests are indices into RING, from 0 to 17. Cell numbers are adapter
 * positions in the grid, where row r and column c is r * 5 + c.
 */
public class RectangularRingDiceActivityTest extends AppTest {

    /** The ring's squares in play order, as cells of the 5 x 6 grid. */
    private static final int[] RING = {0, 1, 2, 3, 4, 9, 14, 19, 24, 29, 28, 27, 26, 25, 20, 15, 10, 5};

    /**
     * The screen opened by newUser for the current test; every helper reads it.
     */
    private RectangularRingDiceActivity dice;

    /**
     * Gives the running test's method name, which newUser uses as a per-test device id.
     */
    @Rule
    public TestName name = new TestName();

    /** Each test has a new user of its own: full stamina, no video watched, no lap done. */
    @Before
    public void newUser() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, name.getMethodName());
        login();
        dice = open();
    }

    private static RectangularRingDiceActivity open() {
        RectangularRingDiceActivity screen = Robolectric.buildActivity(RectangularRingDiceActivity.class).setup().get();
        ExchangeService.init(screen);
        // ExchangeService is initialised with this screen before the wait. An empty stamina text
        // means the server's game data has not yet been shown.
        await(() -> stamina(screen).length() > 0);
        return screen;
    }

    private static String stamina(RectangularRingDiceActivity screen) {
        // Text such as "Stamina 50/50".
        return ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString();
    }

    private List<?> cells() {
        // The adapter's list is in grid order, so callers index it with RING entries, not with
        // square numbers.
        return ((DiceDataAdapter) ((RecyclerView) dice.findViewById(R.id.recycler_view)).getAdapter()).dataList;
    }

    /** The square the marker is on. */
    private int square() {
        // Returns the first selected square in ring order, or -1 if no cell is selected.
        for (int i = 0; i < RING.length; i++) {
            if (((ViewType) cells().get(RING[i])).isSelected) {
                return i;
            }
        }
        return -1;
    }

    /** Rolls with a seed that makes the server's die show 1 + the seed's first nextInt(6). */
    private void roll(long seed) {
        server.setRandomSeed(seed);
        String before = stamina(dice);
        // The stamina text is read before the tap so the wait below can see the roll's result
        // being applied.
        click(dice.findViewById(R.id.iv_throw));
        settle();
        // After the die stops, the test waits for the stamina text to move off its earlier value.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the die turns, the marker walks
        await(() -> !before.equals(stamina(dice)));
    }

    @Test
    public void rollsMovesAndRewardsAsTheServerAnswers() {
        assertEquals("Stamina 50/50", stamina(dice));
        int start = square();
        roll(2); // five steps
        // The marker wraps round the 18 squares. For example, from square 15, five steps land on
        // (15 + 5) % 18 = 2.
        int landed = (start + 5) % 18;
        assertEquals(landed, square());
        // The prize name on the landed cell matches the first card in the reward dialog.
        String prize = ((PrizeInfoDto) ((ViewType) cells().get(RING[landed])).data).getPrizeName();
        CardDto won = (CardDto) ((CardRewardDialog) ShadowDialog.getLatestDialog()).getAdapter().dataList.get(0);
        assertEquals(prize, won.getCardInfo().getName());
        // One roll costs 10 stamina: 50 becomes 40.
        assertEquals("Stamina 40/50", stamina(dice));
        String left = ((TextView) dice.findViewById(R.id.tv_recover_value)).getText().toString();
        // The pattern allows anything from 29:20 to 29:59, which absorbs the time the test takes
        // after the roll.
        assertTrue(left, left.matches("29:[2-5]\\d")); // the next stamina in 30 minutes from the roll
    }

    @Test
    public void aLapShowsInTodaysRank() {
        NineColorBottomView bottom = dice.findViewById(R.id.view_bottom);
        int start = square();
        for (int i = 0; i < 3; i++) {
            roll(5); // six steps: three rolls go once round the eighteen squares
        }
        // Three rolls of six steps make 18 steps, so the marker is back on its starting square.
        assertEquals(start, square());
        assertEquals("Finished 1 times", bottom.completeCountView.getText().toString());

        click(bottom.todayRankView);
        await(() -> bottom.rankRecyclerView.getChildCount() == 2); // the server's row and the player's own
        View first = bottom.rankRecyclerView.getChildAt(0);
        assertEquals(bottom.userRankData.getNickname(), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The first row shows the player's own nickname at rank "1".
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_index)).getText().toString());
        assertEquals(View.GONE, bottom.emptyView.getVisibility());
    }

    @Test
    public void staminaComesBackByVideoUpToTheLimit() {
        for (int i = 0; i < 5; i++) {
            roll(11); // one step each
        }
        // Five one-step rolls at 10 stamina each take 50 down to 0.
        assertEquals("Stamina 0/50", stamina(dice));
        // This second screen loads its state while stamina is 0 and no video has been watched. It
        // is used after the dice screen's videos run out.
        RectangularRingDiceActivity stale = open(); // a second screen, opened before any video

        click(dice.findViewById(R.id.iv_throw));
        // At 0 stamina, a throw asks to watch a video instead of rolling.
        assertEquals("No rolls left. Watch a video to get 20 more?", dialogMessage());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Each video adds 20. The third one reaches 60, which is above the maximum of 50.
        await(() -> "Stamina 20/50".equals(stamina(dice)));
        click(dice.findViewById(R.id.iv_physical_strength_add));
        await(() -> "Stamina 40/50".equals(stamina(dice)));
        click(dice.findViewById(R.id.iv_physical_strength_add));
        await(() -> "Stamina 60/50".equals(stamina(dice)));
        click(dice.findViewById(R.id.iv_physical_strength_add)); // three videos a day
        String limit = dice.getString(R.string.treasure_turntable_times_increase_limit);
        assertEquals(limit, dialogMessage());

        // Clearing the dialogs means the message read below comes from the stale screen's own
        // dialog.
        ShadowDialog.reset();
        click(stale.findViewById(R.id.iv_physical_strength_add)); // the server answers code 1000
        await(() -> limit.equals(dialogMessage()));
        // The refused refill leaves the stale screen at 0.
        assertEquals("Stamina 0/50", stamina(stale));
    }

    /** A ring made in code takes the marker's position before any stamina config has come. */
    @Test
    public void aRingMadeInCodeTakesItsPositionWithoutAConfig() {
        // The ring is built directly from the screen's context and gets no colorGridConf.
        DiceRectangularRingView ring = new DiceRectangularRingView(dice);
        LuckyWheelDto data = new LuckyWheelDto();
        data.gameCalculateLogColorGrid = new GameCalculateLogColorGrid();
        data.gameCalculateLogColorGrid.currentSort = 3;
        ring.setData(data);
        List<?> cells = ((DiceDataAdapter) ((RecyclerView) ring.findViewById(R.id.recycler_view)).getAdapter()).dataList;
        // currentSort is 1-based: position 3 selects square 2, which is cell RING[2].
        assertTrue(((ViewType) cells.get(RING[2])).isSelected);
    }

    /** While the die turns, a second tap on it neither throws again nor spends stamina. */
    @Test
    public void aTapWhileTheDieTurnsThrowsNothing() {
        View die = dice.findViewById(R.id.iv_throw);
        // Draw requests counted before the first tap. Only the first tap may add one.
        long draws = requestCount("/mapi/color_grid_api/lottery_draw");
        die.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the 500 ms between taps, still turning
        long t = SystemClock.uptimeMillis();
        // A synthetic tap at (1, 1), sent as a down and an up event at the current uptime.
        die.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        die.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertEquals(draws + 1, requestCount("/mapi/color_grid_api/lottery_draw"));
    }

    /** The marker's square from the server's 1-based position, and the countdown to the next stamina. */
    @Test
    public void ringPositionAndStaminaCountdown() {
        DiceRectangularRingView ring = dice.findViewById(R.id.diceRectangularRingView);
        LuckyWheelDto data = new LuckyWheelDto();
        data.colorGridConf = new ColorGridConfReq();
        // A 30-minute interval with a restart 10 minutes and 500 ms ago leaves just under 20
        // minutes to the next stamina.
        data.colorGridConf.timeIntercal = 30;
        data.colorGridConf.maxValue = 50;
        data.gameCalculateLogColorGrid = new GameCalculateLogColorGrid();
        // Formatted without a zone, so the time is written in the default time zone.
        data.gameCalculateLogColorGrid.restartTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 10 * 60_000 - 500));
        // Pairs of server position and expected square. 1 maps to 0 and 18 to 17, while 19 wraps
        // to 0 and 0 also gives square 0.
        int[][] sortToSquare = {{1, 0}, {18, 17}, {19, 0}, {0, 0}};
        for (int[] c : sortToSquare) {
            data.gameCalculateLogColorGrid.currentSort = c[0];
            ring.setData(data);
            assertEquals("position " + c[0], c[1], square());
        }
        // Runs the pending main-looper work, which includes the countdown's text update.
        ShadowLooper.idleMainLooper();
        String left = ((TextView) dice.findViewById(R.id.tv_recover_value)).getText().toString();
        // 30 - 10 minutes, less the extra 500 ms and the test's own time, shows as 19:59 or 19:58.
        assertTrue(left, left.equals("19:59") || left.equals("19:58"));
    }
}
