/*
 * Rebuilds its child rows from scratch whenever the current item, adapter, item count, visible
 * count or cyclic mode changes, rather than moving views, so no pixel scroll offset is shown
 * between steps. Touch handling turns vertical drag distance into whole-row index steps through
 * setCurrentItem, the only method that fires change events. Adapter content changes come in
 * through the DataSetObserver instead and clamp the index without events. Row taps go to each
 * row's own click listener until a drag passes the touch slop, when the wheel takes the gesture.
 */
package com.valnetix.gukedayisheng.WheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter: it shows the visible items around the current
 * one (the middle row). Dragging up or down moves the current item one step per row height; tapping
 * a row makes it current. Listeners hear changes (OnWheelChangedListener), the start and end of a
 * drag (OnWheelScrollListener) and taps (OnWheelClickedListener).
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    /**
     * Stays within 0..count-1 while the adapter has items; it is 0 when there are none.
     */
    private int currentItem = 0;
    /**
     * Kept odd so the current item can sit in the exact middle row.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Pixels a finger may move before a touch counts as a drag and is taken from the rows.
     */
    private final int touchSlop;
    private float lastY;
    /**
     * Drag distance in pixels not yet turned into a whole row step; its sign gives the direction.
     */
    private float dragged;
    /**
     * Whether scrolling listeners have been told a drag started but not yet that it finished.
     */
    private boolean scrolling;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps without calling setCurrentItem, so changing listeners are not told when new
            // data moves the index. A list shrinking from 10 items to 3 with index 7 leaves index
            // 2; an empty list leaves 0.
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            rebuild();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Without this, the old adapter's later changes would still rebuild this wheel.
            viewAdapter.unregisterDataSetObserver(observer);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(observer);
        }
        // Reset directly, so no change event is sent for a new adapter.
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // Setting the lowest bit makes the count odd: 4 gives 5, 7 stays 7, and 0 or any negative
        // count ends as 1.
        visibleItems = Math.max(1, count | 1);
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the item current (clamped, or wrapped when cyclic) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Adding count before the second modulo keeps negative indexes positive: with 10
            // items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // An unchanged index returns before rebuilding, so listeners hear only real changes.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Lays out the visible rows: current in the middle, empty rows past the ends (unless cyclic). */
    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = getItemsCount();
        // With 5 visible items, half is 2 and rows are built for offsets -2 to 2 around the
        // current item.
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            // Cyclic wheels wrap, so the rows above item 0 of 10 show items 8 and 9.
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View row;
            if (count > 0 && index >= 0 && index < count) {
                row = viewAdapter.getItem(index, null, this);
                // Captured per row because index changes on every loop pass. A tap makes that item
                // current, then tells the clicking listeners.
                final int itemIndex = index;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(itemIndex);
                        for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                            l.onItemClicked(WheelView.this, itemIndex);
                        }
                    }
                });
            } else {
                // Non-cyclic positions before the first or after the last item get a blank row, so
                // the current item stays in the middle.
                row = viewAdapter.getEmptyItem(null, this);
            }
            // Rows an adapter returns as null are left out.
            if (row == null) {
                continue;
            }
            row.setAlpha(offset == 0 ? 1f : 0.4f);
            addView(row);
        }
    }

    private int rowHeight() {
        // Before the first layout the row height is still 0, so 40 dp is used instead, e.g. 80 px
        // at density 2.
        int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        return h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true once the finger passes the slop takes the gesture from the row
                // under it, so that row's click does not fire. Later moves then arrive in
                // onTouchEvent, still measured from the lastY saved at ACTION_DOWN.
                return Math.abs(event.getY() - lastY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Returning true on down keeps the rest of this gesture coming to the wheel when
                // no row took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                dragged += event.getY() - lastY;
                lastY = event.getY();
                int h = rowHeight();
                // The cast truncates toward zero, and the distance used is subtracted so the
                // remainder carries into later moves. With 80 px rows, 170 px gives 2 steps back
                // and keeps 10 px; -90 px gives 1 step forward and keeps -10 px.
                int steps = (int) (dragged / h);
                if (steps != 0) {
                    dragged -= steps * h;
                    // Dragging down brings the earlier items into the middle.
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a touch that produced a move sends the finished event; a touch with no move
                // sends neither event.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A wheel adapter of text rows. */
    static class TextAdapter implements WheelViewAdapter {
        private final Context context;
        private List<String> items;
        private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

        TextAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Stores the given list itself and tells each registered wheel, whose observer clamps its
         * index and rebuilds.
         */
        void setItems(List<String> newItems) {
            items = newItems;
            for (DataSetObserver o : new ArrayList<DataSetObserver>(observers)) {
                o.onChanged();
            }
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A new TextView is made on every call; convertView is not reused.
            TextView tv = newRow();
            tv.setText(items.get(index));
            return tv;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return newRow();
        }

        private TextView newRow() {
            TextView tv = new TextView(context);
            // Matches the wheel's 40 dp fallback row height, so drag steps have the same size
            // before and after the first layout.
            int h = (int) (40 * context.getResources().getDisplayMetrics().density);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(18);
            tv.setTextColor(0xFF333333);
            return tv;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }
    }
}
