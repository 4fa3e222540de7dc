/*
 * Draws a drawable line under each visible RecyclerView child and reserves the drawable's
 * intrinsic height as a bottom offset on every item.
 */
package cn.talrolor.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 循环列表Item 分割线
 */

public class ItemDivider extends RecyclerView.ItemDecoration {

    public Drawable divider;
    /**
     * Pixels the line is indented from the left padding; the right end always reaches the right
     * padding.
     */
    public int startOffset;
    /**
     * Skips visible child index 0, not adapter position 0, so the first on-screen row loses its
     * line after scrolling too.
     */
    public boolean skipFirst;

    public ItemDivider(Context context, int resId) {
        divider = context.getResources().getDrawable(resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPostion, RecyclerView parent) {
        outRect.set(0,0,0,divider.getIntrinsicHeight());
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i=0;i<childSize;i++){
            if (skipFirst && i==0)continue;
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's layout bottom plus its margin; translation is not
            // added.
            int top = child.getBottom()+layoutParams.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left+startOffset,top,right,bottom);
            divider.draw(c);
        }
    }
}
