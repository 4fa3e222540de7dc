/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served by a registry): its
 * mask view, under the class name MainActivity looks for in the window. Own code.
 */
package com.binioter.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-window layer that dims everything but a hole over the target view and lays each component
 * view beside the hole. It takes every touch, so the screen below cannot be used while it shows.
 */
public class MaskView extends ViewGroup {

    public View targetView;
    public int maskColor;
    public float corner;
    public int padding;
    public boolean autoDismiss;
    public Guide guide;

    public final RectF holeRect = new RectF();
    public final Path maskPath = new Path();
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void addComponent(Component component) {
        View view = component.getView(LayoutInflater.from(getContext()));
        view.setTag(component);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    /**
     * The hole follows the target's place on screen at each layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationOnScreen(target);
        getLocationOnScreen(self);
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        holeRect.set(left - padding, top - padding,
                left + targetView.getWidth() + padding, top + targetView.getHeight() + padding);

        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Component component = (Component) child.getTag();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            float x;
            float y;
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = holeRect.left - width;
                    y = fit(component.getFitPosition(), holeRect.top, holeRect.bottom, height);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(component.getFitPosition(), holeRect.left, holeRect.right, width);
                    y = holeRect.top - height;
                    break;
                case Component.ANCHOR_RIGHT:
                    x = holeRect.right;
                    y = fit(component.getFitPosition(), holeRect.top, holeRect.bottom, height);
                    break;
                case Component.ANCHOR_OVER:
                    x = holeRect.centerX() - width / 2f;
                    y = holeRect.centerY() - height / 2f;
                    break;
                case Component.ANCHOR_BOTTOM:
                default:
                    x = fit(component.getFitPosition(), holeRect.left, holeRect.right, width);
                    y = holeRect.bottom;
                    break;
            }
            int childLeft = Math.round(x + component.getXOffset() * density);
            int childTop = Math.round(y + component.getYOffset() * density);
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    /**
     * Start of the child along the hole's side: its start edge, centre or end edge.
     */
    public static float fit(int fit, float start, float end, int size) {
        if (fit == Component.FIT_CENTER) {
            return (start + end - size) / 2f;
        } else if (fit == Component.FIT_END) {
            return end - size;
        }
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRoundRect(holeRect, corner, corner, Path.Direction.CW);
        maskPaint.setColor(maskColor);
        canvas.drawPath(maskPath, maskPaint);
    }

    /**
     * Touches that no component takes end here; with autoDismiss a tap closes the guide.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && autoDismiss && guide != null) {
            guide.dismiss();
        }
        return true;
    }
}
