/*
 * Reads phone, password and code from one form, checks them locally, and sends one of three
 * requests through ApiService; the QQ path first gets an openid from the QQ SDK. Phone login,
 * registration and QQ sign-in all reply into LoginHandler, which turns a successful response into
 * a User and passes it to loggedIn. loggedIn stores the user on the application, notifies other
 * screens by broadcast, sets RESULT_OK, then picks the next screen from the WHERE extra read in
 * onCreate. The code button is disabled from the moment a code is requested until its countdown
 * ends or the request fails.
 */
package com.valnetix.gukedayisheng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.fragments.login.ValidBindingTelphoneFragment;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.KeyboardUtil;
import com.valnetix.gukedayisheng.util.StringUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面: phone + password login, registration with an SMS code, and sign-in with a QQ account
 * (a QQ user without a telephone then binds one). Started with extra "WHERE": "MYMAINFRAGMENT" or
 * "HEALTHCLASSDETAIL" (back to the caller), or none (opens MainActivity).
 */
public class LoginHomeActivity extends BaseActivity implements View.OnClickListener {
    public static final String WHERE = "WHERE";
    /** Type code of a QQ account for ThirdpartRegisterAndLogin. */
    private static final int THIRD_TYPE_QQ = 1;
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Length of the resend countdown, in seconds.
     */
    private static final int CODE_WAIT_SECONDS = 60;

    private EditText mEtPhone;
    private EditText mEtPassword;
    private EditText mEtCode;
    private Button mBtSendCode;
    private String where;
    private GkApplication app;
    /**
     * Seconds left in the countdown, shared by the runnable that startCodeWait posts again each
     * second.
     */
    private int codeWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_home);
        app = (GkApplication) getApplication();
        where = getIntent().getStringExtra(WHERE);
        mEtPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtPassword = (EditText) findViewById(R.id.et_login_password);
        mEtCode = (EditText) findViewById(R.id.et_login_code);
        mBtSendCode = (Button) findViewById(R.id.bt_login_send_code);
        mBtSendCode.setOnClickListener(this);
        findViewById(R.id.imv_login_back).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.imv_login_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_login_back:
                finish();
                break;
            case R.id.login:
                login();
                break;
            case R.id.bt_login_send_code:
                sendCode();
                break;
            case R.id.regist:
                regist();
                break;
            case R.id.imv_login_qq:
                // A second quick tap is ignored so the QQ login screen is not opened twice.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    qqLogin();
                }
                break;
        }
    }

    /** The phone typed in, or null (with a toast) when it is missing or no mobile number. */
    private String checkedPhone() {
        // Trimmed first, so a number typed with surrounding spaces still passes and blank input
        // counts as missing.
        String phone = mEtPhone.getText().toString().trim();
        if (phone.length() == 0) {
            ToastUtil.show("请输入您的手机号码！");
            return null;
        }
        if (!StringUtil.isMobileNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码！");
            return null;
        }
        return phone;
    }

    private void login() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        // Login only needs a non-empty, untrimmed password; the 6-character minimum applies to
        // registration only.
        String password = mEtPassword.getText().toString();
        if (password.length() == 0) {
            ToastUtil.show("请输入密码！");
            return;
        }
        ApiService.getInstance();
        ApiService.service.phoneLogin(HeaderUtil.getHeader(), phone, password, new LoginHandler(false));
    }

    private void sendCode() {
        final String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes; each failing
        // branch below turns it back on.
        mBtSendCode.setEnabled(false);
        ApiService.getInstance();
        ApiService.service.SendCaptCha(HeaderUtil.getHeader(), phone, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                ResponseData result = ResponseData.parserResponse(response);
                // Status 0 counts as success here and in LoginHandler; any other status shows the
                // server's message.
                if (result.status == 0) {
                    ToastUtil.show("验证码已发送至" + phone);
                    startCodeWait();
                } else {
                    mBtSendCode.setEnabled(true);
                    ToastUtil.show(result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mBtSendCode.setEnabled(true);
                ToastUtil.show(getString(R.string.no_network));
            }
        });
    }

    /** The send button stays off for 60 s after a code went out, counting down. */
    private void startCodeWait() {
        codeWait = CODE_WAIT_SECONDS;
        // The first run is posted at once, then each run posts itself again a second later. The
        // button shows 60秒, 59秒 … 1秒, and about 60 s after sending reads 重新发送 and is enabled
        // again.
        mBtSendCode.post(new Runnable() {
            @Override
            public void run() {
                // Stops the chain once the activity is closing, so the button is no longer
                // updated.
                if (isFinishing()) {
                    return;
                }
                if (codeWait > 0) {
                    mBtSendCode.setText(codeWait + "秒");
                    codeWait--;
                    mBtSendCode.postDelayed(this, 1000);
                } else {
                    mBtSendCode.setText("重新发送");
                    mBtSendCode.setEnabled(true);
                }
            }
        });
    }

    private void regist() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        // The code is trimmed but only checked for being present.
        String code = mEtCode.getText().toString().trim();
        if (code.length() == 0) {
            ToastUtil.show("请输入您的验证码！");
            return;
        }
        String password = mEtPassword.getText().toString();
        // "12345" is refused and "123456" accepted; spaces count toward the length because the
        // password is not trimmed.
        if (password.length() < 6) {
            ToastUtil.show("密码至少6位！");
            return;
        }
        ApiService.getInstance();
        ApiService.service.phoneRegister(HeaderUtil.getHeader(), phone, code, password, new LoginHandler(false));
    }

    /** Asks the QQ client for the account on this device, then signs in with its openid. */
    private void qqLogin() {
        // The scope asks for basic user info, but only the openid from the reply is used.
        Tencent.createInstance(QQ_APP_ID, getApplicationContext()).login(this, "get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A reply that is not a JSONObject, or that has no openid, is treated as a failed
                // login.
                String openId = response instanceof JSONObject ? ((JSONObject) response).optString("openid") : "";
                if (TextUtils.isEmpty(openId)) {
                    ToastUtil.show("QQ登录失败");
                    return;
                }
                ApiService.getInstance();
                ApiService.service.thirdpartRegisterAndLogin(HeaderUtil.getHeader(), THIRD_TYPE_QQ, openId,
                        new LoginHandler(true));
            }

            @Override
            public void onError(UiError error) {
                ToastUtil.show("QQ登录失败");
            }

            // Cancelling the QQ screen leaves the form as it is and shows no message.
            @Override
            public void onCancel() {
            }
        });
    }

    /** Reply of a login or registration: Response is the User. */
    private class LoginHandler extends ApiResponHandler {
        /**
         * True only for QQ sign-in, where an account without a telephone must still bind one.
         */
        private final boolean thirdPart;

        LoginHandler(boolean thirdPart) {
            this.thirdPart = thirdPart;
        }

        @Override
        public void onData(JSONObject response) throws JSONException {
            ResponseData result = ResponseData.parserResponse(response);
            // A success status without a JSON object in Response is also shown as an error, since
            // there is no user to parse.
            if (result.status != 0 || !(result.response instanceof JSONObject)) {
                ToastUtil.show(result.message);
                return;
            }
            // Gson maps the Response object's fields onto User by name.
            User user = new Gson().fromJson(result.response.toString(), User.class);
            loggedIn(user, thirdPart);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.show(getString(R.string.no_network));
        }
    }

    private void loggedIn(User user, boolean thirdPart) {
        // The user is stored before the broadcasts go out, so screens reacting to them already
        // find the new user.
        app.setLoginUser(user);
        sendBroadcast(new Intent("com.valnetix.gukedayisheng.broadcast.FirstFragmentBroadcastReceiver"));
        sendBroadcast(new Intent("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver"));
        sendBroadcast(new Intent("com.valnetix.gukedayisheng.broadcast.CCPBroadcastReceiver"));
        // Set before every finish() below, so a caller started for a result sees RESULT_OK after
        // any successful login.
        setResult(RESULT_OK);
        if (thirdPart && TextUtils.isEmpty(user.getTelephone())) {
            // 第三方账号未绑定手机号: bind one first; that screen routes by WHERE when done.
            CurrentUser.getInstance().setTempFragmentBean(
                    new FragmentBean(new ValidBindingTelphoneFragment(), ValidBindingTelphoneFragment.TAG));
            // The bind screen's fragment goes through CurrentUser's temporary slot, and WHERE is
            // passed on unchanged, even when null.
            Intent intent = new Intent(this, CommonBlankActivity.class);
            intent.putExtra(WHERE, where);
            startActivity(intent);
            finish();
            return;
        }
        ToastUtil.show("登录成功");
        // These two callers are returned to by finishing; any other WHERE, or none, opens
        // MainActivity instead.
        if ("MYMAINFRAGMENT".equals(where) || "HEALTHCLASSDETAIL".equals(where)) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
