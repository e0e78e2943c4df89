package com.valnetix.gukedayisheng.base;

import android.support.v4.app.FragmentActivity;

import com.valnetix.gukedayisheng.util.ScreenManager;

/**
 * Parent of the app's activities: a support FragmentActivity. An activity a flow put on the
 * ScreenManager stack leaves it when it is destroyed.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onDestroy() {
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
