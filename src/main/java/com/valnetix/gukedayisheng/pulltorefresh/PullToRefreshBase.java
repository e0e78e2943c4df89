package com.valnetix.gukedayisheng.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view (getRefreshableView) that can be pulled down past its top to refresh and pulled
 * up past its end to load more. While pulled, an indicator row grows above (or below) the content
 * and tells whether letting go will start the refresh; letting go past the threshold calls the
 * OnRefreshListener2 and keeps the indicator up until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls the view answers. */
    public enum Mode {
        /** Pull down to refresh and pull up to load more. */
        BOTH,
        /** Pull down to refresh only. */
        PULL_FROM_START,
        /** Pull up to load more only. */
        PULL_FROM_END
    }

    /** Told when a pull down (refresh) or pull up (load more) was let go past the threshold. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Touch travel is divided by this to give the indicator height. */
    private static final float FRICTION = 2.0f;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final Indicator mHeaderIndicator;
    private final Indicator mFooterIndicator;
    private final int mTouchSlop;
    private final int mTriggerHeight;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private int mState = STATE_RESET;
    /** True while a pull from the start (down) is handled, false for a pull from the end (up). */
    private boolean mPullingFromStart;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private float mInitialX;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderIndicator = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterIndicator = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载...");

        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        if (!addHeaderIndicator(mHeaderIndicator)) {
            addView(mHeaderIndicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(mFooterIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the scrolling view; the layout's attributes are passed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Lets a subclass place the pull-down indicator inside its view (e.g. as a list's header row);
     * returns false to have it put above the view.
     */
    protected boolean addHeaderIndicator(View indicator) {
        return false;
    }

    /** The scrolling view inside. */
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != null) {
            mMode = mode;
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Ends a refresh or load: the indicator goes away and the view can be pulled again. */
    public final void onRefreshComplete() {
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderIndicator.hide();
        mFooterIndicator.hide();
    }

    private boolean canPullFromStart() {
        return mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START;
    }

    private boolean canPullFromEnd() {
        return mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || mState == STATE_REFRESHING) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mInitialX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        float dx = event.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && canPullFromStart() && isReadyForPullStart()) {
            mPullingFromStart = true;
            mIsBeingDragged = true;
        } else if (dy < 0 && canPullFromEnd() && isReadyForPullEnd()) {
            mPullingFromStart = false;
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            // measure the pull from where it began
            mInitialY = event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the content took no part in the touch (e.g. an empty list): watch for a pull
                mInitialY = event.getY();
                mInitialX = event.getX();
                mIsBeingDragged = false;
                return canPullFromStart() || canPullFromEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                }
                if (mIsBeingDragged) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == STATE_RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullTo(float y) {
        float travel = mPullingFromStart ? y - mInitialY : mInitialY - y;
        int height = Math.max(0, Math.round(travel / FRICTION));
        Indicator indicator = mPullingFromStart ? mHeaderIndicator : mFooterIndicator;
        mState = height >= mTriggerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
        indicator.show(height, mState == STATE_RELEASE_TO_REFRESH ? indicator.releaseText : indicator.pullText);
        if (!mPullingFromStart && mRefreshableView instanceof android.widget.AbsListView) {
            // keep the end of the content in sight above the growing footer
            android.widget.AbsListView list = (android.widget.AbsListView) mRefreshableView;
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                list.setSelection(list.getAdapter().getCount() - 1);
            }
        }
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        Indicator indicator = mPullingFromStart ? mHeaderIndicator : mFooterIndicator;
        indicator.show(mTriggerHeight, indicator.refreshingText);
        if (mOnRefreshListener != null) {
            if (mPullingFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** The row shown while pulling: a text whose height follows the pull; 0 high when idle. */
    private static class Indicator extends LinearLayout {
        final String pullText;
        final String releaseText;
        final String refreshingText;
        private final TextView mText;

        Indicator(Context context, String pullText, String releaseText, String refreshingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            setOrientation(VERTICAL);
            mText = new TextView(context);
            mText.setGravity(Gravity.CENTER);
            mText.setTextColor(Color.GRAY);
            mText.setTextSize(13);
            addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            mText.setVisibility(GONE);
        }

        void show(int height, String text) {
            mText.setText(text);
            mText.setVisibility(VISIBLE);
            LayoutParams lp = (LayoutParams) mText.getLayoutParams();
            lp.height = height;
            mText.setLayoutParams(lp);
        }

        void hide() {
            LayoutParams lp = (LayoutParams) mText.getLayoutParams();
            lp.height = 0;
            mText.setLayoutParams(lp);
            mText.setVisibility(GONE);
        }
    }
}
