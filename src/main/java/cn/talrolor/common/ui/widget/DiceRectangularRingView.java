/*
 * Shows a dice board: a 5-column grid of 30 cells whose 18 border cells form a ring of prize
 * slots, plus a strength bar, a cost label and a recovery countdown. setData fills the labels, the
 * ring position, the prizes and the countdown from one LuckyWheelDto. A throw click checks
 * hasStrength, disables both throw controls, spins the die image and notifies the delegate. The
 * caller then passes the rolled number to rollTo, which lets the spin run out, shows that die face
 * and walks the highlight along the ring before invoking the callback.
 */
package cn.talrolor.common.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import app.card.flow.ActivityNavigator;

import cn.talrolor.common.data.model.ViewType;
import cn.talrolor.common.data.model.game.ColorGridConfReq;
import cn.talrolor.common.data.model.game.GameCalculateLogColorGrid;
import cn.talrolor.common.data.model.game.LuckyWheelDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;
import cn.talrolor.common.ui.adapter.DiceDataAdapter;
import cn.huidukeji.summonstrike.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Its own click listener for the throw image, the explore text and the add-strength button;
 * results go to DiceRingDelegate.
 */
@SuppressLint("NewApi")
public class DiceRectangularRingView extends LinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Thirty grid items in row-major order, so cell index = row * 5 + column; built once and
     * mutated in place.
     */
    private final List<ViewType> cells = new ArrayList<>();
    /**
     * Ring position (0..17, insertion order) to cell index, running clockwise: top row, right
     * column, bottom row backwards, left column upwards.
     */
    private final LinkedHashMap<Integer, Integer> slotMap = new LinkedHashMap<>();
    private final Context context;
    private TextView recoverValueText;
    private ProgressBar progressBar;
    private TextView progressText;
    private DiceDataAdapter adapter;
    private TextView consumeText;
    private ImageView throwImage;
    private int[] diceFaces;
    /**
     * stepPlay holds the last rolled steps; currentIndex grows by stepPlay after each roll without
     * wrapping, so every lookup takes it modulo slotMap.size().
     */
    private int stepPlay = 3, currentIndex = 0; // 当前下标
    private TextView exploreText;
    private String restartTime;
    /**
     * Recovery interval in milliseconds, taken from the config's minutes; 0 keeps startCountdown
     * from running.
     */
    private long intervalMillis;
    private CountDownTimer countDownTimer;
    private long remainingTime;
    /**
     * Gate checked on each throw click; only setData changes it.
     */
    private boolean hasStrength;
    private boolean fullStrength = false;
    private DiceRingDelegate delegate;

    public void setDelegate(DiceRingDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Cancels and drops the timer, so a later resumeCountdown does nothing until startCountdown
     * makes a new one.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public DiceRectangularRingView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initDice();
    }

    /**
     * Chains to the three-argument constructor with defStyleAttr 0.
     */
    public DiceRectangularRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiceRectangularRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initDice();
    }

    /**
     * Marks every ring cell as a slot (0x1001) and the rest as filler (0x1002), then highlights
     * currentIndex; slotMap must already be filled.
     */
    private void buildCells() {
        ViewType bean;
        for (int i = 0; i < 30; i++) {
            bean = new ViewType();
            bean.type = 0x1002;
            bean.id = i;
            cells.add(bean);
        }
        for (Map.Entry<Integer, Integer> entry : slotMap.entrySet()) {
            cells.get(entry.getValue()).type = 0x1001;
        }
        cells.get(slotMap.get(currentIndex)).isSelected = true;
    }

    /**
     * Prize i goes to ring position i, e.g. list[5] lands in cell 9; the caller ensures the list
     * has at least slotMap.size() entries.
     */
    private void setDatas(List<PrizeInfoDto> list) {
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : slotMap.entrySet()) {
            cells.get(entry.getValue()).data = list.get(i);
            i++;
        }
        updateAdapter();
    }

    /**
     * Creates the adapter on first use with stable ids, afterwards only hands it the same mutated
     * list.
     */
    private void updateAdapter() {
        if (null == adapter) {
            adapter = new DiceDataAdapter(cells);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refreshData(cells);
        }
    }

    private RotateAnimation rotateAnimation;

    /**
     * Nulling rotateAnimation makes a later rollTo without a new throw a no-op.
     */
    public void stopRotation() {
        throwImage.clearAnimation();
        exploreText.setEnabled(true);
        throwImage.setEnabled(true);
        rotateAnimation = null;
    }

    // 初始化显示
    public void setData(LuckyWheelDto luckyWheelDto) {
        ColorGridConfReq colorGridConfReq = luckyWheelDto.colorGridConf;
        if (null != colorGridConfReq) {
            // The progress text reads the strength label followed by "strength/max".
            progressText.setText(String.format(ResourceUtils.getString(R.string.text_physical_strength) + " %s/%s", luckyWheelDto.strengthValue, colorGridConfReq.maxValue));
            consumeText.setText(String.format(ResourceUtils.getString(R.string.text_point), colorGridConfReq.cost));
            // Integer percentage: strength 37 with max 120 gives 3700 / 120 = 30.
            progressBar.setProgress(luckyWheelDto.strengthValue * 100 / colorGridConfReq.maxValue);
            intervalMillis = luckyWheelDto.colorGridConf.timeIntercal * 60000L;
            fullStrength = luckyWheelDto.isFullStrength();
            hasStrength = luckyWheelDto.isHasStrength();
        }

        GameCalculateLogColorGrid grid = luckyWheelDto.gameCalculateLogColorGrid;
        if (null != grid) {
            // Server sort is 1-based: sort 20 gives 19 % 18 = 1; sort 0 gives -1, clamped to 0
            // below.
            currentIndex = (grid.currentSort - 1) % slotMap.size();
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            restartTime = luckyWheelDto.gameCalculateLogColorGrid.restartTime;
            startCountdown();
        }

        // Moves the highlight without refreshing the adapter; the refresh comes from setDatas when
        // the prize list is applied.
        clearSelection();
        cells.get(slotMap.get(currentIndex)).isSelected = true;

        if (null != luckyWheelDto.getList()) {
            List<PrizeInfoDto> list = luckyWheelDto.getList();
            // A list shorter than the ring is ignored and the previous prizes stay.
            if (!list.isEmpty() && list.size() >= slotMap.size()) {
                setDatas(list);
            }
        }
    }

    /**
     * Expects steps from 1 to 6 (it indexes diceFaces); if no spin from a throw click is pending,
     * nothing happens and callback is never invoked.
     */
    public void rollTo(int steps, ResponseCallback callback) {
        // 取消上一次动画
        if (null != this.rotateAnimation) {
            this.rotateAnimation.cancel();
        }

        if (null != throwImage) {
            throwImage.clearAnimation();
        }

        if (null != this.rotateAnimation) {
            // The infinite spin is restarted as nine 150 ms turns, about 1.35 s, so onAnimationEnd
            // fires.
            this.rotateAnimation.setRepeatCount(8);
        }
        if (null != throwImage && null != this.rotateAnimation) {
            throwImage.startAnimation(this.rotateAnimation);
        }

        if (null != this.rotateAnimation) {
            this.rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    stopRotation();
                    // Stored in stepPlay because startRollAnimation reads the step count from
                    // there.
                    stepPlay = steps;
                    throwImage.setImageResource(diceFaces[stepPlay - 1]);
                    startRollAnimation(callback);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Clears only ring cells, since filler cells are never selected.
     */
    private void clearSelection() {
        for (Map.Entry<Integer, Integer> entry : slotMap.entrySet()) {
            cells.get(entry.getValue()).isSelected = false;
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dice_rectangular_ring_view, this, true);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Five columns match the cell indexes in slotMap (30 cells form six rows).
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recoverValueText = view.findViewById(R.id.tv_recover_value);
        progressBar = view.findViewById(R.id.processBar);
        progressText = view.findViewById(R.id.tv_progress);
        consumeText = view.findViewById(R.id.tv_consume);
        throwImage = view.findViewById(R.id.iv_throw);
        view.findViewById(R.id.iv_physical_strength_add).setOnClickListener(this);
        exploreText = view.findViewById(R.id.tv_explore);
        throwImage.setOnClickListener(this);
        exploreText.setOnClickListener(this);
    }

    /**
     * Unlike stopCountdown this keeps the timer reference, so resumeCountdown can restart it
     * afterwards.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Restarts through startCountdown, which recomputes the remaining time from restartTime
     * instead of resuming where the old timer stopped.
     */
    public void resumeCountdown() {
        if (countDownTimer != null) {
            startCountdown();
        }
    }

    /**
     * Callbacks for the host: add-strength button, a throw that passed the strength check,
     * countdown reaching zero, and a throw refused for lack of strength.
     */
    public interface DiceRingDelegate {

        void onAddStrength();

        void onThrow();

        void onTimeUp();

        void onStrengthInsufficient();
    }

    private void startCountdown() {
        // Without a recovery interval (no color grid config yet) there is nothing to count down.
        if (intervalMillis <= 0) {
            return;
        }
        // 计算剩余时间
        remainingTime = intervalMillis - ActivityNavigator.elapsedMillis(restartTime) % intervalMillis;
        if (remainingTime < 0) {
            return;
        }
        // No recovery countdown is shown while strength is full; one still running stops.
        if (fullStrength) {
            recoverValueText.setText("");
            stopCountdown();
            return;
        }
        // Only one timer runs; a second setData replaces the old one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingTime, 1000L) { // 每秒更新一次
            @Override
            public void onTick(long millisUntilFinished) {
                // 刷新剩余时间
                remainingTime = intervalMillis - ActivityNavigator.elapsedMillis(restartTime) % intervalMillis;
                if (remainingTime < 0) {
                    recoverValueText.setText("00:00");
                    stopCountdown();
                } else {
                    long second = remainingTime / 1000;
                    // Shows minutes and seconds only; 350 s gives 5 and 50, and hours are dropped.
                    recoverValueText.setText(String.format("%s:%s", ActivityNavigator.formatTimeUnit((second % 3600) / 60), ActivityNavigator.formatTimeUnit(second % 60)));
                }
            }

            @Override
            public void onFinish() {
                recoverValueText.setText("");
                // The reference is dropped, so resumeCountdown will not restart it; a new setData
                // is needed.
                stopCountdown();
                // 时间到时，通知业务层
                if (delegate != null) {
                    delegate.onTimeUp();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both controls start the same throw.
        if (id == R.id.iv_throw || id == R.id.tv_explore) {
            if (!hasStrength) {
                if (delegate != null) {
                    delegate.onStrengthInsufficient();
                }
                return;
            }
            // Both are disabled until stopRotation re-enables them, so a second throw cannot start
            // while one is pending.
            exploreText.setEnabled(false);
            throwImage.setEnabled(false);
            startRotation(throwImage);
            if (delegate != null) {
                delegate.onThrow();
            }
        } else if (id == R.id.iv_physical_strength_add) {
            if (delegate != null) {
                delegate.onAddStrength();
            }
        }
    }

    /**
     * Every constructor calls this after initViews; it fills diceFaces, slotMap and the cells.
     */
    private void initDice() {
        diceFaces = new int[]{
                R.mipmap.pc_touzi1, R.mipmap.pc_touzi2, R.mipmap.pc_touzi3, R.mipmap.pc_touzi4, R.mipmap.pc_touzi5, R.mipmap.pc_touzi6
        };
        // Keys 0 to 17 in order; setDatas and clearSelection depend on this insertion order.
        slotMap.put(0, 0);
        slotMap.put(1, 1);
        slotMap.put(2, 2);
        slotMap.put(3, 3);
        slotMap.put(4, 4);
        slotMap.put(5, 9);
        slotMap.put(6, 14);
        slotMap.put(7, 19);
        slotMap.put(8, 24);
        slotMap.put(9, 29);
        slotMap.put(10, 28);
        slotMap.put(11, 27);
        slotMap.put(12, 26);
        slotMap.put(13, 25);
        slotMap.put(14, 20);
        slotMap.put(15, 15);
        slotMap.put(16, 10);
        slotMap.put(17, 5);
        // buildCells needs slotMap filled first, and updateAdapter needs the recyclerView set by
        // initViews.
        buildCells();
        updateAdapter();
    }

    private void startRollAnimation(ResponseCallback callback) {
        HashMap<Integer, Integer> cacheMap = new HashMap<>();
        // Held in a one-element array so the end listener can null it. From currentIndex 16 with 4
        // steps, values 16..20 map to positions 16, 17, 0, 1, 2 over 1200 ms.
        final ValueAnimator[] valueAnimator = {ValueAnimator.ofInt(currentIndex, currentIndex + stepPlay).setDuration(stepPlay * 300)};
        valueAnimator[0].addUpdateListener(animation -> {
            int position = (Integer) animation.getAnimatedValue() % slotMap.size();
            // The animator reports the same integer on many frames; the cache keeps each position
            // from redrawing more than once per roll.
            if (cacheMap.containsKey(position)) {
                return;
            }
            cacheMap.put(position, position);
            clearSelection();
            cells.get(slotMap.get(position)).isSelected = true;
            updateAdapter();
        });
        valueAnimator[0].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Updated only at the end, so currentIndex keeps the start value while the
                // highlight moves.
                currentIndex = currentIndex + stepPlay;
                valueAnimator[0] = null;
                if (callback != null) {
                    callback.onSuccess(null);
                }
                cacheMap.clear();

            }
        });
        valueAnimator[0].start();
    }

    private void startRotation(ImageView imageView) {
        // One full turn every 150 ms around the image centre, repeating until rollTo swaps in a
        // finite repeat count.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(150);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
        // Saved so rollTo can find and finish this spin.
        rotateAnimation = animation;
    }
}
