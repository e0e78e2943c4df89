/*
 * First step of binding a phone number: the typed number is checked locally, then the
 * validBindingTelphone request is sent for it. On success the number is stored on the app's login
 * user, and BindingTelphoneFragment is shown with the number in its "phone" argument, where the
 * code is entered.
 */
package com.valnetix.gukedayisheng.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.KeyboardUtil;
import com.valnetix.gukedayisheng.util.ScreenManager;
import com.valnetix.gukedayisheng.util.StringUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号验证码绑定页面
 *
 */
public class ValidBindingTelphoneFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ValidBindingTelphoneFragment.class.getSimpleName();
    private ImageView mBack;//返回按钮
    private EditText mEd_phone;//输入手机号码
    private Button mBt_binding;//确认按钮
    GkApplication app;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_valid_binding_telphone, container, false);
        mBack = (ImageView) mRootView.findViewById(R.id.imv_back);
        mEd_phone = (EditText) mRootView.findViewById(R.id.et_fragment_valid_binding_tel);
        mBt_binding = (Button) mRootView.findViewById(R.id.bt_fragment_valid_binding_tel_comfirm);

        mBack.setOnClickListener(this);
        mBt_binding.setOnClickListener(this);
    }


    @Override
    protected void initDatas() {
        // Registers the host activity with ScreenManager; BindingTelphoneFragment calls
        // popAllActivityExceptOne on the same manager after a successful bind.
        ScreenManager.getScreenManager().pushActivity(getActivity());
        app = (GkApplication) getActivity().getApplication();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                // Clears the app's login user before closing the activity, so backing out of this
                // step drops the current login.
                app.setLoginUser(null);
                getActivity().finish();
                break;
            case R.id.bt_fragment_valid_binding_tel_comfirm:
                // Taps that KeyboardUtil judges too quick are ignored, so a burst of taps sends
                // one request.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    bindingTelphone();
                }
                break;
        }
    }

    /**
     * 绑定手机号码
     */
    private void bindingTelphone() {
        //判断输入的电话号码是否合法
        if (mEd_phone.length() == 0) {
            ToastUtil.show("请输入您的手机号码！");
            return;
        }
        // The checks run in order: an empty field gets one message, and a non-empty value that
        // StringUtil rejects as a mobile number gets another. Neither case sends a request.
        if (!StringUtil.isMobileNumber(mEd_phone.getText().toString())) {
            ToastUtil.show("请输入正确的手机号码！");
            return;
        }
        //如果可以进行号码绑定
        ApiService.getInstance().service.validBindingTelphone(HeaderUtil.getHeader(), mEd_phone.getText().toString(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    // The number is saved on the login user as soon as the server accepts it,
                    // before the code is confirmed on the next screen.
                    app.getLoginUser().setTelephone(mEd_phone.getText().toString());
                    //绑定手机号码成功，跳转到绑定验证码的页面
                    BindingTelphoneFragment f = new BindingTelphoneFragment();
                    Bundle b = new Bundle();
                    // The key must match the "phone" lookup in BindingTelphoneFragment.initDatas,
                    // or that screen binds a null number.
                    b.putString("phone", mEd_phone.getText().toString());
                    f.setArguments(b);
                    Helper.changeFragment(getActivity(), R.id.fragment_blank, f, BindingTelphoneFragment.TAG);
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
