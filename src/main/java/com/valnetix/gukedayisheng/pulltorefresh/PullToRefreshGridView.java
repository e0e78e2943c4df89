/*
 * Wraps a GridView as the scrolling content of PullToRefreshBase, creating it with a generated id
 * and reporting whether it rests at its top or bottom edge. The adapter and click listener go
 * straight to the inner grid, so item positions are the adapter's own.
 */
package com.valnetix.gukedayisheng.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A GridView that refreshes on pull down and loads more on pull up; item positions are the adapter's. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // Android saves and restores a view's state, such as scroll position, only for views with
        // an id.
        gridView.setId(View.generateViewId());
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // With no children, because the adapter is empty or the grid is not laid out yet, the grid
        // counts as at its top.
        if (grid.getChildCount() == 0) {
            return true;
        }
        // With 8 px top padding, a first child at top 8 passes, but one at top 3 is scrolled 5 px
        // off and fails.
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        int count = grid.getCount();
        // An empty grid counts as at its bottom as well.
        if (grid.getChildCount() == 0 || count == 0) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // This needs the last adapter position visible and the last child ending inside the bottom
        // padding. With height 800 and padding 10, a bottom of 790 passes and 800 fails.
        return grid.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
