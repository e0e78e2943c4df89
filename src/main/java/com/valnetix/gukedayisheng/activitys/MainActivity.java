/*
 * The app's home screen: a four-tab bottom bar swaps fragments into fragment_main, and the
 * selected tab is tracked in index. On creation it asks the server for the latest version and, for
 * a forced update, drives the Umeng update dialog. It also registers a receiver for two actions.
 * One action switches to the "mine" tab. The other tears down VoIP and registers again after
 * REGISTER_RETRY_DELAY; CCPLoginRegistCallBack sends that same action on failed results, so the
 * two form a retry loop. A double back press within two seconds kills the process, and onDestroy
 * unregisters the receiver and cancels pending retries.
 */
package com.valnetix.gukedayisheng.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hisun.phone.core.voice.CCPCall;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.bean.Version;
import com.valnetix.gukedayisheng.fragments.FirstFragment;
import com.valnetix.gukedayisheng.fragments.InfomationFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassListFragment;
import com.valnetix.gukedayisheng.fragments.my.MyMainFragment;
import com.valnetix.gukedayisheng.util.DeviceUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.ui.CCPHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before GetLastVersion, which uses activity for the network check and inside
        // its response callbacks.
        activity = this;
        GetLastVersion();
        mViewFirst = findViewById(R.id.layout_act_main_first);
        mViewCourse = findViewById(R.id.layout_act_main_course);
        mViewMessage = findViewById(R.id.layout_act_main_msg);
        mViewMine = findViewById(R.id.layout_act_main_mine);
        mViewFirst.setOnClickListener(this);
        mViewCourse.setOnClickListener(this);
        mViewMessage.setOnClickListener(this);
        mViewMine.setOnClickListener(this);
        mImvFirst = (ImageView) findViewById(R.id.imv_act_main_first);
        // Only the icon is highlighted here, matching the initial index of 0.
        mImvFirst.setImageResource(R.mipmap.toolbar_home_btn_hl);
        mImvCourse = (ImageView) findViewById(R.id.imv_act_main_course);
        mImvMessage = (ImageView) findViewById(R.id.imv_act_main_msg);
        mImvMine = (ImageView) findViewById(R.id.imv_act_main_mine);
        mTxvFirst  = (TextView) findViewById(R.id.txv_act_main_first);
        mTxvCourse = (TextView) findViewById(R.id.txv_act_main_course);
        mTxvMessage = (TextView) findViewById(R.id.txv_act_main_msg);
        mTxvMine  = (TextView) findViewById(R.id.txv_act_main_mine);

        if (fFirst == null) {
            fFirst = new FirstFragment();
        }
        // changeFragment adds this first transaction to the back stack too, so the stack starts
        // with one entry; isMainFragment relies on that count.
        changeFragment(fFirst, FirstFragment.TAG, false);

        receiver = new MainActivityBroadcastReceiver();//实例化自定义的广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivityBroadcastReceiver.Name);
        filter.addAction(MainActivityBroadcastReceiver.Name1);
        // Registered for both actions in one receiver; onDestroy unregisters it.
        registerReceiver(receiver, filter);
        // VoIP registration is attempted only for a logged-in user whose VoIP account is not the
        // empty string; its result arrives in CCPLoginRegistCallBack.
        if (GkApplication.getInstance().isUserLogin()
                && !GkApplication.getInstance().getLoginUser().getVoipAccount().equals("")) {
            CCPHelper.getInstance().registerCCP(new CCPLoginRegistCallBack( ));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so analytics can bound the session.
        MobclickAgent.onResume(this);
    }


    /**
     * Replaces whatever is in fragment_main and pushes the transaction on the back stack, so each
     * switch adds one entry. For example, launch gives 1 entry, then tapping Course gives 2.
     * commitAllowingStateLoss lets the switch run from a broadcast or network callback after state
     * was saved without throwing, at the cost of that transaction possibly being lost on restore.
     */
    public void changeFragment(Fragment f, String fragmentName, boolean isAnim) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_main, f, fragmentName);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {

        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * Tab fragments are created lazily on first selection and then reused, so returning to a tab
     * replaces in the same instance.
     */
    private FirstFragment fFirst = null;
    private InfomationFragment fInfomation = null;
    private HealthClassListFragment fHealthClassAll = null;
    private MyMainFragment fMyMain = null;

    private ImageView mImvFirst;
    private ImageView mImvCourse;
    private ImageView mImvMessage;
    private ImageView mImvMine;
    private TextView mTxvFirst;
    private TextView mTxvCourse;
    private TextView mTxvMessage;
    private TextView mTxvMine;
    private View mViewFirst;
    private View mViewCourse;
    private View mViewMessage;
    private View mViewMine;
    /**
     * Selected tab: 0 first, 1 course, 2 message, 3 mine; onClick ignores a tap on the tab already
     * selected.
     */
    private int index = 0;

    /**
     * Puts all four tabs into the normal icon and text color; every caller then highlights exactly
     * one tab after it.
     */
    private void reset() {
        mImvFirst.setImageResource(R.mipmap.toolbar_home_btn);
        mImvCourse.setImageResource(R.mipmap.toolbar_vedio_btn);
        mImvMessage.setImageResource(R.mipmap.toolbar_news_btn);
        mImvMine.setImageResource(R.mipmap.toolbar_me_btn);
        mTxvFirst.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
        mTxvCourse.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
        mTxvMessage.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
        mTxvMine.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same steps: skip if already selected, reset the bar, set index,
        // highlight the tab, create its fragment if needed, then swap it in.
        switch (v.getId()) {
            case R.id.layout_act_main_first:
                if (index != 0) {
                    reset();
                    index = 0;
                    mImvFirst.setImageResource(R.mipmap.toolbar_home_btn_hl);
                    mTxvFirst.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
                    if (fFirst == null) {
                        fFirst = new FirstFragment();
                    }
                    changeFragment(fFirst, FirstFragment.TAG, false);
                    // Only the first tab sends this refresh broadcast, and it does so each time
                    // the tab is re-selected from another tab.
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.gukedayisheng.broadcast.refreshData");
                    sendBroadcast(intent2);
                }
                break;
            case R.id.layout_act_main_course:
                if (index != 1) {
                    reset();
                    index = 1;
                    mImvCourse.setImageResource(R.mipmap.toolbar_vedio_btn_hl);
                    mTxvCourse.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
                    if (fHealthClassAll == null) {
                        fHealthClassAll = new HealthClassListFragment();
                    }
                    changeFragment(fHealthClassAll, HealthClassListFragment.TAG, false);
                }
                break;
            case R.id.layout_act_main_msg:
                if (index != 2) {
                    reset();
                    index = 2;
                    mImvMessage.setImageResource(R.mipmap.toolbar_news_btn_hl);
                    mTxvMessage.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
                    if (fInfomation == null) {
                        fInfomation = new InfomationFragment();
                    }
                    changeFragment(fInfomation, InfomationFragment.TAG, false);
                }
                break;
            case R.id.layout_act_main_mine:
                if (index != 3) {
                    reset();
                    index = 3;
                    mImvMine.setImageResource(R.mipmap.toolbar_me_btn_hl);
                    mTxvMine.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
                    if (fMyMain == null) {
                        fMyMain = new MyMainFragment();
                    }
                    changeFragment(fMyMain, MyMainFragment.TAG, false);
                }
            default:
                break;
        }

    }

    /**
     * 获取服务器最新版本判断应用版本更新
     **/
    private void GetLastVersion() {
        // Without a network no request is made, so no update check happens in this activity
        // instance.
        if (NetworkHelper.isNetworkAvailable(activity)) {
            // Called before the static ApiService.service field is used; its return value is not
            // kept.
            ApiService.getInstance();
            ApiService.service.getLastVersion(HeaderUtil.getHeader( ), new ApiResponHandler( ) {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int stat = meta.getInt("Status");
                    // Only Status 0 continues; any other status ends the check silently.
                    if (stat == 0) {
                        Gson gson = new Gson( );
                        JSONObject obj = response.getJSONObject("Response");
                        if (obj != null) {
                            Version data = gson.fromJson(obj.toString( ), Version.class);

                            // An update is considered only when the server's EditNo is strictly
                            // greater than the installed version. For example, server 12 against
                            // local 11 proceeds, while 11 against 11 does nothing.
                            if (data.getEditNo() > DeviceUtil.getVersion(activity)) {
                                // Only ForceFlag "1" enters the update path; a newer but unforced
                                // version gets no prompt here.
                                if (data.getForceFlag().equals("1")) {
                                    // Allows the update over any network, not just Wi-Fi. With
                                    // auto popup turned off, the dialog is opened only by the
                                    // listener below.
                                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                                    UmengUpdateAgent.update(MainActivity.this);
                                    UmengUpdateAgent.forceUpdate(MainActivity.this);
                                    UmengUpdateAgent.setUpdateAutoPopup(false);
                                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener( ) {
                                        @Override
                                        public void onUpdateReturned(int status, UpdateResponse updateInfo) {
                                            // Only status 0 may open the dialog; every other
                                            // status is ignored.
                                            switch (status) {
                                                case 0:
                                                    // updateDialogAllowed is set to false after the first dialog,
                                                    // so the dialog opens at most once for each activity
                                                    // instance even if the listener fires again.
                                                    if (updateDialogAllowed) {
                                                        updateDialogAllowed = false;
                                                        UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener( ) {
                                        @Override
                                        public void onClick(int status) {
                                            // Status 5 shows a wait toast and finishes only this
                                            // activity. Any other button kills the whole process,
                                            // so the user cannot keep using the app from this
                                            // prompt without choosing 5.
                                            switch (status) {
                                                case 5:
                                                    Toast.makeText(activity, "请稍等，正在更新应用", Toast.LENGTH_LONG).show( );
                                                    finish( );
                                                    break;
                                                default:
                                                    int pid = android.os.Process.myPid( );
                                                    android.os.Process.killProcess(pid);
                                                    System.exit(0);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request only runs the base handling; there is no retry and no
                    // update prompt.
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

            });
        }
    }

    /**
     * 判断当前是否为主页面
     */
    private boolean isMainFragment() {
        // Returns true when the back stack holds at most one entry, or more than one while any tab
        // fragment is visible. For example, after launch and a tap on Course there are 2 entries
        // and fHealthClassAll is visible, so back starts the quit sequence instead of returning to
        // the previous tab. Only a non-tab fragment in view gives false, which leads to a pop.
        boolean isPop = false;
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if ((fFirst != null && fFirst.isVisible())
                    || (fHealthClassAll != null && fHealthClassAll.isVisible())
                    || (fInfomation != null && fInfomation.isVisible())
                    || (fMyMain != null && fMyMain.isVisible())
                )
                isPop = true;
        } else {
            isPop = true;
        }

        return isPop;
    }

    /**
     * Posts the delayed reset of isQuit that closes the two-second quit window.
     */
    private Handler quitHandler = new Handler( );
    /** A failed VoIP registration is tried again after this delay, not at once. */
    private static final long REGISTER_RETRY_DELAY = 30 * 1000;
    /**
     * Kept separate so onDestroy can cancel pending VoIP retries without touching other callbacks.
     */
    private Handler registerHandler = new Handler( );
    private boolean isQuit = false;
    /**
     * Starts true; the update listener sets it false before the first dialog.
     */
    private boolean updateDialogAllowed = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Only the first back event is handled, so holding the key does not count as a second
        // press. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount( ) == 0) {
            if (isMainFragment()) {
                // First press: show the hint and open a 2000 ms window. A second press inside that
                // window runs the shutdown branch.
                if (isQuit == false) {
                    isQuit = true;
                    ToastUtil.show("再点一次退出");
                    quitHandler.postDelayed(new Runnable( ) {
                        @Override
                        public void run() {
                            isQuit = false;
                        }
                    }, 2000);
                } else {
                    //容联销毁（用户保持在线状态的方式）
                    //关闭sqlit的操作
                    CCPSqliteManager.getInstance().destroy( );
                    // The VoIP helper and SDK are shut down after the local database is closed and
                    // before the process is killed.
                    CCPHelper.getInstance().release();
                    CCPCall.shutdown();
                    int pid = android.os.Process.myPid( );
                    android.os.Process.killProcess(pid);

                    System.exit(0);
                }
            } else {
                android.support.v4.app.FragmentManager fm = getSupportFragmentManager( );
                // Pops the back stack, which returns to the fragment that was shown before the
                // current one.
                fm.popBackStack( );
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }


    /**
     * Set in onCreate; used by the version-check callbacks for the network check, toast and
     * dialog.
     */
    private Activity activity;
    public MainActivityBroadcastReceiver receiver;
    Dialog dialogBen;
    Dialog dialogBenUpdata;

    /**
     * 监听广播
     */
    public class MainActivityBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gukedayisheng.broadcast.MainActivityBroadcastReceiver";
        /**
         * Name1 is the same action that CCPLoginRegistCallBack sends, so a failed registration
         * leads back here for another attempt after REGISTER_RETRY_DELAY.
         */
        public static final String Name1 = "com.valnetix.gukedayisheng.broadcast.CCPBroadcastReceiver";

        public MainActivityBroadcastReceiver() {
            super( );
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Switches to the "mine" tab without the index check that onClick makes, so each
            // broadcast replaces the fragment again and adds another back stack entry.
            if (intent.getAction( ).equals(Name)) {
                reset( );
                index = 3;
                mImvMine.setImageResource(R.mipmap.toolbar_me_btn_hl);
                mTxvMine.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
                if (fMyMain == null) {
                    fMyMain = new MyMainFragment();
                }
                changeFragment(fMyMain, MyMainFragment.TAG, false);
            } else if (intent.getAction( ).equals(Name1)) {
                // The login and account check is repeated here, so a user who logged out after a
                // failure stops the retry loop.
                if (GkApplication.getInstance().isUserLogin()
                        && !GkApplication.getInstance().getLoginUser().getVoipAccount().equals("")) {

                    // The old session is released and shut down before the delayed registration
                    // starts a new one.
                    CCPHelper.getInstance().release();
                    CCPCall.shutdown();
                    // Each Name1 broadcast posts its own attempt and nothing merges them, so two
                    // broadcasts within 30 s lead to two registrations.
                    registerHandler.postDelayed(new Runnable( ) {
                        @Override
                        public void run() {
                            CCPHelper.getInstance().registerCCP(new CCPLoginRegistCallBack( ));
                        }
                    }, REGISTER_RETRY_DELAY);

                }
            }

        }

    }

    /**
     * 容联注册结果：WHAT_ON_CONNECT 不处理；WHAT_ON_DISCONNECT 无网络时提示，被踢下线时发送对话框广播，否则重新注册；其他结果重新注册
     */
    class CCPLoginRegistCallBack implements CCPHelper.RegistCallBack {
        public CCPLoginRegistCallBack() {
        }

        @Override
        public void onRegistResult(int status, String msg) {
            // WHAT_ON_CONNECT ends the loop. A disconnect without a network only shows a toast and
            // schedules no retry. A KICKEDOFF disconnect raises the dialog broadcast instead of
            // retrying. Any other disconnect retries through the Name1 broadcast.
            switch (status) {
                case CCPHelper.WHAT_ON_CONNECT:
                    break;
                case CCPHelper.WHAT_ON_DISCONNECT:
                    if (!NetworkHelper.isNetworkAvailable(MainActivity.this)) {
                        ToastUtil.show(getResources().getString(R.string.no_network));
                    } else if (msg.equals("KICKEDOFF")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
                        sendBroadcast(intent2);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.valnetix.gukedayisheng.broadcast.CCPBroadcastReceiver");
                        sendBroadcast(intent2);
                    }
                    break;
                default:
                    // Each such result triggers another registration through the Name1 broadcast,
                    // which waits REGISTER_RETRY_DELAY before it.
                    Intent intent2 = new Intent();
                    intent2.setAction("com.valnetix.gukedayisheng.broadcast.CCPBroadcastReceiver");
                    sendBroadcast(intent2);
                    break;
            }
        }


    }


    @Override
    public void onDestroy() {

        //关闭广播注册
        if (this != null && receiver != null) {
            unregisterReceiver(receiver);
        }

        // A null token removes every pending runnable on registerHandler, so no delayed
        // registration fires after the activity is gone.
        registerHandler.removeCallbacksAndMessages(null);
        CCPHelper.getInstance().release();
        // Stops the push service as part of shutting down with this activity.
        PushManager.getInstance().stopService(this);

        super.onDestroy( );
    }
}
