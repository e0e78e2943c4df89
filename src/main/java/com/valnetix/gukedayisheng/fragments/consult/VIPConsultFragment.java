/*
 * Shows one VIP doctor service, loads its detail and pending order from the server, and lets the
 * user cover part of the order with gubi coins and pay the rest through the selected payment
 * method. initViews binds the views and keeps payType in step with the radio group. initDatas
 * reads the service id and calls requestData, which fills the doctor header and sets the shared
 * order state: orderId, orderAmt, hasOrder and mData. The pay button then either runs createOrder
 * and requestCreatOrder to submit the coin amount and start Alipay for any remainder, or dials a
 * phone number when there is no order. The checkbox and the coin field's TextWatcher both
 * recompute the displayed remainder as orderAmt minus coins.
 */
package com.valnetix.gukedayisheng.fragments.consult;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.GraphicConsultDataBean;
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
 *
 *vip咨询
 */
public class VIPConsultFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = VIPConsultFragment.class.getSimpleName();
	
	private CircleImageView civ_doctor_head;
	private TextView tv_doctor_name,mTxvVipPrice,mTxvVipTex;
	private RadioGroup pay_rg;
	private RadioButton pay_alipay_rbtn, pay_weixin_rbtn,pay_online_rbtn;
	private CheckBox gubi_checkbox;
	private TextView gubi_count_tv;
	private EditText gubi_edittext;
	private Button pay_btn;
	private TextView tv_pay_price_count,mTxvCostExplain;
	/**
	 * Of these values, only 1 leads to a payment call in requestCreatOrder.
	 */
	private int payType = 1; // 1支付宝，2微信，3在线方式
	private View rl_gubi_use;
	private LinearLayout ll_payMethod;
	/**
	 * A value of 0 from the server means there is no order, and the pay button then dials instead
	 * of paying.
	 */
	private int orderId;
	private int id;
	/**
	 * Truncated from the server's double, so 99.9 becomes 99. Every remaining-amount display
	 * subtracts coins from this value.
	 */
	private int orderAmt;
	/**
	 * Set true only after the order fields and coin views are filled; onClick uses it to choose
	 * between paying and calling.
	 */
	private boolean hasOrder;
	/**
	 * Stays null until the detail response parses; the coin TextWatcher reads the user's coin
	 * count from it.
	 */
	private GraphicConsultDataBean mData=null;
	Dialog loadingDialog;
	
	
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.frament_vip_consult, container, false);
		
		initCommonTitle("VIP服务", false);
		
		civ_doctor_head=(CircleImageView)mRootView.findViewById(R.id.civ_doctor_head);
		tv_doctor_name=(TextView)mRootView.findViewById(R.id.tv_doctor_name);
		
		ll_payMethod=(LinearLayout)mRootView.findViewById(R.id.ll_pay_method);
		rl_gubi_use=mRootView.findViewById(R.id.rl_gubi_use);
		
		pay_rg=(RadioGroup)mRootView.findViewById(R.id.pay_rg);
		pay_alipay_rbtn=(RadioButton)mRootView.findViewById(R.id.pay_alipay_rbtn);
		pay_weixin_rbtn=(RadioButton)mRootView.findViewById(R.id.pay_weixin_rbtn);
		pay_online_rbtn=(RadioButton)mRootView.findViewById(R.id.pay_online_rbtn);
		
		gubi_checkbox=(CheckBox)mRootView.findViewById(R.id.gubi_checkbox);
		gubi_count_tv=(TextView)mRootView.findViewById(R.id.gubi_count_tv);
		gubi_edittext=(EditText)mRootView.findViewById(R.id.gubi_edittext);
		
		pay_btn=(Button)mRootView.findViewById(R.id.pay_btn);
		
		tv_pay_price_count=(TextView)mRootView.findViewById(R.id.tv_pay_price_count);
		mTxvCostExplain=(TextView)mRootView.findViewById(R.id.txv_price_detail_layout_content);
		mTxvVipPrice=(TextView)mRootView.findViewById(R.id.tv_vip_price);
		mTxvVipTex=(TextView)mRootView.findViewById(R.id.tv_yuan);
		
		pay_btn.setOnClickListener(this);
		// Every later setText on the coin field runs afterTextChanged again. That includes the
		// prefill in requestData and the clamping inside the watcher itself.
		gubi_edittext.addTextChangedListener(new EditChangedListener());
		
		//初始化支付方式为支付宝
		payType=1;
		// Checked before the group listener is attached, so payType is set by hand on the line
		// above.
		pay_alipay_rbtn.setChecked(true);
		
		
		pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unknown ids leave payType at its previous value.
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
		
		Bundle b=getArguments();
		// Without arguments, id stays 0 and the detail request is sent with 0.
		if(b!=null){
			id=b.getInt("id");
		}
		
		requestData(id);
		
		gubi_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Example: orderAmt 100 with "30" in the field shows 70. Unchecking
						// disables the field but keeps its text, and the full orderAmt is shown.
						if (isChecked) {
							gubi_edittext.setEnabled(true);
							if (!gubi_edittext.getText().toString().equals("")) {
								tv_pay_price_count.setText(""	+ (orderAmt - Integer.valueOf(gubi_edittext.getText().toString())));
								
							}else{
								tv_pay_price_count.setText(""+orderAmt);
							}
							
						} else {
							gubi_edittext.setEnabled(false);
							tv_pay_price_count.setText("" + orderAmt);
							
						}

					}
				});

	}
	
	private void requestData(int id){
		// The loading dialog is created first and dismissed either at once when offline or at the
		// start of the response callback.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		} else {
			
			ApiService.getInstance();
			ApiService.service.getDoctorServiceDetail(HeaderUtil.getHeader(), id, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					// Status 0 is success; any other status only shows the server message.
					if (status == 0) {
						JSONObject object = response.getJSONObject("Response");
						LogUtil.i("vip咨询详情 数据:" + object.toString());
						if (object != null) {
							mData=new Gson().fromJson(object.toString(), GraphicConsultDataBean.class);
							
							if(mData != null){
								String url=mData.getDoctorPhotoPath();
								if(!TextUtils.isEmpty(url)){
									ImageLoader.getInstance().displayImage(url, civ_doctor_head);
								}else{
									civ_doctor_head.setImageResource(R.mipmap.default_head0);
								}
								tv_doctor_name.setText(mData.getDoctorName());
							}
							
							JSONObject order = object.getJSONObject("Order");
							orderAmt = (int) order.getDouble("OrderAmt");
							orderId=order.getInt("OrderId");
							// With no order, the payment section is hidden and the button text
							// switches to contacting customer service.
							if(orderId==0){//没有订单信息
								ll_payMethod.setVisibility(View.GONE);
								pay_btn.setText("立即联系客服");
								hasOrder=false;
							}else{//有订单信息
								mTxvVipPrice.setVisibility(View.VISIBLE);
								mTxvVipTex.setVisibility(View.VISIBLE);
								mTxvVipPrice.setText(orderAmt+"");
								
								//没有骨币时隐藏骨币使用栏
								if(mData.getUserBoneNum()==0){
									rl_gubi_use.setVisibility(View.GONE);
								}
								
								gubi_count_tv.setText(""+mData.getUserBoneNum());//有多少骨币
								
								int gubiPayNum=order.getInt("PayNum");
								// A PayNum of 0 prefills the field with the smaller of the user's
								// coins and orderAmt. With 30 coins and orderAmt 100 the field
								// shows 30 and the remainder is 70; with 150 coins it shows 100
								// and the remainder is 0. A nonzero PayNum is shown and subtracted
								// as it is.
								if(gubiPayNum==0){
									if(mData.getUserBoneNum()<orderAmt){
										gubi_edittext.setText(mData.getUserBoneNum()+"");
									}else{
										gubi_edittext.setText(orderAmt+"");
									}
									//剩余需支付金额
									tv_pay_price_count.setText(orderAmt-Integer.parseInt(gubi_edittext.getText().toString())+"");
								}else{
									gubi_edittext.setText(gubiPayNum+"");
									tv_pay_price_count.setText(orderAmt-gubiPayNum+"");
								}
								
								hasOrder=true;
								
								
							}
							
														
						}
					}  else {
						ToastUtil.show(msg);
					}
				}
			});
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn:
			if(hasOrder){

				createOrder();
			}else{
				// Starts a direct call rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"	+ "4000000000"));
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
	
	private void createOrder() {
		// Coins count only while the checkbox is checked, and unchecked sends 0. An empty field
		// aborts with a toast and sends no request.
		boolean isUseGuBi = gubi_checkbox.isChecked();
		
		int gubi = 0;
		if (isUseGuBi) {
			String gubiCount = gubi_edittext.getText().toString();
			if (gubiCount.equals("")) {
				ToastUtil.show("使用骨币数量不能为空");
				return;
			}else{
				gubi=Integer.valueOf(gubiCount);
			}
		}
		
		requestCreatOrder(gubi);
	}
	
	private void requestCreatOrder(int gubi){
		// Sends orderId with the coin count. The response says how much money remains to pay.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		} else {
			
			ApiService.getInstance();
			ApiService.service.orderPayWithBone(HeaderUtil.getHeader(), orderId, gubi, new ApiResponHandler() {
				
				@Override
				public void onData(JSONObject response) throws JSONException {
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0) {
						JSONObject object = response.getJSONObject("Response");
						LogUtil.i("VIP咨询骨币支付 数据:" + object.toString());
						if (object != null) {
							String orderNo =object.getString("OrderNo");
							String payAmt = String.valueOf(object.getInt("PayAmt"));
							// A PayAmt of 0 means the coins covered the whole order, so the
							// fragment is popped without any payment call.
							if(object.getInt("PayAmt")==0){// 0元，支付成功
								ToastUtil.show("支付完成");
								getActivity().getSupportFragmentManager().popBackStack();
								
							}else{
								if(payType==1 ){//支付宝支付
									// The integer PayAmt is passed as a string, and the result
									// comes back through alipayHandler.
									AlipayHelper.pay(getActivity(), orderNo, "骨科大医VIP服务", "VIP服务", payAmt, alipayHandler);
								}else if(payType==2){//微信支付
								}
							}
							
						}
					}else if(status==100){
						ToastUtil.show(msg);
						Intent intent = new Intent(getActivity(), LoginHomeActivity.class);
						intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
						startActivityForResult(intent, 10);
					}
					else {
						ToastUtil.show(msg);
					}
				}
			});
		}
	}
	

	/** 支付宝支付结果通知Handler */
	private Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlipayHelper.PAY_RESULT:
				LogUtil.i("支付结果===" + msg.obj);
				// The result string is expected to have exactly three ';'-separated parts, each
				// written as key={value}. Other shapes are ignored.
				String[] split = String.valueOf(msg.obj).split(";");
				if (split != null && split.length == 3) {
					String statuCode = split[0];
					String memo = split[1];
					String resultResult = split[2];
					if (statuCode.startsWith("resultStatus")) {
						// Keeps only the text between the first '{' and the first '}'.
						statuCode = statuCode.substring(statuCode.indexOf("{") + 1, statuCode.indexOf("}"));

						int status = Integer.valueOf(statuCode);
						LogUtil.i("支付号码===" + status);
						
						// Code 9000 posts message 1234 to handler, which closes this screen one
						// second later.
						if(status==9000){
							handler.sendEmptyMessageDelayed(1234, 1000);//支付成功
						}else{
							// For other codes, the memo value is shown when it is not empty.
							if (memo.startsWith("memo")) {
								memo = memo.substring(memo.indexOf("{") + 1, memo.indexOf("}"));
								if(!TextUtils.isEmpty(memo)){
									ToastUtil.show(memo);
								}
							}

							resultResult = resultResult.substring(resultResult.indexOf("{") + 1,
									resultResult.indexOf("}"));
						}
						
					}
				}

				break;

			default:
				break;
			}
		}
	};
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Pops the back stack only while the fragment is still attached to an activity.
			if (getActivity() != null) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};
	};
	
	/**
	 * Clamps typed coin counts, first to the user's coins and then to orderAmt. Each reset
	 * re-enters afterTextChanged through setText. Example: 50 coins, orderAmt 40, typing 60 resets
	 * to 50, the next pass resets to 40, and the third pass shows a remainder of 0.
	 */
	class EditChangedListener implements TextWatcher {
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
				if(Integer.parseInt(s.toString())>mData.getUserBoneNum()){
					ToastUtil.show("使用的骨币不能超过您拥有的骨币");
					gubi_edittext.setText(mData.getUserBoneNum()+"");
				}else if(Integer.parseInt(s.toString())>orderAmt){
					ToastUtil.show("使用的骨币不能超过您需要支付的骨币");
					gubi_edittext.setText(orderAmt+"");
				}else{
					tv_pay_price_count.setText((orderAmt- Integer.valueOf(s.toString()))+"");
				}
			}else{
				// An empty field means no coins used, so the full orderAmt is shown.
				tv_pay_price_count.setText(orderAmt+"");
			}
			
		}
	}
	
	@Override
	public void onDestroy() {
		// Broadcasts an intent with this action so receivers registered for it learn the screen
		// closed. It is sent before super.onDestroy, while getActivity is still used to send it.
		Intent intent2=new Intent();  
		intent2.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
		getActivity().sendBroadcast(intent2);
		super.onDestroy();
	}
	

}
