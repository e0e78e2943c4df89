/*
 * A screen for buying a doctor's graphic consultation service. On start it reads the service id
 * from the arguments and loads the service detail, which gives the doctor, the price, the user's
 * gubi balance and any existing order. While no order exists, the user picks a payment method and
 * an amount of gubi that is taken off the price. The pay button creates an order, or pays a
 * pending one through Alipay. The Alipay result comes back to alipayHandler, and on success a
 * delayed message to handler pops this fragment off the back stack.
 */
package com.valnetix.gukedayisheng.fragments.consult;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.GraphicConsultDataBean;
import com.valnetix.gukedayisheng.fragments.my.MyOrderChooseFragment;
import com.valnetix.gukedayisheng.pay.alipay.AlipayHelper;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文咨询界面
 */
public class GraphicConsultFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = GraphicConsultFragment.class.getSimpleName();

    private CircleImageView civ_doctor_head;
    private TextView tv_doctor_name;
    private TextView tv_consult_price;
    private RadioGroup pay_rg;
    private RadioButton pay_alipay_rbtn;
    private RadioButton pay_weixin_rbtn;
    private RadioButton pay_online_rbtn;
    private CheckBox gubi_checkbox;
    private TextView gubi_count_tv;
    private EditText gubi_edittext;
    private Button pay_btn;
    private TextView tv_pay_price_count;
    private TextView mTxvCostExplain;
    private LinearLayout ll_pay_method;
    Dialog loadingDialog;

    private int id;//医生服务id
    private int payType=1;//支付方式，1支付宝，2微信，3线下
    /**
     * Set only when the detail response carries an existing order. onClick later sends it to
     * Alipay as the amount for that order.
     */
    private int payAmt;//订单需要支付的金额
    private int orderId;//如果有订单号说明已经创建了订单
    private String orderNo;//如果有订单号说明已经创建了订单
    private int orderStatus;//订单状态

    /**
     * Null until the detail request succeeds. The gubi checkbox listener returns early while it is
     * null. EditChangedListener reads it without a check, so it is attached only after this field
     * is filled.
     */
    private GraphicConsultDataBean mData=null;
    private View rl_gubi_use;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.frament_graphic_consult, container, false);
        initCommonTitle("图文咨询", false);
        //初始化组件
        civ_doctor_head = (CircleImageView) mRootView.findViewById(R.id.civ_doctor_head);
        tv_doctor_name = (TextView) mRootView.findViewById(R.id.tv_doctor_name);
        tv_consult_price = (TextView) mRootView.findViewById(R.id.tv_consult_price);
        pay_rg = (RadioGroup) mRootView.findViewById(R.id.pay_rg);
        pay_alipay_rbtn = (RadioButton) mRootView.findViewById(R.id.pay_alipay_rbtn);
        pay_weixin_rbtn = (RadioButton) mRootView.findViewById(R.id.pay_weixin_rbtn);
        pay_online_rbtn = (RadioButton) mRootView.findViewById(R.id.pay_online_rbtn);
        rl_gubi_use=mRootView.findViewById(R.id.rl_gubi_use);
        gubi_checkbox = (CheckBox) mRootView.findViewById(R.id.gubi_checkbox);
        gubi_count_tv = (TextView) mRootView.findViewById(R.id.gubi_count_tv);
        gubi_edittext = (EditText) mRootView.findViewById(R.id.gubi_edittext);
        pay_btn = (Button) mRootView.findViewById(R.id.pay_btn);
        tv_pay_price_count = (TextView) mRootView.findViewById(R.id.tv_pay_price_count);
        mTxvCostExplain = (TextView) mRootView.findViewById(R.id.txv_price_detail_layout_content);
        ll_pay_method= (LinearLayout) mRootView.findViewById(R.id.ll_pay_method);

        mTxvCostExplain.setText(getString(R.string.cost_explain_for_graphic));

        pay_btn.setOnClickListener(this);
        // payType is set together with the Alipay radio button so the field matches the screen.
        // setChecked runs before the group listener is registered, so that listener does not fire
        // for this default.
        payType=1;
        pay_alipay_rbtn.setChecked(true);
        pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to the payType codes 1, 2 and 3. Any other id
                // leaves payType unchanged.
                switch (checkedId) {
                    case R.id.pay_alipay_rbtn:
                        payType=1;
                        break;
                    case R.id.pay_weixin_rbtn:
                        payType=2;
                        break;
                    case R.id.pay_online_rbtn:
                        payType=3;
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void initDatas() {
        Bundle b = getArguments();
        if (null != b) {
            id = b.getInt("id");//服务id
        }
        // Recomputes the shown total from the full price. When checked, the entered gubi is taken
        // off the price: price 50 with "20" entered shows 30. Unchecking disables the field and
        // shows the full price, but the entered text stays. createOrder ignores that text while
        // the box is unchecked.
        gubi_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mData == null) {
                    return;
                }
                if (isChecked) {
                    gubi_edittext.setEnabled(true);
                    if (!gubi_edittext.getText().toString().equals("")) {
                        tv_pay_price_count.setText((int) mData.getServPrice() - Integer.parseInt(gubi_edittext.getText().toString()) + "");
                    } else {
                        tv_pay_price_count.setText((int) mData.getServPrice() + "");
                    }
                } else {
                    gubi_edittext.setEnabled(false);
                    tv_pay_price_count.setText((int) mData.getServPrice() + "");
                }
            }
        });

        requestData(id);
    }

    /**
     * Shows a loading dialog and fetches the service detail. With no network it shows a toast,
     * dismisses the dialog and sends nothing.
     */
    private void requestData(int id) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        ApiService.getInstance().service.getDoctorServiceDetail(HeaderUtil.getHeader(), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }

                // A Meta Status of 0 means success. Any other status only shows the Meta Message
                // as a toast.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    LogUtil.i("图文咨询详情 数据:" + object.toString());
                    if(object==null){
                        return;
                    }
                    // The Response object is parsed into the bean. The nested "Order" object is
                    // read separately from the raw JSON below.
                    mData = new Gson().fromJson(object.toString(), GraphicConsultDataBean.class);
                    if (mData != null) {
                        String url = mData.getDoctorPhotoPath();
                        if (!TextUtils.isEmpty(url)) {
                            ImageLoader.getInstance().displayImage(url, civ_doctor_head);
                        }else{
                            civ_doctor_head.setImageResource(R.mipmap.default_head0);
                        }

                        tv_doctor_name.setText(mData.getDoctorName());
                        tv_consult_price.setText((int) mData.getServPrice() + "");

                        JSONObject order=object.getJSONObject("Order");
                        //隐藏骨币的层
                        if ( mData.getUserBoneNum()==0) {
                            rl_gubi_use.setVisibility(View.GONE);
                        }
                        gubi_count_tv.setText(mData.getUserBoneNum() + "");

                        orderId=order.getInt("OrderId");
                        // No order exists yet, so the gubi field is prefilled with the smaller of
                        // the balance and the price. Owning 30 with price 50 gives "30" and a
                        // total of 20. Owning 80 with price 50 gives "50" and a total of 0.
                        if(orderId == 0){
                            if (mData.getUserBoneNum() < mData.getServPrice()) {
                                gubi_edittext.setText(String.valueOf(mData.getUserBoneNum()));
                            } else {
                                gubi_edittext.setText(String.valueOf((int) mData.getServPrice()));
                            }
                            tv_pay_price_count.setText(((int) mData.getServPrice() - Integer.parseInt(gubi_edittext.getText().toString())) + "");
                        }else{
                            payAmt= (int) order.getDouble("PayAmt");
                            int gubiPayNum=order.getInt("PayNum");
                            orderNo=order.getString("OrderNo");
                            orderStatus=order.getInt("Status");
                            if(orderStatus==1){
                                pay_btn.setText("待支付");
                            }else{
                                pay_btn.setText("已购买该项服务");
                                ll_pay_method.setVisibility(View.GONE);
                            }
                            gubi_edittext.setEnabled(false);
                            gubi_checkbox.setEnabled(false);
                            gubi_edittext.setText(gubiPayNum+"");
                            tv_pay_price_count.setText(payAmt+"");
                        }

                        // The watcher is added after the prefill setText calls so that those calls
                        // do not run its checks. It is added again on every successful detail
                        // load.
                        gubi_edittext.addTextChangedListener(new EditChangedListener());
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn://支付
                if(orderId==0){
                    createOrder();
                }else{
                    if(orderStatus==1){
                        AlipayHelper.pay(getActivity(), orderNo, "骨科大医图文咨询", "图文咨询", String.valueOf(payAmt), alipayHandler);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(){
        // Stays 0 unless the checkbox is checked. An empty field then stops the order with a
        // toast. The text is parsed as a double and truncated, so "12.7" sends 12.
        int gubi = 0;
        boolean isUseGuBi = gubi_checkbox.isChecked();
        if (isUseGuBi) {
            String gubiCount = gubi_edittext.getText().toString();
            if (gubiCount.equals("")) {
                ToastUtil.show("使用骨币数量不能为空");
                return;
            }
            gubi = (int) Double.parseDouble(gubiCount);
        }
        requestCreatOrder(gubi);
    }

    /**
     * Posts the service id, a fixed 0, the gubi amount and the current time in milliseconds to
     * create the order. The network check and dialog handling match requestData.
     */
    private void requestCreatOrder(int gubi){
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        ApiService.getInstance().service.createRegularOrder(HeaderUtil.getHeader(), id,0,gubi,System.currentTimeMillis(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }

                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    JSONObject object = response.getJSONObject("Response");
                    LogUtil.i("图文咨询创建订单 数据:" + object.toString());
                    if (object != null) {
                        String orderNo=object.getString("OrderNo");
                        // These locals shadow the orderNo and payAmt fields, so the fields stay
                        // unset. A later click on pay therefore still takes the createOrder path,
                        // because orderId is never updated here.
                        String payAmt=String.valueOf(object.getInt("PayAmt"));
                        int status2=object.getInt("Status");
                        // Order status 2 means no further payment is needed, for example when gubi
                        // cover the whole price, so the screen closes. Otherwise Alipay is
                        // launched only when payType is 1.
                        if(status2==2){
                            ToastUtil.show("支付完成");
                            getActivity().getSupportFragmentManager().popBackStack();
                        }else{
                            if(payType==1){
                                AlipayHelper.pay(getActivity(), orderNo, "骨科大医图文咨询", "图文咨询", payAmt, alipayHandler);
                            }else if(payType==2){

                            }
                        }
                    }
                    // The Meta message is shown on success as well, after any toast from the
                    // branch above.
                    ToastUtil.show(msg);
                } else if (status == 103) {
                    messageDialog();
                } else if (status == 100) {
                    ToastUtil.show(msg);
                    Intent intent2 = new Intent(getActivity(), LoginHomeActivity.class);
                    intent2.putExtra("WHERE", "HEALTHCLASSDETAIL");
                    startActivityForResult(intent2, 10);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Builds a modal dialog whose content is five sixths of the screen width wide. The content is
     * added after show(), and taps outside do not close it.
     */
    private void messageDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog2);
        mesDialog.setCanceledOnTouchOutside(false);
        mesDialog.show();
        mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6, WindowManager.LayoutParams.WRAP_CONTENT));
        Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
        Button bt_mes_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
        bt_mes_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
                Intent intent = new Intent(getActivity(), CommonBlankActivity.class);
                FragmentBean fb = new FragmentBean(new MyOrderChooseFragment(), MyOrderChooseFragment.TAG);
                // The target fragment is stored in CurrentUser before CommonBlankActivity starts,
                // so it is already set when the activity is launched.
                CurrentUser.getInstance().setTempFragmentBean(fb);
                getActivity().startActivity(intent);
            }
        });
        bt_mes_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesDialog.dismiss();
            }
        });
    }

    /**
     * Parses the Alipay result string, which is split on ";" and must have exactly three parts.
     * The code sits between the braces of the first part: "resultStatus={9000}" gives 9000. Code
     * 9000 closes the screen after a one-second delay through handler. Any other code shows the
     * text inside the braces of the "memo" part, if that text is not empty.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AlipayHelper.PAY_RESULT:
                    String result = String.valueOf(msg.obj);
                    String[] arr = result.split(";");
                    if (arr != null && arr.length == 3) {
                        if (arr[0].startsWith("resultStatus")) {
                            String codeStr = arr[0].substring(arr[0].indexOf("{") + 1, arr[0].indexOf("}"));
                            int code = Integer.valueOf(codeStr);
                            LogUtil.i("支付号码===" + code);
                            if (code == 9000) {//支付成功
                                handler.sendEmptyMessageDelayed(1234, 1000);
                                break;
                            }
                            if (arr[1].startsWith("memo")) {//支付后返回信息
                                String message = arr[1].substring(arr[1].indexOf("{") + 1, arr[1].indexOf("}"));
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.show(message);
                                }
                            }
                            arr[2].substring(arr[2].indexOf("{") + 1, arr[2].indexOf("}"));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Pops the back stack for any message it receives. It returns early when the fragment is no
     * longer attached to an activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };


    @Override
    public void onDestroy() {
        Intent intent = new Intent();
        intent.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
        getActivity().sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * Keeps the gubi input within the balance and the price and updates the shown total.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals("")) {
                // A value above the balance is replaced with the balance. That setText runs
                // afterTextChanged again, so the new value then goes through the price check.
                // Owning 30 with price 50, typing 40 resets the field to 30 and shows 20. Owning
                // 80 with price 50, typing 60 passes the balance check, is clamped to 50 and shows
                // 0.
                if (Double.parseDouble(s.toString()) > mData.getUserBoneNum()) {
                    ToastUtil.show("使用的骨币不能超过您拥有的骨币");
                    gubi_edittext.setText(mData.getUserBoneNum() + "");
                } else if (Double.parseDouble(s.toString()) > mData.getServPrice()) {
                    ToastUtil.show("使用的骨币不能超过您需要支付的骨币");
                    gubi_edittext.setText((int) mData.getServPrice() + "");
                } else {
                    tv_pay_price_count.setText((int) mData.getServPrice() - Integer.parseInt(s.toString()) + "");
                }
            } else {
                // An empty field counts as no gubi, so the total shows the full price.
                tv_pay_price_count.setText((int) mData.getServPrice() + "");
            }
        }
    }


}
