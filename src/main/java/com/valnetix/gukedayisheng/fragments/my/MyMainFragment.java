/*
 * Paints the login user in two passes: refresh() first shows the copy held by GkApplication, then,
 * when the network is up, asks the server for the user. On status 0 it merges the reply with the
 * stored session fields, stores it back in GkApplication and repaints. Both initDatas and the
 * broadcast registered in onCreate go through refresh(), and showUser(null) is the one logged-out
 * look. Taps go through onClick, which either sends a logged-out user to LoginHomeActivity or lets
 * open() park a new fragment in CurrentUser before starting CommonBlankActivity.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "mine" tab: the login user's head picture, nickname, bone coins and order count, and rows to
 * the profile, orders, consultations, health classes and more. Logged out it shows a login prompt,
 * and every row but "more" opens the login screen. It refreshes from the server on each showing and
 * on the MyMainBroadcastReceiver action (login, profile changes, consults, log-out).
 */
public class MyMainFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MyMainFragment.class.getSimpleName();
    /**
     * The only action registered in onCreate; a broadcast of this string reaches
     * onReceiveBroadcast, which reloads the user.
     */
    public static final String ACTION_REFRESH = "com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver";

    private CircleImageView mCivHead;
    private TextView mTvName;
    private TextView mTvBoneNum;
    private TextView mTvOrderNum;
    /**
     * Set in initDatas; refresh() and onClick read the login state through it, so both need
     * initDatas to have run first.
     */
    private GkApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per instance: MainActivity keeps this fragment and rebuilds only its view.
        registerReceiver(new String[]{ACTION_REFRESH});
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_my_main, container, false);
        mCivHead = (CircleImageView) mRootView.findViewById(R.id.civ_my_main_head);
        mTvName = (TextView) mRootView.findViewById(R.id.tv_my_name);
        mTvBoneNum = (TextView) mRootView.findViewById(R.id.tv_my_bone_num);
        mTvOrderNum = (TextView) mRootView.findViewById(R.id.tv_my_order_num);
        // All five rows share this fragment as listener, and onClick tells them apart by view id.
        mRootView.findViewById(R.id.ll_info).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_myorder).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_my_consultation).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_my_video).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_my_more).setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // The cast only works because the application object is a GkApplication; any other
        // Application type throws ClassCastException here.
        app = (GkApplication) getActivity().getApplication();
        refresh();
    }

    @Override
    protected void onReceiveBroadcast(Intent intent) {
        super.onReceiveBroadcast(intent);
        // A broadcast can arrive while the view is gone or the fragment is detached, and refresh()
        // touches both the views and getActivity(), so it is skipped then.
        if (mRootView != null && getActivity() != null) {
            refresh();
        }
    }

    /** Shows the stored login user at once, then the server's copy. */
    private void refresh() {
        // Logged out: the blank state is shown and no request is made.
        if (!app.isUserLogin()) {
            showUser(null);
            return;
        }
        // The stored copy is painted first, so the screen is filled even when offline or when the
        // request fails.
        showUser(app.getLoginUser());
        // Offline ends the refresh quietly, with no toast, leaving the stored copy on screen.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            return;
        }
        // The return value is unused; the call comes before ApiService.service is read.
        ApiService.getInstance();
        ApiService.service.getUserInfoById(HeaderUtil.getHeader(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta.Status carries the result code and Response the user object; getJSONObject
                // throws JSONException if either key is missing.
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                // The stored user is read again inside the callback: if the user logged out while
                // the request was running, current is null and the reply is dropped.
                User current = app.getLoginUser();
                if (status == 0 && current != null && getActivity() != null) {
                    User user = new Gson().fromJson(response.getJSONObject("Response").toString(), User.class);
                    // The reply may leave out the session's token and VoIP account; keep those.
                    if (TextUtils.isEmpty(user.getToken())) {
                        user.setToken(current.getToken());
                    }
                    // The four VoIP fields move as a set: they are copied from the session only
                    // when the reply has no account, so a reply that carries an account keeps its
                    // own password and tokens.
                    if (TextUtils.isEmpty(user.getVoipAccount())) {
                        user.setVoipAccount(current.getVoipAccount());
                        user.setVoipPwd(current.getVoipPwd());
                        user.setSubAccountSid(current.getSubAccountSid());
                        user.setSubToken(current.getSubToken());
                    }
                    // Storing the merged user means the next refresh() starts from the server's
                    // data rather than the older stored copy.
                    app.setLoginUser(user);
                    showUser(user);
                } else if (status == 100 && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * null stands for logged out: default head picture, the tap-to-log-in prompt and zero for both
     * counts.
     */
    private void showUser(User user) {
        if (user == null) {
            mCivHead.setImageResource(R.mipmap.default_head0);
            mTvName.setText("点击登录");
            mTvBoneNum.setText("0");
            mTvOrderNum.setText("0");
            return;
        }
        // An empty photo path sets the default picture explicitly, which also clears a head
        // picture left in the view by an earlier user.
        if (!TextUtils.isEmpty(user.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(user.getPhotoPath(), mCivHead, GkApplication.imageOptionsHead);
        } else {
            mCivHead.setImageResource(R.mipmap.default_head0);
        }
        // With no nickname the phone number is shown as the name.
        mTvName.setText(TextUtils.isEmpty(user.getNickName()) ? user.getTelephone() : user.getNickName());
        // String.valueOf turns the count into text whatever its numeric type; a bare int given to
        // setText would be looked up as a string resource id.
        mTvBoneNum.setText(String.valueOf(user.getBoneNum()));
        mTvOrderNum.setText(String.valueOf(user.getOrderNum()));
    }

    @Override
    public void onClick(View v) {
        // The more row is tested before the login check, so it opens for logged-out users too.
        if (v.getId() == R.id.rl_my_more) {
            open(new MyMoreFragment(), MyMoreFragment.TAG, null);
            return;
        }
        if (!app.isUserLogin()) {
            // Logged out, every other row opens the login screen with request code 99 and the
            // WHERE extra instead of its own target.
            Intent intent = new Intent(getActivity(), LoginHomeActivity.class);
            intent.putExtra("WHERE", "MYMAINFRAGMENT");
            startActivityForResult(intent, 99);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_info:
                // Only the profile screen receives the user, as the MYINFO extra.
                open(new MyDataFragment(), MyDataFragment.TAG, app.getLoginUser());
                break;
            case R.id.ll_myorder:
                open(new MyOrderChooseFragment(), MyOrderChooseFragment.TAG, null);
                break;
            case R.id.rl_my_consultation:
                open(new MyConsulationChooseFragment(), MyConsulationChooseFragment.TAG, null);
                break;
            case R.id.rl_my_video:
                open(new MyHealthClassFragment(), MyHealthClassFragment.TAG, null);
                break;
            default:
                break;
        }
    }

    /** Shows the fragment in CommonBlankActivity; MyDataFragment reads the user from "MYINFO". */
    private void open(BaseFragment fragment, String tag, User user) {
        // A fragment instance cannot travel in an Intent, so it is parked in the CurrentUser
        // singleton just before CommonBlankActivity is started.
        CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(fragment, tag));
        Intent intent = new Intent(getActivity(), CommonBlankActivity.class);
        if (user != null) {
            // This putExtra overload compiles only because User is Serializable or Parcelable.
            intent.putExtra("MYINFO", user);
        }
        startActivity(intent);
    }
}
