/*
 * Shows a doctor's video consultation service and lets the user book and pay for it. requestData
 * loads the service detail into mData and DocDateObj, then posts to uiHandler, which builds a
 * seven-day date strip and a grid of time slots. Picking a slot sets chooseTime, and picking a
 * duration sets currentValue; both feed the price labels and createOrder, and the gubi entry
 * lowers the cash part. When the server already returns an order with a non-zero OrderId, the
 * selectors are covered by rl_blank views, the stored amounts are shown, and the pay button pays
 * that order through Alipay. A 9000 Alipay result pops the fragment one second later through
 * handler.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.DayHorizontalScrollViewAdapter;
import com.valnetix.gukedayisheng.adapters.DayHorizontalScrollViewAdapter1;
import com.valnetix.gukedayisheng.adapters.ServiceTimeGridViewAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.Day;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.GraphicConsultDataBean;
import com.valnetix.gukedayisheng.bean.ServiceTime;
import com.valnetix.gukedayisheng.fragments.my.MyOrderChooseFragment;
import com.valnetix.gukedayisheng.pay.alipay.AlipayHelper;
import com.valnetix.gukedayisheng.util.DateTimeUtil;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.StringUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.DayHorizonetalScrollView;
import com.valnetix.gukedayisheng.view.DayHorizonetalScrollView1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频咨询
 */
public class VideoConsultFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = VideoConsultFragment.class.getSimpleName();
	/**
	 * checkNumber holds the index of the day last tapped in the date strip.
	 */
	int checkNumber,checkNumber1;
	private ScrollView parent_sl;
	/**
	 * tv_choose_time_price_count shows the full total, duration times the truncated service price;
	 * tv_pay_price_count shows that total minus the gubi entered.
	 */
	private TextView tv_doctor_name, tv_consult_price, tv_pay_price_count, tv_choose_time_price_count/* 左侧合计 */,
	mTxvCostExplain;
	private Button pay_btn;
	private CheckBox gubi_checkbox;
	private EditText gubi_edittext;
	private GridView gridview;
	private RadioGroup pay_rg;
	private RadioButton pay_alipay_rbtn, pay_weixin_rbtn, pay_online_rbtn;
	private LinearLayout date_gridview_ll;
	private TextView tv_time, tv_message, gubi_count_tv;
	private DayHorizonetalScrollView dayHsv;
	private DayHorizonetalScrollView1 miniHsv;
	private DayHorizontalScrollViewAdapter adapter;
	private DayHorizontalScrollViewAdapter1 adapter1;
	/**
	 * payType is set by pay_rg: 1 for the Alipay button, 2 for the WeChat button, 3 for the online
	 * button. id comes from the "id" argument, and orderId is 0 until the server reports an
	 * existing order. payAmt is that order's cash amount.
	 */
	private int payType = 1, id, orderId, payAmt;
	/**
	 * Only the value 1 is acted on, and it means an order waiting for payment; the default 0 sends
	 * the pay button down the create-order path.
	 */
	int orderStatus;
	private int canAppointPosition;
	private CircleImageView civ_doctor_head;
	private GraphicConsultDataBean mData = null;
	RelativeLayout rl_blank,rl_blank2;
	private boolean isScroll;
	private String orderNo;
	Dialog loadingDialog;
	private View rl_gubi_use;
	/**
	 * This is the consultation length multiplied into every total; with a price of 20, the default
	 * of 5 gives 100.
	 */
	int currentValue = 5;/* 咨询时长 */
	/**
	 * AppointTime is an existing order's start in milliseconds and is divided by 1000 before
	 * building the week. chooseTime is the chosen slot's timestamp, and createOrder reads 0 as no
	 * slot chosen.
	 */
	private long AppointTime, chooseTime = 0;/* 预约时间 */
	/**
	 * Pops this fragment off the back stack when a delayed message arrives, and does nothing if
	 * the fragment is already detached.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			getActivity().getSupportFragmentManager().popBackStack();
		};
	};

	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlipayHelper.PAY_RESULT:
				LogUtil.i("支付结果===" + msg.obj);
				String[] arr = String.valueOf(msg.obj).split(";");
				// The result is expected as three ';'-separated parts whose values sit in braces;
				// for example, "resultStatus={6001};memo={x};result={}" gives code 6001 and the
				// toast "x".
				if (arr != null && arr.length == 3 && arr[0].startsWith("resultStatus")) {
					String codeStr = arr[0].substring(arr[0].indexOf("{") + 1, arr[0].indexOf("}"));
					int code = Integer.valueOf(codeStr);
					LogUtil.i("支付号码===" + code);
					// 9000 is treated as success, and the fragment is popped through handler after
					// a one-second delay; the message code 1234 is not inspected there.
					if (code == 9000) {
						handler.sendEmptyMessageDelayed(1234, 1000);

					} else {
						if (arr[1].startsWith("memo")) {
							String message = arr[1].substring(arr[1].indexOf("{") + 1, arr[1].indexOf("}"));
							if (!TextUtils.isEmpty(message))
								ToastUtil.show(message);
						}
						String status = arr[2].substring(arr[2].indexOf("{") + 1, arr[2].indexOf("}"));
					}
				}
				break;
			}
		};
	};

	private int firstCanappointTime = 0;
	/**
	 * list holds the seven days shown by dayHsv, and list1 holds the duration picker items; both
	 * are the same instances the adapters were built with.
	 */
	private List<Day> list = new ArrayList<Day>(), list1 = new ArrayList<Day>();
	private List<ServiceTime> gridTimes = new ArrayList<ServiceTime>();
	private ServiceTimeGridViewAdapter gridViewAdapter;
	/**
	 * Maps a day-start timestamp string in milliseconds to a JSON array of ServiceTime slots; it
	 * is filled from the "DoctorTimes" part of the detail response.
	 */
	private JSONObject DocDateObj;
	/**
	 * Runs after requestData has stored DocDateObj, orderId and AppointTime. It builds the week
	 * and shows the first day's slots, and it restores tv_time for an existing order because
	 * showServiceTimeByTimeStamp clears it.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			genWeekUI();
			// The day stamp is in seconds, so "000" is appended to match the millisecond keys of
			// DocDateObj.
			showServiceTimeByTimeStamp(list.get(0).timeStamp + "000");
			if (orderId != 0)
				tv_time.setText(DateTimeUtil.format2String2(AppointTime, "HH:mm"));
		};
	};

	/**
	 * Mirrors the last duration picked in the picker; currentValue is the copy the price code
	 * reads.
	 */
	private int appointTimeLength = 5;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		// Views are looked up here, but the listeners that need mData are added in initDatas and
		// requestData.
		mRootView = inflater.inflate(R.layout.frament_video_consult, container, false);
		initCommonTitle("视频咨询", false);

		civ_doctor_head = (CircleImageView) mRootView.findViewById(R.id.civ_doctor_head);
		tv_doctor_name = (TextView) mRootView.findViewById(R.id.tv_doctor_name);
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
		tv_pay_price_count = (TextView) mRootView.findViewById(R.id.tv_pay_price_count);
		// 费用说明
		mTxvCostExplain = (TextView) mRootView.findViewById(R.id.txv_price_detail_layout_content);
		mTxvCostExplain.setText(getString(R.string.cost_explain_for_video));

		pay_btn.setOnClickListener(VideoConsultFragment.this);
		// Alipay is the default, so payType starts at 1 and its radio button is pre-checked to
		// match.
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
				}

			}
		});
		tv_choose_time_price_count = (TextView) mRootView.findViewById(R.id.tv_choose_time_price_count);
		tv_message = (TextView) mRootView.findViewById(R.id.tv_message);
		tv_message.setText("您付款后，医生将于您预约的时间联系你，请使用4G或WIFI网络进行视频通话。");
		tv_time = (TextView) mRootView.findViewById(R.id.tv_time);
		// 父ScrollView
		parent_sl = (ScrollView) mRootView.findViewById(R.id.parent_sl);
		// 日期选择
		date_gridview_ll = (LinearLayout) mRootView.findViewById(R.id.date_gridview_ll);
		dayHsv = (DayHorizonetalScrollView) mRootView.findViewById(R.id.dayHsv);
		gridview = (GridView) mRootView.findViewById(R.id.date_gridview);
		rl_blank2=(RelativeLayout) mRootView.findViewById(R.id.rl_blank2);

		// getEmptyView adds its view to gridview's parent, so gridview must already be found; the
		// view is shown when a day has no slots.
		gridview.setEmptyView(getEmptyView());

		// The adapters wrap the shared lists, so later changes to list and gridTimes show up once
		// the adapter is set or notified.
		adapter = new DayHorizontalScrollViewAdapter(getActivity(), list);
		gridViewAdapter = new ServiceTimeGridViewAdapter(getActivity(), gridTimes);

	}

	@Override
	protected void initDatas() {
		// Without arguments, id stays 0 and the detail request is still sent with 0.
		Bundle b = getArguments();
		if (b != null) {
			id = b.getInt("id");
		}

		// Recomputes the cash part when the gubi box is toggled, and does nothing until mData has
		// loaded. Example: duration 5, price 20 and 30 entered give 100 - 30 = 70; unchecking
		// restores 100.
		gubi_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mData == null) {
					return;
				}
				if (isChecked) {
					// 如果选中，启用骨币输入框
					gubi_edittext.setEnabled(true);
					if (!gubi_edittext.getText().toString().equals("")) {
						tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()
								- Integer.parseInt(gubi_edittext.getText().toString())) + "");
					} else {
						tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()) + "");
					}
				} else {
					// 如果取消选中，禁用骨币输入框
					gubi_edittext.setEnabled(false);
					// 若取消选中，支付部分等于总价
					tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()) + "");
				}

			}
		});
		requestData(id);

	}

	/**
	 * Builds a hidden placeholder view, attaches it beside the grid in the same parent, and
	 * returns it for setEmptyView.
	 */
	private View getEmptyView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_time_empty, null, false);
		view.setVisibility(View.GONE);
		((ViewGroup) gridview.getParent()).addView(view);
		return view;
	}

	private void requestData(int id) {
		// The loading dialog is created before the network check, so it has to be dismissed on the
		// offline return as well.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		// getInstance is called before the static ApiService.service field is used.
		ApiService.getInstance();
		ApiService.service.getDoctorServiceDetail(HeaderUtil.getHeader(), id, new ApiResponHandler() {
			public void onData(org.json.JSONObject response) throws org.json.JSONException {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				org.json.JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				// Meta.Status 0 means success; any other value only shows Meta.Message.
				if (status == 0) {
					org.json.JSONObject object = response.getJSONObject("Response");
					if (object != null) {
						mData = new Gson().fromJson(object.toString(), GraphicConsultDataBean.class);
						if (mData != null) {

							String url = mData.getDoctorPhotoPath();
							if (!TextUtils.isEmpty(url)) {
								ImageLoader.getInstance().displayImage(url, civ_doctor_head);
							} else {
								civ_doctor_head.setImageResource(R.mipmap.default_head0);
							}

							tv_doctor_name.setText(mData.getDoctorName());
							tv_consult_price.setText(((int) mData.getServPrice()) + "");/* 咨询价格 */
							// The raw JSON is kept instead of being mapped by Gson, because slots
							// are later looked up per day by key.
							DocDateObj = object.optJSONObject("DoctorTimes");
							// The gubi row is hidden when the user holds none.
							if (mData.getUserBoneNum() == 0) {
								rl_gubi_use.setVisibility(View.GONE);
							}
							gubi_count_tv.setText(mData.getUserBoneNum() + "");
							org.json.JSONObject order = object.getJSONObject("Order");

							orderId = order.getInt("OrderId"); /* 订单id */
							int AppoDura = order.getInt("AppoDura"); /* 咨询时长 */
							AppointTime = order.getLong("AppointTime");/* 预约开始时间 */
							// Posted only after orderId and AppointTime are set, because the
							// handler and genWeekUI read them.
							uiHandler.sendEmptyMessage(1);
							// New booking: initMini(3, 17) makes 15 picker items, with 5 to 15
							// labelled and two blank items at each end.
							if (orderId == 0) {
								// 尚无订单
								initMini(3, 17);
								rl_blank.setVisibility(View.GONE);

								rl_blank2.setVisibility(View.GONE);
								// 判断默认值
								if (mData.getUserBoneNum() < currentValue * (int) mData.getServPrice()) {
									gubi_edittext.setText(mData.getUserBoneNum() + "");
								} else {
									gubi_edittext.setText((currentValue * (int) mData.getServPrice()) + "");
								}

								// 合计
								tv_choose_time_price_count.setText((currentValue * (int) mData.getServPrice()) + "");
								tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()
										- Integer.parseInt(gubi_edittext.getText().toString()))
										+ "");
							} else {
								// 已有订单

								initMini(AppoDura - 2, AppoDura + 2);
								// Existing order: the picker spans AppoDura ± 2, so only AppoDura
								// itself is labelled; for example, 10 gives 8 to 12. The empty
								// click listeners make the blank views clickable, so they take
								// taps on their own area.
								rl_blank.setVisibility(View.VISIBLE);
								rl_blank.setOnClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
									}});

								rl_blank2.setVisibility(View.VISIBLE);
								rl_blank2.setOnClickListener(new View.OnClickListener(){

									@Override
									public void onClick(View v) {
									}});
								// 订单实付
								payAmt = (int) order.getDouble("PayAmt");
								// 订单实付骨币
								int gubiPayNum = order.getInt("PayNum");
								orderNo = order.getString("OrderNo");
								// orderStatus 1 makes onClick pay this order's OrderNo with payAmt
								// instead of creating a new order.
								orderStatus = order.getInt("Status");
								// 订单状态为1时显示待支付
								if (orderStatus == 1) {
									pay_btn.setText("待支付");
								}
								// These inputs are locked because the amounts come from the stored
								// order.
								gubi_edittext.setEnabled(false);
								gubi_checkbox.setEnabled(false);
								gubi_edittext.setText(gubiPayNum + "");
								tv_pay_price_count.setText(payAmt + "");
								// The total shown is the cash plus the gubi paid; for example, 60
								// + 40 = 100.
								int totalPay = payAmt + gubiPayNum;
								tv_choose_time_price_count.setText(totalPay + "");
								gridview.setVisibility(View.GONE);
								tv_time.setText(DateTimeUtil.format2String2(AppointTime, "HH:mm"));
							}
							// 监听骨币输入
							gubi_edittext.addTextChangedListener(new EditChangedListener());
						}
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
		case R.id.pay_btn:
			// A pending order is paid directly; in every other state, the form is validated and a
			// new order is created.
			if (orderStatus == 1)
				AlipayHelper.pay(getActivity(), orderNo, "骨科大医视频咨询", "视频咨询", String.valueOf(payAmt),
						alipayHandler);
			else
				createOrder();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击支付按钮之后操作
	 */
	private void createOrder() {
		// Stops with a toast when the gubi box is checked but the entry is empty, or when no slot
		// is chosen; otherwise it sends the order request.
		boolean isUseGuBi = gubi_checkbox.isChecked();
		int gubi = 0;
		if (isUseGuBi) {
			String gubiCount = gubi_edittext.getText().toString();
			if (gubiCount.equals("")) {
				ToastUtil.show("使用骨币数量不能为空");
				return;
			}
			// The entry is parsed as a double and truncated, so "12.7" is sent as 12.
			gubi = (int) Double.parseDouble(gubiCount);
		}
		// chooseTime is reset to 0 each time a day is shown, so a slot must be picked again after
		// switching days.
		if (chooseTime == 0) {
			ToastUtil.show("请选择预约时间");
			return;
		}
		requestCreatOrder(gubi);
	}

	/**
	 * 请求创建预约订单接口
	 * 
	 * @param gubi 使用的骨币
	 */
	private void requestCreatOrder(int gubi) {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		ApiService.getInstance();
		// Sends the service id, the duration, the gubi amount and the chosen slot start.
		ApiService.service.createRegularOrder(HeaderUtil.getHeader(), id,
				currentValue,/* 时长 */
				gubi,/* 使用的骨币 */
				chooseTime,/* 预约开始时间 */
				new ApiResponHandler() {

					@Override
					public void onData(org.json.JSONObject response) throws org.json.JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						org.json.JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							org.json.JSONObject object = response.getJSONObject("Response");
							LogUtil.i("图文咨询创建订单 数据:" + object.toString());
							if (object != null) {
								String orderNo = object.getString("OrderNo");
								// Status 2 means the order is already complete and the fragment
								// closes. Otherwise the Alipay flow starts only when payType is 1.
								String payAmt = String.valueOf(object.getInt("PayAmt"));
								// 2-已完成
								if (object.getInt("Status") == 2) {
									ToastUtil.show("支付完成");
									getActivity().getSupportFragmentManager().popBackStack();
								} else {
									if (payType == 1) {
										AlipayHelper.pay(getActivity(), orderNo, "骨科大医视频咨询", "视频咨询", payAmt,
												alipayHandler);
									} else if (payType == 2) {

									}
								}
							}
							// Meta.Message is shown on every successful response, even after the
							// pop or while paying.
							ToastUtil.show(msg);
						} else if (status == 103) {// 提示进行实名认证
							messageDialog();
						} else if (status == 100) {// 提示登录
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
	 * 底部咨询时间selectview数据
	 * 
	 * @param b 起始时长
	 * @param e 结束时长
	 */
	private void initMini(int b, int e) {
		// Returns when either bound is 0, and otherwise appends e - b + 1 items to list1. Only
		// values at least two steps from each end get a label; for b = 3 and e = 17, that is 5
		// through 15. list1 is appended to, not cleared.
		if (b == 0 || e == 0)
			return;
		for (int i = b; i <= e; i++) {
			Day day = null;
			if (i >= b + 2 && i <= e - 2) {
				day = new Day("", "" + i, 0, 0L);
			} else {
				day = new Day("", "", 0, 0L);
			}
			list1.add(day);
		}

		miniHsv = (DayHorizonetalScrollView1) mRootView.findViewById(R.id.miniHsv);
		rl_blank = (RelativeLayout) mRootView.findViewById(R.id.rl_blank);
		adapter1 = new DayHorizontalScrollViewAdapter1(getActivity(), list1);

		miniHsv.setAdapter(adapter1);
		miniHsv.setOnItemClickListener(new DayHorizonetalScrollView1.OnItemClickListener() {
			@Override
			public void onClick(int pos) {
				Day selectDay = list1.get(pos);
				// Only labeled items carry a number. Padding items hold an empty day string and are
				// skipped.
				if (TextUtils.isEmpty(selectDay.day))
					return;
				// The label text is the duration number, so blank padding items never reach this
				// parse.
				appointTimeLength = Integer.parseInt(selectDay.day);

				// 更新咨询时长
				currentValue = appointTimeLength;

				// 设置骨币使用数、共消耗骨币、合计
				if (mData != null) {
					// The gubi entry is reset to min(balance, total); the cash part subtracts it
					// only while the box is checked. Example: balance 200 with 10 × 20 = 200 gives
					// an entry of 200, because the check uses a strict greater-than.
					if (mData.getUserBoneNum() > currentValue * mData.getServPrice()) {
						gubi_edittext.setText((currentValue * (int) mData.getServPrice()) + "");
					} else {
						gubi_edittext.setText(mData.getUserBoneNum() + "");
					}
					// 共消耗骨币,和合计是一样的  去掉用户输入的骨币数
					tv_choose_time_price_count.setText((currentValue * (int) mData.getServPrice()) + "");
					tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()
							- (gubi_checkbox.isChecked() ? Integer.parseInt(gubi_edittext.getText().toString()) : 0))
							+ "");
				}
			}
		}

		);
		// Index 2 is the first labelled item, because two blank items lead the list.
		miniHsv.setSelectItemIndex(2);
	}

	/**
	 * 生成日期选择及可预约时间列表
	 */
	private void genWeekUI() {
		// Nothing is built when the today stamp is 0. A pending order starts the week from its
		// appointment day, converted from milliseconds to seconds; otherwise the week starts
		// today.
		if (DateTimeUtil.getTodayStamp() == 0)
			return;
		if (orderStatus == 1) {
			genWeakDay(AppointTime / 1000);
		} else {
			genWeakDay(DateTimeUtil.getTodayStamp());
		}
		dayHsv.setAdapter(adapter);
		dayHsv.setOnItemClickListener(new DayHorizonetalScrollView.OnItemClickListener() {
			@Override
			public void onClick(int pos) {
				checkNumber = pos;
				Day selectDay = list.get(pos);
				showServiceTimeByTimeStamp(selectDay.timeStamp + "000");
			}

		}

		);
		// Selects the first day; its slots were already loaded by uiHandler.
		dayHsv.setSelectItemIndex(0);
		gridview.setAdapter(gridViewAdapter);
		// 点击选择可预约时间
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Status 0 marks a bookable slot. The previous highlight is cleared only while
				// CurrentPos is still inside the current slot list, because that list is replaced
				// on each day change.
				ServiceTime mServiceTime = gridTimes.get(position);
				if (mServiceTime.getStatus() == 0) {
					if (CurrentPos < gridTimes.size()) {
						gridTimes.get(CurrentPos).setIsselect(0);// 去掉上次选择的背景
					}
					tv_time.setText(DateTimeUtil.format2String2(mServiceTime.getPointTimeStamp(), "HH:mm"));// 底部时间显示
					chooseTime = mServiceTime.getPointTimeStamp();// 咨询时间
					mServiceTime.setIsselect(1);// 设置选择的背景状态
					CurrentPos = position;// 记录选择的位置
					gridViewAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show("该时间点不可预约");
				}
			}
		});
	}

	/**
	 * 从给定时间戳(秒)开始，生成连续七天的日期
	 */
	private void genWeakDay(long serverClientTs) {
		Day day1, day2, day3, day4, day5, day6, day7;
		// Builds seven Day entries at start + k × 86400 seconds for k = 0 to 6. Each entry holds
		// the weekday, an "MM月dd日" label, its index k and the day stamp parsed back from the
		// yyyy-MM-dd string.
		long oneDayTimeSt = 24L * 60 * 60;/* 天 */
		long currenTimeSt = serverClientTs;/* 起始时间戳 */
		// 当前天
		long dayTimeSt1 = currenTimeSt;
		day1 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt1, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt1, "MM月dd日"), 0,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt1, "yyyy-MM-dd")));
		// 第二天
		long dayTimeSt2 = currenTimeSt + (1L * oneDayTimeSt);
		day2 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt2, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt2, "MM月dd日"), 1,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt2, "yyyy-MM-dd")));
		// 第三天
		long dayTimeSt3 = currenTimeSt + (2L * oneDayTimeSt);
		day3 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt3, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt3, "MM月dd日"), 2,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt3, "yyyy-MM-dd")));
		// 第四天
		long dayTimeSt4 = currenTimeSt + (3L * oneDayTimeSt);
		day4 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt4, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt4, "MM月dd日"), 3,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt4, "yyyy-MM-dd")));
		// 第五天
		long dayTimeSt5 = currenTimeSt + (4L * oneDayTimeSt);
		day5 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt5, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt5, "MM月dd日"), 4,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt5, "yyyy-MM-dd")));
		// 第六天
		long dayTimeSt6 = currenTimeSt + (5L * oneDayTimeSt);
		day6 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt6, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt6, "MM月dd日"), 5,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt6, "yyyy-MM-dd")));
		// 第七天
		long dayTimeSt7 = currenTimeSt + (6L * oneDayTimeSt);
		day7 = new Day(DateTimeUtil.getWeek(DateTimeUtil.format2String(dayTimeSt7, "yyyy-MM-dd")),
				DateTimeUtil.format2String(dayTimeSt7, "MM月dd日"), 6,
				DateTimeUtil.getDayStamp(DateTimeUtil.format2String(dayTimeSt7, "yyyy-MM-dd")));

		// The same list instance is cleared and refilled because the date adapter holds a
		// reference to it.
		list.clear();
				
		list.add(day1);
		list.add(day2);
		list.add(day3);
		list.add(day4);
		list.add(day5);
		list.add(day6);
		list.add(day7);
	}

	/**
	 * Index in gridTimes of the highlighted slot, starting at 0.
	 */
	private int CurrentPos = 0;

	/**
	 * 展示所选日期的可预约时间
	 * 
	 * @param timeStamp
	 *            choose time
	 */
	private void showServiceTimeByTimeStamp(String timeStamp) {
		// Clears the slots, chooseTime and tv_time before the lookup, so a day with no key in
		// DocDateObj shows an empty grid and no chosen time.
		gridview.setFocusable(false);
		gridTimes.clear();
		chooseTime = 0;
		tv_time.setText("");
		gridViewAdapter.notifyDataSetChanged();
		if (DocDateObj != null) {
			// 选择日期，时间段列表
			JSONArray currentDayObj = DocDateObj.optJSONArray(timeStamp);
			if (currentDayObj != null) {
				String responseObjStr = currentDayObj.toString();
				if (!StringUtil.isEmpty(responseObjStr)) {
					Type t = new TypeToken<List<ServiceTime>>() {
					}.getType();
					List<ServiceTime> daylist = new Gson().fromJson(responseObjStr, t);
					gridTimes.addAll(daylist);
					if (gridTimes.size() > 0) {
						// Finds the first bookable slot to scroll to; for example, statuses [1, 1,
						// 0, 0] give index 2.
						for (int i = 0; i < gridTimes.size(); i++) {
							int mStatus = gridTimes.get(i).getStatus();
							if (mStatus == 0) {
								firstCanappointTime = i;
								break;
							}
						}
					}
					gridViewAdapter.notifyDataSetChanged();
					gridview.smoothScrollToPosition(firstCanappointTime);
				}

			}

		}

	}

	/**
	 * 身份证未认证消息
	 */
	private void messageDialog() {
		// Shows a two-button dialog at five sixths of the display width, so 1080 px gives 900. The
		// content is added after show(), and tapping outside does not close it.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message2, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// 创建Dialog并设置样式主题
		final Dialog mesDialog = new Dialog(getActivity(), R.style.NormalDialog2);
		mesDialog.setCanceledOnTouchOutside(false);
		mesDialog.show();
		mesDialog.addContentView(
				contentView,
				new ViewGroup.LayoutParams(width * 5 / 6, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		Button bt_mes_ok = (Button) contentView.findViewById(R.id.bt_dialog_mes_ok);
		Button bt_mes_cancle = (Button) contentView.findViewById(R.id.bt_dialog_cancle);

		bt_mes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mesDialog.dismiss();
				Intent intent3 = new Intent(getActivity(), CommonBlankActivity.class);
				// The target fragment is passed through CurrentUser's temporary FragmentBean, and
				// CommonBlankActivity is started to host it.
				FragmentBean fb = new FragmentBean(new MyOrderChooseFragment(), MyOrderChooseFragment.TAG);
				CurrentUser.getInstance().setTempFragmentBean(fb);
				getActivity().startActivity(intent3);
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
		// Sends a broadcast with this action before super.onDestroy, and relies on getActivity
		// still being non-null at this point.
		Intent intent2 = new Intent();
		intent2.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
		getActivity().sendBroadcast(intent2);
		super.onDestroy();
	}

	/**
	 * Validates typed gubi, first against the balance and then against the total. Replacing the
	 * text triggers afterTextChanged again with the capped value, which then reaches the cash
	 * update; for example, balance 40 and total 100 turn an entry of 50 into 40 and 60 to pay.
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
				if (Double.parseDouble(s.toString()) > mData.getUserBoneNum()) {
					ToastUtil.show("使用的骨币不能超过您拥有的骨币");
					gubi_edittext.setText(mData.getUserBoneNum() + "");
				} else if (Double.parseDouble(s.toString()) > currentValue * mData.getServPrice()) {
					ToastUtil.show("使用的骨币不能超过您需要支付的骨币");
					gubi_edittext.setText((currentValue * (int) mData.getServPrice()) + "");
				} else {
					tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()
							- Integer.parseInt(s.toString()))
							+ "");
				}
			} else {
				// An empty entry counts as no gubi, so the whole total is shown as cash.
				tv_pay_price_count.setText((currentValue * (int) mData.getServPrice()) + "");
			}
		}
	}
}
