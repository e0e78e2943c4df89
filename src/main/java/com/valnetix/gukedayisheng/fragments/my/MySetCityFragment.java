/*
 * Lets the user pick a province from a left list and a city from a right list, then saves the city
 * as the user's city on the server. initDatas sends a request with province id 0. Its reply fills
 * the province list and, when a provId argument is given, starts a second request for that
 * province's cities. Each left tap requests the tapped province's cities, and each right tap sends
 * the chosen city id through updateCity. On a successful save the city name is broadcast and the
 * fragment pops itself off the back stack. The callbacks share the lists, the adapters' chosen
 * positions and the loadingDialog field.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.ChooseAreaLeftAdapter;
import com.valnetix.gukedayisheng.adapters.ChooseAreaRightAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.CityBean;
import com.valnetix.gukedayisheng.bean.ProvinceBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.KeyboardUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySetCityFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = MySetCityFragment.class.getSimpleName();
	private ListView mListViewLeft = null;
	private ListView mListViewRight = null;
	private ChooseAreaLeftAdapter mAdapterLeft = null;
	private ChooseAreaRightAdapter mAdapterRight = null;
	/**
	 * Province rows. Only the reply to the id-0 request fills this list, so later province taps
	 * never append to it.
	 */
	private List<ProvinceBean> mDataLeft = null;
	/**
	 * City rows for the chosen province. Each city reply clears and refills this list.
	 */
	private List<CityBean> mDataRight = null;
	private ImageView mBack;
	private int currentRightPosition = 0;
	private int currentLeftPosition;
	/**
	 * Name of the last tapped city. It is set before updateCity runs so the success broadcast can
	 * carry it.
	 */
	private String cityName;
	/**
	 * Shared by both request methods. Each call overwrites it, so a callback dismisses whichever
	 * dialog was created last.
	 */
	Dialog loadingDialog;
	/**
	 * City and province ids to preselect, read from the arguments. A value of 0 means no
	 * preselection.
	 */
	private int getCityId;
	private int getProvId;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_my_set_city, container, false);
		mBack = (ImageView) mRootView.findViewById(R.id.imv_my_set_city_back);
		mListViewLeft = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_choose_area_left);
		mListViewLeft.setOnItemClickListener(mLeftItemClick);
		mListViewRight = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_choose_area_right);
		mListViewRight.setOnItemClickListener(mRightItemClick);
		mBack.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		Bundle bundle = getArguments();
		// Without arguments both ids stay 0, so the first province and the first city end up
		// chosen.
		if (bundle != null) {
			getCityId = bundle.getInt("cityId",0);
			getProvId = bundle.getInt("provId",0);
		}
		mDataLeft = new ArrayList<>();
		mAdapterLeft = new ChooseAreaLeftAdapter(mDataLeft);
		mAdapterLeft.setChoosePosition(0);
		mListViewLeft.setAdapter(mAdapterLeft);
		mDataRight = new ArrayList<>();
		mAdapterRight = new ChooseAreaRightAdapter(mDataRight);
		mListViewRight.setAdapter(mAdapterRight);

		// Id 0 asks for the province list, and the CityList in the same reply also fills the right
		// side.
		requestCityListByProvinceId(0);
	}

	/**
	 * Sends cityId through updataUserCity. With no network it dismisses the dialog, shows a toast
	 * and sends nothing.
	 */
	private void updateCity(int cityId) {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		ApiService.getInstance();
		ApiService.service.updataUserCity(HeaderUtil.getHeader(), cityId, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				JSONObject object3 = response.getJSONObject("Meta");
				String message = object3.getString("Message");
				int Status = object3.getInt("Status");

				// Meta.Status 0 counts as saved: the city name is broadcast under the action set
				// here and the fragment pops. Status 100 sends the dialog broadcast instead, and
				// any other status shows Meta.Message.
				if (Status == 0) {
					ToastUtil.show("保存成功！");
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.broadcast.MyDataFragmentBroadcastReceiver");
					intent.putExtra("cityName", cityName);
					getActivity().sendBroadcast(intent);
					getActivity().getSupportFragmentManager().popBackStack();

				} else if (Status == 100) {
					Intent intent = new Intent();
					intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
					getActivity().sendBroadcast(intent);
				} else {
					ToastUtil.show(message);
				}
			}
		});

	}

	private AdapterView.OnItemClickListener mLeftItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clearing the preselected city makes the coming city reply choose row 0 instead of
			// searching for the old target. The right list is emptied at once so the previous
			// province's cities are not shown while the request runs.
			getCityId = 0;
			mAdapterLeft.setChoosePosition(position);
			mAdapterLeft.notifyDataSetChanged();
			currentLeftPosition = position;
			mDataRight.clear();
			mAdapterRight.notifyDataSetChanged();
			// A province's own id skips the ProvList branch, so mDataLeft is not appended a second
			// time.
			requestCityListByProvinceId(mDataLeft.get(position).getId());
		}
	};

	private AdapterView.OnItemClickListener mRightItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The highlight and cityName are updated on every tap. Only the save is skipped when
			// KeyboardUtil.isFastDoubleClick() returns true.
			mAdapterRight.setChoosePosition(position);
			mAdapterRight.notifyDataSetChanged();
			cityName = mDataRight.get(position).getName();
			if (!KeyboardUtil.isFastDoubleClick()) {
				updateCity(mDataRight.get(position).getId());
			}
		}
	};

	/**
	 * Requests cities for the given province id; id 0 also returns ProvList. A missing Response,
	 * ProvList or CityList throws a JSONException, which is printed and stops the update at that
	 * point. For example, provinces already added stay, but the cities are left unchanged.
	 */
	private void requestCityListByProvinceId(final int id) {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		ApiService.getInstance();
		ApiService.service.getForCityList(HeaderUtil.getHeader(), id, 0, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				JSONObject object3 = response.getJSONObject("Meta");
				String message = object3.getString("Message");
				int Status = object3.getInt("Status");

				if (Status == 0) {
					try {
						JSONObject object = response.getJSONObject("Response");
						if (id == 0) {
							JSONArray responses = object.getJSONArray("ProvList");
							LogUtil.i("省份数据列表:" + responses.toString());
							Gson gson = new Gson();
							Type type = new TypeToken<List<ProvinceBean>>() {
							}.getType();
							List<ProvinceBean> searchAdsDatas = gson.fromJson(
									responses.toString(), type);
							mDataLeft.addAll(searchAdsDatas);
							// Example: provId 12 matching row 3 selects and scrolls to row 3 and
							// requests province 12's cities. When that reply arrives, its CityList
							// replaces whatever this reply's CityList put on the right.
							if (getProvId!=0) {
								for (int i = 0; i < mDataLeft.size(); i++) {
									if (getProvId ==mDataLeft.get(i).getId()) {
										mAdapterLeft.setChoosePosition(i);
										mListViewLeft.setSelection(i);
										currentLeftPosition = i;
										requestCityListByProvinceId(mDataLeft.get(i).getId());
										break;
									}
								}
							}else{
								mAdapterLeft.setChoosePosition(0);
							}
							mAdapterLeft.notifyDataSetChanged();
						}
						
						JSONArray responses2 = object.getJSONArray("CityList");
						LogUtil.i("城市数据列表:" + responses2.toString());
						Gson gson2 = new Gson();
						Type type2 = new TypeToken<List<CityBean>>() {
						}.getType();
						List<CityBean> searchAdsDatas2 = gson2.fromJson(
								responses2.toString(), type2);
						// Clearing first makes each reply replace the city list rather than extend
						// it.
						mDataRight.clear();
						mDataRight.addAll(searchAdsDatas2);
						// With a target city id, the matching row is chosen. If no row matches,
						// the adapter keeps the choose position it already had.
						if (getCityId!=0) {
							for (int i= 0 ; i < mDataRight.size(); i++ ) {
								if (getCityId==mDataRight.get(i).getId()) {
									mAdapterRight.setChoosePosition(i);
									mListViewRight.setSelection(i);
									break;
								}
							}
						}else{
							mAdapterRight.setChoosePosition(0);
							mListViewRight.setSelection(0);
						}
						mAdapterRight.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(message);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_my_set_city_back:
			// The back icon only pops the fragment and saves nothing.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;

		}
	}

}
