/*
 * Runs the phone-consultation order screen for one doctor service whose id comes from the fragment
 * arguments. initDatas fills in the user's phone and calls requestData, which loads the service
 * detail, shows doctor, price and bone-coin (gubi) balance, then builds the duration picker
 * through initMini. With no existing order, the user picks a duration and coin amount and presses
 * pay, which goes through createOrder and requestCreatOrder to the Alipay helper. With an existing
 * order the saved values are shown locked, and pay reopens Alipay while the order status is 1. The
 * shared fields currentValue, mData and the coin field drive every total, computed as currentValue
 * times the whole-number price minus the coins used.
 */
package com.valnetix.gukedayisheng.fragments.consult;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.DayHorizontalScrollViewAdapter1;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.Day;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.GraphicConsultDataBean;
import com.valnetix.gukedayisheng.fragments.my.MyOrderChooseFragment;
import com.valnetix.gukedayisheng.pay.alipay.AlipayHelper;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.ChooseTimeView;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.ClearEditText;
import com.valnetix.gukedayisheng.view.DayHorizonetalScrollView1;
import com.valnetix.gukedayisheng.view.SubTitleGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallConsultFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = CallConsultFragment.class.getSimpleName();
	private CircleImageView civ_doctor_head;
	private TextView tv_doctor_name,tv_consult_price;
	private LinearLayout ll_payMethod;
	private View rl_gubi_use;
	private RadioGroup pay_rg;
	private RadioButton pay_alipay_rbtn,pay_weixin_rbtn,pay_online_rbtn;
	private EditText gubi_edittext;
	private CheckBox gubi_checkbox;
	private TextView gubi_count_tv;
	private Button pay_btn;
	/**
	 * Reset to 1 in initViews together with checking the Alipay button, so the field and the radio
	 * group start out in agreement.
	 */
	private int payType = 1; //1支付宝2微信3在线
	private TextView tv_choose_time_price_count,tv_message,tv_pay_price_count;
	private LinearLayout ll_pay_method;
	
	private GraphicConsultDataBean mData = null;
	private ClearEditText mEdtPhone;
	private TextView mTxvCostExplain;
	private int id;
	GkApplication app;
	
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.frament_call_consult, container, false);
		initCommonTitle("电话咨询", false);
		civ_doctor_head = (CircleImageView) mRootView.findViewById(R.id.civ_doctor_head);
		tv_doctor_name = (TextView) mRootView.findViewById(R.id.tv_doctor_name);
		ll_payMethod = (LinearLayout) mRootView.findViewById(R.id.ll_pay_method);
		rl_gubi_use = mRootView.findViewById(R.id.rl_gubi_use);
		tv_consult_price = (TextView) mRootView.findViewById(R.id.tv_consult_price);
		pay_rg = (RadioGroup) mRootView.findViewById(R.id.pay_rg);
		pay_alipay_rbtn = (RadioButton) mRootView.findViewById(R.id.pay_alipay_rbtn);
		
		pay_weixin_rbtn = (RadioButton) mRootView.findViewById(R.id.pay_weixin_rbtn);
		pay_online_rbtn = (RadioButton) mRootView.findViewById(R.id.pay_online_rbtn);
		gubi_checkbox = (CheckBox) mRootView.findViewById(R.id.gubi_checkbox);
		gubi_count_tv = (TextView) mRootView.findViewById(R.id.gubi_count_tv);
		gubi_edittext = (EditText) mRootView.findViewById(R.id.gubi_edittext);
		pay_btn = (Button) mRootView.findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(this);
		tv_choose_time_price_count = (TextView) mRootView.findViewById(R.id.tv_choose_time_price_count);
		tv_message = (TextView) mRootView.findViewById(R.id.tv_message);
		
		mEdtPhone = (ClearEditText) mRootView.findViewById(R.id.et_call);
		tv_pay_price_count = (TextView) mRootView.findViewById(R.id.tv_pay_price_count);
		ll_pay_method = (LinearLayout) mRootView.findViewById(R.id.ll_pay_method);
		
		mTxvCostExplain = (TextView) mRootView.findViewById(R.id.txv_price_detail_layout_content);
		mTxvCostExplain.setText(getString(R.string.cost_explain_for_call));
		
		// The default radio button and payType are set before the listener is attached, so this
		// first check does not go through onCheckedChanged.
		payType = 1;
		pay_alipay_rbtn.setChecked(true);
		
		pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.pay_alipay_rbtn:
					payType = 1;
					break;
				case R.id.pay_weixin_rbtn:
					payType = 2;
					break;
				case R.id.pay_online_rbtn:
					payType = 3;
					break;

				default:
					break;
				}	
			}
		});
		
		
		tv_message.setText("您付款后，医生将于24小时内联系您，请保持手机畅通。");
	}

	@Override
	protected void initDatas() {
		 // The login user's phone prefills the field; for an existing order requestData later
		 // replaces it with the order's SignPhone and locks the field.
		 app = (GkApplication) getActivity().getApplication();
		 String telephone = app.getLoginUser().getTelephone();
		 mEdtPhone.setText(telephone);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			id = bundle.getInt("id");
		}
		
		
		// The listener returns early until requestData has filled mData, so toggling before the
		// response arrives changes nothing. Checked with an entered amount means pay = cost minus
		// coins, for example 5 × 20 − 30 = 70, while unchecked shows the full cost.
		gubi_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mData == null) {
					return;
				}
				if(isChecked){
					gubi_edittext.setEnabled(true);
					if(!gubi_edittext.getText().toString().equals("")){
						tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()-(Integer.parseInt(gubi_edittext.getText().toString()))+"");
					}else {
						tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()+"");
					}

				}else {
					gubi_edittext.setEnabled(false);
					tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()+"");
				}
			}
		});
		
		
		
		requestData(id);
	}

	/**
	 * Fetches the service detail and configures the screen for a new order (OrderId 0) or an
	 * existing one. The loading dialog is created first, so the offline branch and the response
	 * callback must both dismiss it.
	 */
	private void requestData(int id){
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			return;
		}
		
		ApiService.getInstance();
		ApiService.service.getDoctorServiceDetail(HeaderUtil.getHeader(), id, 
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response)
							throws JSONException {
						if (loadingDialog!=null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
	        			String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONObject object = response.getJSONObject("Response");
							if(object != null){
								 mData = new Gson().fromJson(object.toString(),  GraphicConsultDataBean.class);
								 if(mData != null){
									String url = 	mData.getDoctorPhotoPath();
									if (!TextUtils.isEmpty(url)) {
										ImageLoader.getInstance().displayImage(url,civ_doctor_head);
									}else {
										civ_doctor_head.setImageResource(R.mipmap.default_head0);
									}
									tv_doctor_name.setText(mData.getDoctorName());
									tv_consult_price.setText((int)mData.getServPrice()+"");	
									
								 }

								 if(mData.getUserBoneNum() == 0){
									 // 8 is View.GONE, so the coin row is hidden when the balance
									 // is zero.
									 rl_gubi_use.setVisibility(8);
								 }
								 gubi_count_tv.setText(mData.getUserBoneNum()+"");
								
								 JSONObject order = object.getJSONObject("Order");
								 // orderId, orderNo, orderStatus and payAmt are stored in fields
								 // because onClick reads them later to choose between creating an
								 // order and paying an existing one.
								 orderId = order.getInt("OrderId");
								 int AppoDura = order.getInt("AppoDura");
								 if(orderId == 0){
									 // Builds picker items for 3 to 17. Only 5 to 15 get labels,
									 // so the picker holds 15 items with two blank ones at each
									 // end.
									 initMini(3,17);
									 // rl_blank is looked up inside initMini, so it is only set
									 // once initMini has run past its early return.
									 rl_blank.setVisibility(8);
									 // Prefills coins with the smaller of balance and cost. With
									 // price 20 and the default currentValue 5, the cost is 100,
									 // so a balance of 30 gives 30 coins and a pay total of 70.
									 if(mData.getUserBoneNum() < currentValue * mData.getServPrice()){
											gubi_edittext.setText(mData.getUserBoneNum()+"");
										}else {
											gubi_edittext.setText(currentValue * (int)mData.getServPrice()+"");
										}	
									 tv_choose_time_price_count.setText(currentValue * (int)mData.getServPrice()+"");
									 tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()-(Integer.parseInt(gubi_edittext.getText().toString()))+"");
								 }else {
									 
									 // Builds a five-item picker centred on the stored duration.
									 // Only the middle item, AppoDura, is labelled, and it sits at
									 // position 2, where initMini puts the selection.
									 initMini(AppoDura-2,AppoDura+2);
									 rl_blank.setVisibility(View.VISIBLE);
									 // The empty click listener makes the now visible rl_blank
									 // take the taps.
									 rl_blank.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
										}
									 });
									 payAmt = (int) order.getDouble("PayAmt");
									 int gubiPayNum = order.getInt("PayNum");
									 orderNo = order.getString("OrderNo");
									 orderStatus = order.getInt("Status");
									 orderSignPhone = order.getString("SignPhone");
									 mEdtPhone.setText(orderSignPhone);
									 mEdtPhone.setEnabled(false);
									 if(orderStatus == 1){
										 pay_btn.setText("待支付");
									 }else {
										 pay_btn.setText("已购买该项服务");
										 ll_pay_method.setVisibility(View.GONE);
									 }
									 gubi_edittext.setEnabled(false);
									 gubi_checkbox.setEnabled(false);
									 gubi_edittext.setText(gubiPayNum+"");
									 tv_pay_price_count.setText(payAmt+"");
									 // The total shown for an existing order is the stored cash
									 // amount plus the stored coins, not a value recomputed from
									 // the current price.
									 int totalPay = payAmt+gubiPayNum;
									 tv_choose_time_price_count.setText(totalPay+"");
								 }
					        		// The watcher is attached only after the coin field has been
					        		// filled programmatically, so the initial fill does not go
					        		// through its clamping.
					        		gubi_edittext.addTextChangedListener(new EditChangedListener());

							}
							 
						}else {
							ToastUtil.show(msg);
						}
					}
		});
		
	}
	
	
	/**
	 * Keeps the coin field within the user's balance and the current cost. Replacing the text
	 * fires afterTextChanged again, and that second pass reaches the branch that updates the pay
	 * total. For example, with balance 30 and 50 typed, the field resets to 30 and the pay total
	 * becomes 100 − 30 = 70.
	 */
	class EditChangedListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!s.toString().equals("")){
            	// The balance is checked before the cost, so if the input exceeds both, it is
            	// clamped to the balance first.
            	if(Double.parseDouble(s.toString()) > mData.getUserBoneNum()){
            		ToastUtil.show("使用的骨币不能超过您拥有的骨币");
            		gubi_edittext.setText(mData.getUserBoneNum()+"");
            	}else if (Double.parseDouble(s.toString()) > currentValue * mData.getServPrice()) {
            		ToastUtil.show("使用的骨币不能超过您需要支付的骨币");
            		gubi_edittext.setText(currentValue * (int)mData.getServPrice()+"");
				}
            	else {
            		tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()-(Integer.parseInt(s.toString()))+"");
            	}
            } else {
            	tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()+"");
            }
        }
    
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn:
			// orderId 0 means no order exists yet, so the phone is validated and a new order is
			// created. Otherwise the stored order is paid again only while its status is 1, and
			// any other status makes the button do nothing.
			if(orderId == 0){
				if(mEdtPhone.length() == 0){
					ToastUtil.show("请输入您的手机号码");
				}else if(!isPhoneNumber()){
					ToastUtil.show("请输入正确的电话号码");
				}else {
					createOrder();
				}
			}else {
				if(orderStatus == 1){
					AlipayHelper.pay(getActivity(), orderNo, "骨科大医电话咨询", "电话咨询", String.valueOf(payAmt), alipayHandler);
				}	
			}
			break;
		}
	}

	private boolean isPhoneNumber() {
		String phone = mEdtPhone.getText().toString();
		return Helper.isMobilePhone(phone);

	}
	/**
	 * Sends 0 coins when the checkbox is unchecked. When it is checked, an empty field stops the
	 * order. The text is parsed as a double and truncated, so "12.7" sends 12.
	 */
	private void createOrder(){
		boolean isUseGuBi = gubi_checkbox.isChecked();
		int gubi = 0;
		if(isUseGuBi){
			String gubiCount = gubi_edittext.getText().toString();
			if(gubiCount.equals("")){
				ToastUtil.show("使用骨币数量不能为空");
				return;
			}else {
				gubi = (int) Double.parseDouble(gubiCount);
			}
		}
		requestCreatOrder(gubi);
		
	}
	/**
	 * Creates the order with the service id, the chosen duration currentValue, the coin count, the
	 * current time in milliseconds and the entered phone. The response branches on the Meta
	 * status: 0 is success, 103 opens messageDialog, 100 sends the user to login with request code
	 * 10, and anything else only shows the message.
	 */
	private void requestCreatOrder(int gubi){
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			return;
		}
		ApiService.getInstance();
		ApiService.service.createRegularOrderPhone(HeaderUtil.getHeader(),  id, currentValue, gubi, System.currentTimeMillis(),mEdtPhone.getText().toString(), new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				JSONObject meta = response.getJSONObject("Meta");
    			String msg = meta.getString("Message");
    			int status = meta.getInt("Status");
				if (status == 0) {
					 JSONObject object = response.getJSONObject("Response");
					 LogUtil.i("电话咨询创建订单 数据:"+object.toString());
					 if(object != null){
						 String orderNo = object.getString("OrderNo");
						 // Payment uses the PayAmt returned by the server, not the total shown on
						 // screen.
						 String payAmt = String.valueOf(object.getInt("PayAmt"));
						 
						 // A returned order Status of 2 needs no payment step, so the screen pops
						 // straight back. With payType 2 nothing happens after the order is
						 // created.
						 if(object.getInt("Status") == 2){
							 ToastUtil.show("支付完成");
							 getActivity().getSupportFragmentManager().popBackStack();
						 }else if (payType == 1) {
							 
							 AlipayHelper.pay(getActivity(), orderNo, "骨科大医电话咨询", "电话咨询", payAmt, alipayHandler);
							
						}else if (payType == 2) {
							
							
						}

						 
					 }
					// The server message is shown on every status-0 response, in addition to any
					// payment toast.
					ToastUtil.show(msg);
				}else if (status == 103) {
					messageDialog();
				}else if(status == 100){
					ToastUtil.show(msg);
					Intent intent = new Intent(getActivity(), LoginHomeActivity.class);
					intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
					startActivityForResult(intent, 10);
				}else {
					ToastUtil.show(msg);
				}
			}
		});
	}
	
	
	
	Dialog loadingDialog;
	
	/**
	 * 支付Handler
	 */
	private Handler alipayHandler = new Handler() {
		
		// Parses the result string from AlipayHelper, which must split on ';' into exactly three
		// parts, each holding its value between '{' and '}'. Code 9000 schedules the delayed
		// close, and any other code shows the memo text when it is not empty.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AlipayHelper.PAY_RESULT:
				LogUtil.i("支付结果==="+msg.obj);
				String[] arr = String.valueOf(msg.obj).split(";");
				if(arr != null && arr.length == 3) {
					if(arr[0].startsWith("resultStatus")){
						String codeStr = arr[0].substring(arr[0].indexOf("{")+1,arr[0].indexOf("}"));
						int code = Integer.valueOf(codeStr);
						LogUtil.i("支付号码==="+code);
						switch (code) {
						case 9000:
							// The one-second delay lets the user see the result before handler
							// pops the fragment.
							handler.sendEmptyMessageDelayed(1234, 1000);
							break;
						default:
							if(arr[1].startsWith("memo")){
								String message = arr[1].substring(arr[1].indexOf("{")+1,arr[1].indexOf("}"));
								if (!TextUtils.isEmpty(message)) {
									ToastUtil.show(message);
								}
							}
							
								String resultInfo = arr[2].substring(arr[2].indexOf("{")+1,arr[2].indexOf("}"));
								break;
							
						}
					}
				}
				break;
			}
		};
	};
	
	/**
	 * Closes the screen after a successful payment. The getActivity check skips the pop once the
	 * fragment is detached, and onDestroy removes any pending message.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
	};
	
	
	private List<Day> list1 = new ArrayList<Day>();
	private DayHorizonetalScrollView1 miniHsv;
	private DayHorizontalScrollViewAdapter1 adapter1;
	RelativeLayout rl_blank;
	
	private int orderId;
	private String orderNo;
	int orderStatus;
	private int payAmt;
	private String orderSignPhone;
	int itemWidth;
	
	int minValue = 10;
	int maxValue = 60;
	/**
	 * Starts at 5 to match picker position 2 in the 3–17 range, which is the item labelled 5 that
	 * initMini selects.
	 */
	int currentValue = 5;
	int currentPosition = 0;
	private int appointTimeLength = 5;
	private ChooseTimeView chooseTimeView;
	SubTitleGridView subtitle ;
	
	/**
	 * Adds one Day per value from i to j inclusive, labelling only values at least two steps from
	 * either end, so the outer two items on each side are blank spacers. Returns at once if either
	 * bound is 0, for example when an existing order's AppoDura is 2. Items are appended to list1.
	 */
	private void initMini(int i,int j){
		if(i == 0 || j ==0){
			return;
		}
		
			for (int index = i; index <= j; index++) {
				Day ti;
					if(index >= i+2 && index <= j-2){
						 ti = new Day("",index+"", 0, 0);
					}else {
						 ti = new Day("","", 0, 0);
					}
					list1.add(ti);
			}
			miniHsv = (DayHorizonetalScrollView1) mRootView.findViewById(R.id.miniHsv);
			rl_blank = (RelativeLayout) mRootView.findViewById(R.id.rl_blank);

			adapter1 = new DayHorizontalScrollViewAdapter1(getActivity(),list1);
			miniHsv.setAdapter(adapter1);
			miniHsv.setOnItemClickListener(new DayHorizonetalScrollView1.OnItemClickListener() {

				@Override
				public void onClick(int pos) {
		
					// The tapped item's label becomes the new duration. The coin prefill and both
					// totals are then recomputed with the same smaller-of-balance-and-cost rule
					// used in requestData.
					Day selectDay = list1.get(pos);
					appointTimeLength = Integer.parseInt(selectDay.day);
					currentValue = appointTimeLength;
					if(mData != null){
				        if(mData.getUserBoneNum() > currentValue * mData.getServPrice()){
				        	gubi_edittext.setText(currentValue * (int)mData.getServPrice()+"");
				        }else {
				        	gubi_edittext.setText(mData.getUserBoneNum()+"");
						}	
						tv_choose_time_price_count.setText(currentValue * (int)mData.getServPrice()+"");
						// Coins are subtracted only while the checkbox is checked, which matches
						// the checkbox listener's unchecked total.
						tv_pay_price_count.setText(currentValue * (int)mData.getServPrice()-(gubi_checkbox.isChecked() ? Integer.parseInt(gubi_edittext.getText().toString()) : 0)+"");
					}
					

				}
			});
			// Position 2 is the first labelled item, the value i+2, in both layouts that
			// requestData builds.
			miniHsv.setSelectItemIndex(2);
			
	}
	
	
	
	/**
	 * Shown for Meta status 103. Confirming stores a MyOrderChooseFragment bean on the CurrentUser
	 * singleton and then starts CommonBlankActivity. Cancelling only closes the dialog.
	 */
	private void messageDialog(){
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
        WindowManager wm =(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog2);
        mesDialog.setCanceledOnTouchOutside(false);
	    mesDialog.show();
	    // The content is added after show() and sized to five-sixths of the display width, for
	    // example 900 px on a 1080 px screen.
	    mesDialog.addContentView(contentView, new ViewGroup.LayoutParams(width * 5 / 6,ViewGroup.LayoutParams.WRAP_CONTENT));
	    Button bt_mes_ok =(Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
	    Button bt_mes_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);
	    bt_mes_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				Intent intent = new Intent(getActivity(),CommonBlankActivity.class);
				FragmentBean fb = new FragmentBean(new MyOrderChooseFragment(), MyOrderChooseFragment.TAG);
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
	@Override
	public void onDestroy() {
		  // Sends a broadcast with this action string when the screen is destroyed, then drops
		  // pending handler messages so a delayed pop cannot run after destruction.
		  Intent intent = new Intent();
		  intent.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
		  getActivity().sendBroadcast(intent);
		  handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
