/*
 * Clicking the icon or the label starts a rotate animation on the icon, then posts two tasks on
 * the shared handler. At 1450 ms the first sets the background image, and at 2000 ms the second
 * sets it again and notifies the callback. Each click posts a fresh pair, so rapid clicks notify
 * once per click.
 */
package cn.talrolor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.util.ResourceUtils;

import cn.huidukeji.summonstrike.R;

public class MiningView extends LinearLayout implements View.OnClickListener {
    public final Context context;
    public ImageView miningImage,bgImage;
    public MiningCallback callback;

    public MiningView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MiningView(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0 to the three-argument constructor, so initViews runs once.
        this(context, attrs, 0);
    }

    public MiningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * postDelayed delays are in milliseconds, so completion is reported 2 seconds after the click.
     */
    public final void startMining(View v) {
        startRotateAnimation();
        ResourceUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgImage.setImageResource(R.mipmap.wakuan);
            }
        }, 1450);
        ResourceUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgImage.setImageResource(R.mipmap.wakuan);
                // The callback is read when the task runs, so one set during the delay is still
                // notified.
                if(callback == null)return;
                callback.onMiningComplete();
            }
        }, 2000);
    }

    public final void startRotateAnimation() {
        //加载动画资源文件
        miningImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_animation));
    }

    public final void initViews() {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_mining, this);
        miningImage = rootView.findViewById(R.id.iv_mining);
        rootView.findViewById(R.id.tv_mining).setOnClickListener(this);
        miningImage.setOnClickListener(this);
        bgImage = rootView.findViewById(R.id.iv_bg_mining);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_mining:
            case R.id.tv_mining:
                startMining(v);
                break;
        }
    }

    public void setCallback(MiningCallback callback) {
        this.callback = callback;
    }

    public interface MiningCallback {
        void onMiningComplete();
    }
}
