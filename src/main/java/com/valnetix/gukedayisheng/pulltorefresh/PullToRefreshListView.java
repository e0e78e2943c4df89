/*
 * Wraps a ListView as the scrolling content of PullToRefreshBase. The list gets the platform list
 * id and takes the indicator as a header row. It reports whether the list rests at its top or
 * bottom edge, checking the first and last visible children against the padding. Because of the
 * header row, getCount and click positions run one higher than the adapter's positions.
 */
package com.valnetix.gukedayisheng.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes on pull down and loads more on pull up. The list's first row (position
 * 0) is the pull-down indicator, so item clicks of the adapter's rows come with position - 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The fixed platform list id lets the list's state, such as scroll position, be saved and
        // restored.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean addHeaderIndicator(View indicator) {
        // Passing null data with isSelectable false makes the header row unclickable and
        // unselectable, but it still occupies position 0.
        getRefreshableView().addHeaderView(indicator, null, false);
        return true;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // With no children yet, the list counts as at its top, so a pull is allowed.
        if (list.getChildCount() == 0) {
            return true;
        }
        // The first visible row must be position 0, the header, and its top must not sit above the
        // top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        // The count includes the header, so a header plus 5 rows gives 6, and the last position is
        // 5.
        int count = list.getCount();
        if (list.getChildCount() == 0 || count == 0) {
            return true;
        }
        // An empty list counts as at its bottom. Otherwise the last child must end inside the
        // bottom padding.
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
