/*
 * Second step of binding a phone number: it takes the number from the previous screen, runs a
 * 60-second resend countdown on the send button, and submits the typed code to the bind endpoint.
 * initDatas reads the "phone" argument and the activity's "WHERE" extra, then starts the countdown
 * at once, because ValidBindingTelphoneFragment has already made the same validBindingTelphone
 * request that sendCode repeats. The confirm button binds the number and then picks the next
 * screen from where.
 */
package com.valnetix.gukedayisheng.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.ScreenManager;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码绑定手机号页面
 *
 */
public class BindingTelphoneFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = BindingTelphoneFragment.class.getSimpleName();
    private ImageView mBack;//返回按钮
    private EditText mEd_catecha_code;//输入验证码
    private Button mBt_sendCode;//发送验证码
    private Button mBt_checkCode;//确认按钮

    /**
     * Number being bound, taken from the "phone" argument; it stays null when the fragment has no
     * arguments.
     */
    private String telPhone;
    private String code;
    GkApplication app;
    /**
     * Caller marker from the activity intent's "WHERE" extra; null or any other value leads to
     * opening MainActivity after a successful bind.
     */
    private String where;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_binding_telphone, container, false);
        mBack = (ImageView) mRootView.findViewById(R.id.imv_back);
        mEd_catecha_code = (EditText) mRootView.findViewById(R.id.et_fragment_binding_tel_captchacode);
        mBt_sendCode = (Button) mRootView.findViewById(R.id.bt_fragment_binding_tel_sendcode);
        mBt_checkCode = (Button) mRootView.findViewById(R.id.bt_fragment_binding_tel_checkcode);

        mBack.setOnClickListener(this);
        mBt_sendCode.setOnClickListener(this);
        mBt_checkCode.setOnClickListener(this);
    }


    @Override
    protected void initDatas() {
        Bundle b = getArguments();
        if (b != null) {
            telPhone = b.getString("phone");
        }
        where = getActivity().getIntent().getStringExtra("WHERE");
        app = (GkApplication) getActivity().getApplication();
        sendCodeTimeCount();
    }


    /**
     * 发送验证码倒计时60秒
     */
    int time;

    /**
     * Uses the field time, which starts at 0. A new countdown starts only when time is 0 or less
     * or exactly 60; while one is running (1 to 59) the call only disables the button. Trace: each
     * tick shows time and then decrements it, so the button reads 60秒 down to 1秒. On the tick that
     * shows 0, time becomes -1, the button is re-enabled with 重新发送, and time is reset to 60 so the
     * next call passes the check.
     */
    private void sendCodeTimeCount() {
        // Disabled so the send request cannot be repeated while a countdown runs.
        mBt_sendCode.setEnabled(false);
        if (time <= 0 || time == 60) {
            time = 60;
            mBt_sendCode.post(new Runnable() {
                @Override
                public void run() {
                    mBt_sendCode.setText(time + "秒");
                    time--;
                    if (time < 0) {
                        mBt_sendCode.setClickable(true);
                        mBt_sendCode.setEnabled(true);
                        mBt_sendCode.setText("重新发送");
                        time = 60;
                    } else {
                        // Reposts the same Runnable, giving one tick per second on the button's
                        // thread.
                        mBt_sendCode.postDelayed(this, 1000);
                    }
                }

            });
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                //返回修改手机号码页面
                List<Fragment> list = getActivity().getSupportFragmentManager().getFragments();
                // If the first fragment held by the manager is visible, the whole activity is
                // closed; otherwise only the back stack is popped, returning to the previous
                // fragment.
                if (list.get(0) != null && list.get(0).isVisible()) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.bt_fragment_binding_tel_sendcode:
                //发送验证码
                sendCode();
                break;
            case R.id.bt_fragment_binding_tel_checkcode:
                //确认按钮,提交验证码
                checkCode();
                break;

        }

    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Status 0 in Meta means success and restarts the countdown; any other status only shows
        // the server message.
        ApiService.getInstance().service.validBindingTelphone(HeaderUtil.getHeader(), telPhone, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    //重新发送
                    sendCodeTimeCount();
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show(msg);
                }

            }
        });
    }

    /**
     * 提交验证码(绑定验证码)
     */
    private void checkCode() {
        //绑定验证码
        if (mEd_catecha_code.length() == 0) {
            ToastUtil.show("请输入您的验证码！");
            return;
        }

        // Sends the number with the typed code. An empty field is stopped before this with a
        // toast, and no request is made.
        ApiService.getInstance().service.bindTelphone(HeaderUtil.getHeader(), telPhone, mEd_catecha_code.getText().toString(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    // On success the ScreenManager stack is popped first, then the next step is
                    // chosen from where: MYMAINFRAGMENT sends a broadcast, HEALTHCLASSDETAIL only
                    // finishes this activity, and anything else, including null, opens
                    // MainActivity and finishes this one.
                    ScreenManager.getScreenManager().popAllActivityExceptOne(null);
                    if (where != null && (where.equals("MYMAINFRAGMENT") || where == "MYMAINFRAGMENT")) {
                        Intent intent2 = new Intent();
                        intent2.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
                        getActivity().sendBroadcast(intent2);
                    } else if (where != null && (where.equals("HEALTHCLASSDETAIL") || where == "HEALTHCLASSDETAIL")) {
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
