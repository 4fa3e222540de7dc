/*
 * Draws divider drawables between RecyclerView items and reserves the gap they sit in, for linear
 * and grid layout managers. getItemOffsets adds dividerSize, or halves of it, to the side of an
 * item that faces a neighbour. onDraw then paints the divider into that same gap, choosing a
 * routine by this decoration's orientation and by the layout manager type. isTopEdge, isStartEdge
 * and isEndEdge turn an adapter position and a span count into "no neighbour on this side"
 * answers, and both the offset path and the draw path use them.
 */
package cn.talrolor.common.ui.widget;

import app.common.view.ViewCollector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ResourceUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Direction the dividers separate items in: VERTICAL puts a horizontal bar above each item
     * below the first row, HORIZONTAL puts a vertical bar beside items. The no-argument
     * constructor keeps VERTICAL.
     */
    public int orientation = RecyclerView.VERTICAL;
    /**
     * Insets shorten the drawn bar along its length only; the reserved gap keeps its full size.
     * setInset fills left/right for VERTICAL and top/bottom for HORIZONTAL.
     */
    public int leftInset;
    public int rightInset;
    public int topInset;
    public int bottomInset;

    public Drawable divider;
    /**
     * Thickness in pixels, used both as the reserved offset and as the drawn thickness, so the bar
     * exactly fills the gap.
     */
    public int dividerSize;

    /**
     * Scratch rect that getDecoratedBoundsWithMargins overwrites for each child during drawing;
     * its contents mean nothing between calls.
     */
    public final Rect bounds = new Rect();

    public DividerItemDecoration() {
        divider = new ColorDrawable(Color.TRANSPARENT);
        // A transparent 1dp divider reserves spacing without a visible line;
        // ResourceUtils.getContext() has to be usable when this runs.
        dividerSize = ViewCollector.dp2px(ResourceUtils.getContext(), 1.0F);
    }


    public DividerItemDecoration(int orientation, int dividerSize, @ColorInt int dividerColor) {
        checkOrientation(orientation);
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        // A ColorDrawable has no intrinsic size, so the bar's size comes entirely from the
        // setBounds calls in the draw routines.
        divider = new ColorDrawable(dividerColor);
    }

    public final void checkOrientation(int orientation) {
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("Orientation must be RecyclerView.HORIZONTAL or RecyclerView.VERTICAL");
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager the item layout cannot be classified; a null divider skips
        // drawing, but getItemOffsets still reserves the gap.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public final void drawVertical(Canvas canvas, RecyclerView parent) {
        // isLinearLayout excludes grids, and staggered managers are not linear managers, so at
        // most one branch runs; any other manager draws nothing.
        if (isGridLayout(parent)) {
            drawGridVertical(canvas, parent);
        } else if (isLinearLayout(parent)) {
            drawLinearVertical(canvas, parent);
        } else if (isStaggeredLayout(parent)) {
            drawStaggeredVertical(canvas, parent);
        }

    }

    public final void drawHorizontal(Canvas canvas, RecyclerView parent) {
        if (isGridLayout(parent)) {
            drawGridHorizontal(canvas, parent);
        } else if (isLinearLayout(parent)) {
            drawLinearHorizontal(canvas, parent);
        } else if (isStaggeredLayout(parent)) {
            drawStaggeredHorizontal(canvas, parent);
        }
    }

    /**
     * Draws a bar across the top of every child outside the first row. With clipToPadding the bar
     * spans the padded content width and the canvas is clipped to the padding box; otherwise it
     * spans the full width. save/restore keeps the clip from reaching later drawing.
     */
    public final void drawGridVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        int leftIndent = 0;
        int rightIndent = 0;
        boolean clipToPadding = parent.getClipToPadding();
        if (clipToPadding) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // The cast relies on drawVertical calling this only after isGridLayout.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // Each DividerItemDecoration of the other orientation splits its size into halves, and
            // these pull the bar's ends in to match that decoration's column offsets. Example:
            // size 5 gives topSize round(2.5)=3 added to rightIndent and bottomSize 2 added to
            // leftIndent, the same 2 left / 3 right that getGridItemOffsets gives each item. This
            // instance has the same orientation, so it is skipped.
            for (int i = 0; i < parent.getItemDecorationCount(); i++) {
                RecyclerView.ItemDecoration itemDecoration = parent.getItemDecorationAt(i);
                if (itemDecoration instanceof DividerItemDecoration) {
                    int orientation = ((DividerItemDecoration) itemDecoration).getOrientation();
                    int dividerSize = ((DividerItemDecoration) itemDecoration).getDividerSize();
                    if (orientation != this.orientation) {
                        int topSize = Math.round(dividerSize * 1f / 2);
                        int bottomSize = dividerSize - topSize;
                        rightIndent = rightIndent + topSize;
                        leftIndent = leftIndent + bottomSize;
                    }

                }
            }
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isTopEdge(parent, position)) {
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding translationY keeps the bar on an animating item; the bar fills the top
                // dividerSize pixels of the decorated bounds, which getGridItemOffsets reserved.
                final int top = bounds.top + Math.round(child.getTranslationY());
                final int bottom = top + dividerSize;
                divider.setBounds(left + leftIndent + leftInset, top, right - rightIndent - rightInset, bottom);
                divider.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Draws vertical bars spanning the whole visible height, so one bar per column covers every
     * row. Clipping and save/restore work as in drawGridVertical.
     */
    public final void drawGridHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        boolean clipToPadding = parent.getClipToPadding();
        if (clipToPadding) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();
        if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // In a vertical grid only first-row children (adapter position below spanCount) draw.
            // Each paints its right half-gap and its left half-gap, matching the right=topSize and
            // left=bottomSize offsets.
            int spanCount = gridLayoutManager.getSpanCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int childAdapterPosition = parent.getChildAdapterPosition(child);
                if (childAdapterPosition < spanCount) {
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);

                    int topSize = Math.round(dividerSize * 1f / 2);
                    int bottomSize = dividerSize - topSize;

                    // The edge tests take the adapter position, as getGridItemOffsets does.
                    if (!isEndEdge(parent, childAdapterPosition) ) {
                        final int right = bounds.right + Math.round(child.getTranslationX());
                        final int left = right - topSize;
                        divider.setBounds(left, top + topInset, right, bottom - bottomInset);
                        divider.draw(canvas);
                    } else {
                        final int right = bounds.right + Math.round(child.getTranslationX());
                        final int left = right - topSize;
                        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                        cd.setBounds(left, top, right, bottom);
                        cd.draw(canvas);
                    }

                    // The first column (position % spanCount == 0) likewise gets a transparent
                    // left half.
                    if (!isStartEdge(parent, childAdapterPosition)) {
                        final int left = bounds.left + Math.round(child.getTranslationX());
                        final int right = left + bottomSize;
                        divider.setBounds(left, top + topInset, right, bottom - bottomInset);
                        divider.draw(canvas);
                    } else {
                        final int left = bounds.left + Math.round(child.getTranslationX());
                        final int right = left + bottomSize;
                        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                        cd.setBounds(left, top, right, bottom);
                        cd.draw(canvas);
                    }

                }
            }

        } else {
            // In a horizontal grid a bar goes to the left of each top-row item outside the first
            // column. Example with spanCount 2: positions 2, 4, 6… pass both tests, and each bar
            // covers its whole column.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (!isStartEdge(parent, position) && isTopEdge(parent, position)) {
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                    final int left = bounds.left + Math.round(child.getTranslationX());
                    final int right = left + dividerSize;
                    divider.setBounds(left, top + topInset, right, bottom - bottomInset);
                    divider.draw(canvas);
                }
            }

        }
        canvas.restore();
    }

    /**
     * Same as drawGridVertical but with no indent from other decorations; in a vertical list only
     * position 0 counts as the top edge.
     */
    public final void drawLinearVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        boolean clipToPadding = parent.getClipToPadding();
        if (clipToPadding) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isTopEdge(parent, position)) {
                parent.getDecoratedBoundsWithMargins(child, bounds);
                final int top = bounds.top + Math.round(child.getTranslationY());
                final int bottom = top + dividerSize;
                divider.setBounds(left + leftInset, top, right - rightInset, bottom);
                divider.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * In a horizontal list every item but position 0 gets a bar at its left edge; for a vertical
     * list isStartEdge is always true, so nothing is drawn.
     */
    public final void drawLinearHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        boolean clipToPadding = parent.getClipToPadding();
        if (clipToPadding) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isStartEdge(parent, position)) {
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                final int left = bounds.left + Math.round(child.getTranslationX());
                final int right = left + dividerSize;
                divider.setBounds(left, top + topInset, right, bottom - bottomInset);
                divider.draw(canvas);
            }
        }
        canvas.restore();
    }


    public final void drawStaggeredVertical(Canvas canvas, RecyclerView parent) {

    }

    public final void drawStaggeredHorizontal(Canvas canvas, RecyclerView parent) {

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Grid and staggered managers share getGridItemOffsets; there the edge tests return false
        // for staggered managers, so every staggered item gets an offset.
        if (isGridLayout(parent) || isStaggeredLayout(parent)) {
            getGridItemOffsets(parent, outRect, position);
        } else if (isLinearLayout(parent)) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // A linear list whose orientation differs from this decoration's gets no offset here,
            // so outRect is left as passed in.
            if (this.orientation == orientation) {
                getLinearItemOffsets(parent, outRect, position);
            }
        } else {
            // Other managers fall back to linear offsets; every edge test returns false for them,
            // so each item is offset.
            getLinearItemOffsets(parent, outRect, position);
        }
    }

    /**
     * VERTICAL reserves dividerSize above every item outside the first row. HORIZONTAL on a
     * vertically laid-out grid splits the size between left and right of every item (5 becomes
     * left 2, right 3), so neighbouring columns sum to 5 and the outer edges keep a half gap. On a
     * horizontal layout it reserves dividerSize on the left outside the first column.
     */
    public final void getGridItemOffsets(@NonNull RecyclerView parent, @NonNull Rect outRect, int position) {
        if (this.orientation == RecyclerView.VERTICAL) {
            if (isTopEdge(parent, position)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, dividerSize, 0, 0);
            }
        }
        if (this.orientation == RecyclerView.HORIZONTAL) {
            // Defaults to VERTICAL so a manager that is neither grid nor staggered takes the
            // split-offset branch.
            int orientation = RecyclerView.VERTICAL;
            if (isGridLayout(parent)) {
                orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
            } else if (isStaggeredLayout(parent)) {
                orientation = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getOrientation();
            }
            if (orientation == RecyclerView.VERTICAL) {
                int left = dividerSize - Math.round(dividerSize * 1f / 2);
                int right = Math.round(dividerSize * 1f / 2);
                outRect.set(left, 0, right, 0);
            } else {
                if (isStartEdge(parent, position)) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(dividerSize, 0, 0, 0);
                }
            }

        }
    }

    public final void getLinearItemOffsets(@NonNull RecyclerView parent, @NonNull Rect outRect, int position) {
        if (orientation == RecyclerView.VERTICAL) {
            if (isTopEdge(parent, position)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, dividerSize, 0, 0);
            }
        } else {
            if (isStartEdge(parent, position)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(dividerSize, 0, 0, 0);
            }
        }
    }

    /**
     * For a vertical grid this is the last column. For a horizontal grid it is the last column of
     * positions: itemCount 10, span 3 gives remainder 1, so position 9 and up; itemCount 9 gives
     * remainder 0, so positions 6 to 8. A vertical list is always at the end edge, a horizontal
     * list only at its last item, and other managers never are. With no adapter itemCount is 0.
     */
    public boolean isEndEdge(RecyclerView parent, int childPosition) {
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (isGridLayout(parent)) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();

            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                return (childPosition + 1) % spanCount == 0;
            } else {
                int remainder = itemCount % spanCount;
                if (remainder == 0) {
                    return childPosition >= itemCount - spanCount;
                } else {
                    return childPosition >= itemCount - remainder;
                }
            }
        } else if (isLinearLayout(parent)) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL
                    || childPosition == itemCount - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a vertical grid this is the first column (position % spanCount == 0), for a horizontal
     * grid the first column of positions (position < spanCount). A vertical list always counts, a
     * horizontal list only at position 0.
     */
    public boolean isStartEdge(RecyclerView parent, int childPosition) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (isGridLayout(parent)) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();

            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                return childPosition % spanCount == 0;
            } else {
                return childPosition < spanCount;
            }
        } else if (isLinearLayout(parent)) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL || childPosition == 0;
        }

        return false;
    }

    /**
     * For a vertical grid this is the first row (position < spanCount), for a horizontal grid the
     * top row (position % spanCount == 0). A horizontal list always counts, a vertical list only
     * at position 0.
     */
    public boolean isTopEdge(RecyclerView parent, int childPosition) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (isGridLayout(parent)) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                return childPosition < spanCount;
            } else {
                return childPosition % spanCount == 0;
            }
        } else if (isLinearLayout(parent)) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL
                    || childPosition == 0;
        }

        return false;
    }

    public boolean isStaggeredLayout(RecyclerView parent) {
        return parent.getLayoutManager() instanceof StaggeredGridLayoutManager;
    }


    public boolean isLinearLayout(RecyclerView parent) {
        // GridLayoutManager subclasses LinearLayoutManager, so grids have to be excluded for the
        // three type tests to stay disjoint.
        return !isGridLayout(parent) && parent.getLayoutManager() instanceof LinearLayoutManager;
    }

    public boolean isGridLayout(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getDividerSize() {
        return dividerSize;
    }

    /**
     * Which pair of insets is set depends on the orientation at call time, so set the orientation
     * first. Returns this for chaining.
     */
    public DividerItemDecoration setInset(int inset) {
        if (orientation == RecyclerView.VERTICAL) {
            leftInset = inset;
            rightInset = inset;
        } else {
            topInset = inset;
            bottomInset = inset;
        }
        return this;
    }
}
