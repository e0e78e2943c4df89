/*
 * Shows one doctor's profile: photo, name, title, hospital, department, counts, skill description,
 * education and achievement. initViews finds the views and hides the description block. initDatas
 * reads the doctor id and calls requestDatas. Its callback parses a DoctorInstroBean into data and
 * calls fillData4View, which copies the fields into the views found in initViews.
 */
package com.valnetix.gukedayisheng.fragments.doctors;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.DoctorInstroBean;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.RectangleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInstroFragment extends BaseFragment {
	public static final String TAG = DoctorInstroFragment.class.getSimpleName();

	private RectangleImageView mCivHead;// 头像
	private TextView mTxvName;// 名字
	private TextView mTxvPosition;// 职称
	private TextView mTxvHospital;// 医院
	private TextView mTxvOffice;// 科室
	private TextView mTxvNumber;
	private TextView mTxvGoodCount;// 评分
	private TextView mTxvServiceCount;// 为多少位用户服务
	private View viewVirtueDesc;// 美德描述
	
	private TextView txvDesc;
	private LinearLayout mLayoutInstro;
	private TextView mTxvBackground;// 教育背景
	private TextView mTxvFruit;
	
	/**
	 * Stays null until a successful detail response is parsed.
	 */
	private DoctorInstroBean data = null;
	private int doctorId;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.frament_doctor_instro, container, false);
		initCommonTitle("医生介绍",false);
		mCivHead = (RectangleImageView) mRootView.findViewById(R.id.civ_item_doctor_main_head);
		mTxvName = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_name);
		mTxvPosition = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_position);
		mTxvHospital = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_hospital_name);
		mTxvOffice = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_hospital_office);
		mTxvNumber = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_number);
		mTxvGoodCount = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_evaluate);
		mTxvServiceCount = (TextView) mRootView.findViewById(R.id.txv_item_doctor_main_service_count);
		viewVirtueDesc = mRootView.findViewById(R.id.linear_item_doctor_main_desc);
		viewVirtueDesc.setVisibility(View.GONE);
		mLayoutInstro = (LinearLayout) mRootView.findViewById(R.id.view_instro_virtue_tab_content);
		txvDesc = (TextView) mRootView.findViewById(R.id.txv_item_instro_virtue_tab_desc);
		mTxvBackground = (TextView) mRootView.findViewById(R.id.txv_instro_background_content);
		mTxvFruit = (TextView) mRootView.findViewById(R.id.txv_instro_background_fruit);
	}

	@Override
	protected void initDatas() {
		Bundle b = getArguments();
		if(b!=null){
			// Bundle.getInt returns 0 when "id" is absent.
			doctorId = b.getInt("id");
			requestDatas();
		}
	}
	/**
	 * Does nothing while data is null. The image loads only for a non-empty URL, so an empty one
	 * leaves the view's current image.
	 */
	private void fillData4View() {
		if (data != null) {
			String headUrl = data.getHeadUrl();
			if (!TextUtils.isEmpty(headUrl)) {
				ImageLoader.getInstance().displayImage(headUrl, mCivHead, GkApplication.imageOptionsHead);

			}
			mTxvName.setText(data.getName());
			mTxvPosition.setText(data.getPostName());
			mTxvHospital.setText(data.getHospitalName());
			mTxvOffice.setText(data.getDeptName());
			mTxvNumber.setText(data.getHospitalName());
			// Counts go through String.valueOf because setText with a bare int is read as a string
			// resource id.
			mTxvGoodCount.setText(String.valueOf(data.getGoodNum()));
			mTxvServiceCount.setText(String.valueOf(data.getServiceNum()));
			txvDesc.setText(data.getSkillDesc());
			mTxvBackground.setText(data.getEducation());
			mTxvFruit.setText(data.getAchievement());
				
		}
	}

	/**
	 * Empties mLayoutInstro, then inflates a tab item with no parent and returns it, so a caller
	 * has to attach it.
	 */
	private View getDoctorVirtueTabItemView() {
		mLayoutInstro.removeAllViews();
		View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_fragment_doctor_instro_virtue_tab, null, false);
		TextView txvPosition = (TextView) item.findViewById(R.id.txv_item_instro_virtue_tab_position);
		TextView txvDesc = (TextView) item.findViewById(R.id.txv_item_instro_virtue_tab_desc);
		TextView txvOperate = (TextView) item.findViewById(R.id.txv_item_instro_virtue_tab_menthod);
		return item;

	}

	/**
	 * Unlike the other screens, this request makes no network check and shows no loading dialog,
	 * so nothing needs dismissing in the callback.
	 */
	private void requestDatas() {
		ApiService.getInstance();
		ApiService.service.getDoctorDetail(HeaderUtil.getHeader(),doctorId, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				ResponseData result = ResponseData.parserResponse(response);
				// Status 0 is success; any other status shows the server's message.
				if(result.status == 0 ){
					Gson gson = new Gson();
					// Only an object payload is mapped into the bean.
					if (result.response instanceof JSONObject) {
						JSONObject object= (JSONObject) result.response;
						data = gson.fromJson(object.toString(), DoctorInstroBean.class);
						if (data != null) {
							fillData4View();
						}
					} else if (result.response instanceof JSONArray) {
						JSONArray object= (JSONArray) result.response;
					
					}
				}else{
					ToastUtil.show(result.message);
				}
			}
		});
	}
}
