package com.valnetix.gukedayisheng.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;

/**
 * Parent of the app's fragments. onCreateView lets the subclass build mRootView (initViews), then
 * load its data (initDatas), and shows mRootView. Also sets up the common title bar and broadcast
 * receivers that live as long as the fragment.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    /** The screen's width and height in pixels, set before initViews. */
    protected int screenWidth;
    protected int screenHeight;
    /** The area below the status bar the app draws in, in pixels, set before initViews. */
    protected int screenWidth1;
    protected int screenHeight1;

    private BroadcastReceiver mReceiver;
    private Context mReceiverContext;

    /** Builds mRootView from the layout. */
    protected abstract void initViews(LayoutInflater inflater, ViewGroup container);

    /** Fills the views; called right after initViews. */
    protected abstract void initDatas();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources res = inflater.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int statusBarId = res.getIdentifier("status_bar_height", "dimen", "android");
        screenWidth1 = screenWidth;
        screenHeight1 = screenHeight - (statusBarId > 0 ? res.getDimensionPixelSize(statusBarId) : 0);
        initViews(inflater, container);
        initDatas();
        return mRootView;
    }

    /**
     * Sets the title of the common title bar (common_title_bar_layout). Back finishes the activity
     * when isFinish is true, otherwise it goes back to the previous fragment.
     */
    protected void initCommonTitle(String title, final boolean isFinish) {
        if (mRootView == null) {
            return;
        }
        TextView txvTitle = (TextView) mRootView.findViewById(R.id.txv_common_title_content);
        if (txvTitle != null) {
            txvTitle.setText(title);
        }
        View back = mRootView.findViewById(R.id.imv_common_title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (isFinish) {
                        activity.finish();
                    } else if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        activity.getSupportFragmentManager().popBackStack();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    /** Receives the given broadcast actions until the fragment is destroyed (see onReceiveBroadcast). */
    protected void registerReceiver(String[] actions) {
        if (actions == null || actions.length == 0 || getActivity() == null) {
            return;
        }
        unregisterOwnReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcast(intent);
            }
        };
        mReceiverContext = getActivity().getApplicationContext();
        mReceiverContext.registerReceiver(mReceiver, filter);
    }

    /** Called with each broadcast registered through registerReceiver(String[]). */
    protected void onReceiveBroadcast(Intent intent) {
    }

    @Override
    public void onDestroy() {
        unregisterOwnReceiver();
        super.onDestroy();
    }

    private void unregisterOwnReceiver() {
        if (mReceiver != null) {
            try {
                mReceiverContext.unregisterReceiver(mReceiver);
            } catch (RuntimeException e) {
                // already gone
            }
            mReceiver = null;
        }
    }
}
