package cn.talrolor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.ResourceUtils;

import cn.huidukeji.summonstrike.R;

/**
 * The universal card row of the collect-card event: how far the card is charged, and one button.
 * The exchange status follows the task rows' codes: 1 means the card can be exchanged (the button
 * asks for the exchange), 2 means it is already exchanged (the button is off), anything else means
 * it is still charging (the button charges it, through a rewarded video).
 */
public class UniversalCardView extends LinearLayout implements View.OnClickListener {

    public TextView rateView;
    public TextView actionView;
    public int exchangeStatus;
    @Nullable
    public Callback callback;

    public UniversalCardView(@NonNull Context context) {
        this(context, null);
    }

    public UniversalCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_card);
        setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));

        rateView = new TextView(context);
        rateView.setTextColor(getResources().getColor(R.color.text_primary));
        rateView.setTextSize(14);
        addView(rateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionView = new TextView(context);
        actionView.setGravity(Gravity.CENTER);
        actionView.setBackgroundResource(R.drawable.bg_button_state);
        actionView.setTextColor(getResources().getColor(R.color.text_white));
        actionView.setTextSize(13);
        actionView.setOnClickListener(this);
        LayoutParams params = new LayoutParams((int) (80 * density), (int) (32 * density));
        params.leftMargin = (int) (8 * density);
        addView(actionView, params);
    }

    /** rate is the charged percentage as the server sends it, e.g. "35". */
    public void setChargeInfo(String rate, int exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
        rateView.setText(String.format(ResourceUtils.getString(R.string.text_successfully_charged), rate, "%"));
        if (exchangeStatus == 1) {
            actionView.setText(R.string.text_get);
        } else if (exchangeStatus == 2) {
            actionView.setText(R.string.label_exchanged);
        } else {
            actionView.setText(R.string.text_watch_video);
        }
        actionView.setEnabled(exchangeStatus != 2);
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (exchangeStatus == 1) {
            callback.onExchangeClick();
        } else {
            callback.onChargeClick();
        }
    }

    public interface Callback {

        void onExchangeClick();

        void onChargeClick();
    }
}
