/*
 * An AdapterView that places every adapter item in one row and scrolls it sideways by dragging.
 * onLayout rebuilds the children when the data changed or the child count differs from the
 * adapter's, measures each to the inner height, sums their widths into mContentWidth, clamps the
 * scroll offset and places them. Scrolling only changes mScrollX and re-places children without
 * measuring. A GestureDetector sees each touch first, turning drags into scrolling and single taps
 * into item clicks.
 */
package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row, left to right, scrolled sideways by dragging. Every item of the
 * adapter gets its view (the lists it shows are short); a tap on an item reports it to the
 * OnItemClickListener with its adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mScrollX;
    private int mContentWidth;
    /**
     * True until the first layout and set again by adapter changes, so the next onLayout fetches
     * all views from the adapter afresh.
     */
    private boolean mDataChanged = true;
    private final GestureDetector mGesture;
    private final Rect mHitRect = new Rect();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // Invalidated data also returns the row to its start, while a plain change keeps the
            // offset for clampScroll to pull in.
            mScrollX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true lets dispatchTouchEvent report the down as handled, so the parent
                // keeps sending this view the moves and the up.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a drag to the left is
                // positive and moves the content toward later items.
                scrollByPixels((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickAt((int) e.getX(), (int) e.getY());
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // no selection in this row
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        if (mDataChanged || getChildCount() != mAdapter.getCount()) {
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Old children are offered back by position as convertView, so an adapter that
                // reuses views can keep them.
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
            mDataChanged = false;
        }
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly; wrap or match width is measured unconstrained, so
            // each item takes its own width.
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // A fixed height is capped at the inner height and any other height fills it; an inner
            // height below zero, from padding larger than the view, becomes 0.
            int heightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            x += child.getMeasuredWidth();
        }
        // Padding is left out: items 100, 120 and 80 px wide after 10 px of left padding end at x
        // = 310, so the content width is 300.
        mContentWidth = x - getPaddingLeft();
        clampScroll();
        positionChildren();
    }

    private void positionChildren() {
        int x = getPaddingLeft() - mScrollX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void clampScroll() {
        // The largest offset is content width minus inner width, never below 0: 300 px of content
        // in a 200 px inner width allows 0 to 100, and content narrower than the view allows only
        // 0.
        int max = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        mScrollX = Math.max(0, Math.min(mScrollX, max));
    }

    private void scrollByPixels(int dx) {
        mScrollX += dx;
        clampScroll();
        positionChildren();
        invalidate();
    }

    private boolean clickAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(mHitRect);
            // Hit rects already include the scroll shift from layout, so the tap position is
            // compared as it comes.
            if (mHitRect.contains(x, y)) {
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    listener.onItemClick(this, child, i, mAdapter.getItemId(i));
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        // The detector sees each event before the normal dispatch to the children, and the event
        // counts as handled if either used it.
        return super.dispatchTouchEvent(ev) || handled;
    }
}
