/*
 * Shows nearby rehabilitation institutions as a paged, pull-to-refresh list. initDatas binds the
 * adapter to the shared datas list and starts location updates. The first non-null fix stores its
 * coordinates in locData, hands them to the application and calls requestData. requestData sends
 * pageIndex and locData to getNearbyHospitalList and appends the parsed results to datas. Pulling
 * down resets to page 1 and clears the list, while pulling up moves to the next page; both fetch
 * only once a fix exists. Tapping a row opens a detail fragment, and the search bar opens a search
 * activity.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankSearchActivity;
import com.valnetix.gukedayisheng.adapters.HospitalFamousAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.HospitalFamousListBean;
import com.valnetix.gukedayisheng.bean.MyLocation;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.BaiduLocationHelper;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and refresh listener, so all user input arrives through the
 * methods below.
 */
public class RehabilitationListSubFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String TAG = RehabilitationListSubFragment.class.getSimpleName();

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;

	private HospitalFamousAdapter mAdapter = null;

	private GkApplication app;
	
	/**
	 * Backing list shared with mAdapter by reference. Pages are appended in place and cleared on
	 * pull-down, and each change is followed by notifyDataSetChanged.
	 */
	private List<HospitalFamousListBean> datas = null;
	
	/**
	 * One-based page number sent to the server. It is reset to 1 on pull-down and incremented on
	 * pull-up.
	 */
	private int pageIndex = 1;

	private RelativeLayout mSearch;

	/**
	 * Reused for every fix rather than replaced, and read by requestData for each page request.
	 */
	private MyLocation locData = new MyLocation();

	private BaiduLocationHelper baidu;

	/**
	 * Last fix reported by the helper, which may be null. The refresh handlers send a request only
	 * when this is non-null.
	 */
	private BDLocation mLocation;

	/**
	 * Passed as the third argument of getNearbyHospitalList on every page request.
	 */
	private int INSTID = 2;

	/**
	 * isFrist stays true after the first non-null fix, so later fixes do not fetch again.
	 * isFristState becomes true after the first server reply and switches later toasts to the
	 * fixed success or no-data texts.
	 */
	boolean isFrist;
	boolean isFristState;
	/**
	 * Created in initBaiduMap and dismissed on a server reply, a missing network or a location
	 * error.
	 */
	Dialog loadingDialog;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.sub_fragment_hospital_famous, container, false);
		pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_hospital_famous);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSearch = (RelativeLayout) mRootView.findViewById(R.id.layout_hospital_famous_search);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mSearch.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		app = (GkApplication) getActivity().getApplication();
		datas = new ArrayList<HospitalFamousListBean>();
		mAdapter = new HospitalFamousAdapter(datas);
		mListView.setAdapter(mAdapter);
		initBaiduMap();
	}
	/**
	 * 百度定位，重写监听
	 */
	private void initBaiduMap() {
		// The dialog stays up across the wait for the first fix, because the first request is only
		// sent from the location callback.
		loadingDialog=DialogUtil.loadingDialog(getActivity());

		baidu = new BaiduLocationHelper(getActivity());
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {

			@Override
			public void onChange(BDLocation location, double lat, double lon) {

				mLocation = location;

				if (location != null) {
					// After the first fix, the helper is set to a 5000 ms interval. Each non-null
					// fix overwrites locData; only the first fix requests the list.
					baidu.setTime(5 * 1000);
					locData.setLatitude(lat);
					locData.setLontitude(lon);
					if (!isFrist) {
						isFrist = true;
						app.setLocation(locData);
						requestData();
					}

				}
			}

			@Override
			public void onError() {
				// 定位服务错误
				if(loadingDialog!=null){
					loadingDialog.dismiss();}
				ToastUtil.show("未获取到定位信息！");
			}
		});
		baidu.start();

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();

		Bundle b = new Bundle();
		// Row positions are offset by one relative to datas, so row 1 opens datas[0].
		b.putInt("id", datas.get(position - 1).getId());

		// Tells the detail fragment it was opened from this list; the map screen sends REHMAP
		// instead.
		b.putString("where", "REHLIST");

		f.setArguments(b);
		Helper.changeFragment(getActivity(), R.id.fragment_blank, f, HospitalRehabilitationDetailFragment.TAG);

	}
	/**
	 * 请求网络数据
	 */
	private void requestData() {
		// With no network, onData never runs, so the spinner and dialog are closed here instead.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			pullToRefreshListView.onRefreshComplete();
			if(loadingDialog!=null){
				loadingDialog.dismiss();}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		ApiService.getInstance();
		ApiService.service.getNearbyHospitalList(HeaderUtil.getHeader(), pageIndex, INSTID, locData.getLatitude(), locData.getLontitude(), new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {

				// The spinner and dialog are closed before parsing, so they close even if reading
				// Meta throws.
				pullToRefreshListView.onRefreshComplete();
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}

				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");

				// Status 0 means success. The Response array is decoded by Gson into beans and
				// appended. For example, page 2 returning 10 items grows datas from 10 to 20 rows.
				if (status == 0) {
					JSONArray object = response.getJSONArray("Response");
					LogUtil.i("康复中心数据列表:"+object.toString());
					Gson gson = new Gson();
					
					Type type = new TypeToken<List<HospitalFamousListBean>>(){}.getType();
					List<HospitalFamousListBean> list = new Gson().fromJson(object.toString(), type);
					if (list != null) {
						if (!list.isEmpty()) {
							datas.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
					if (isFristState) {
						ToastUtil.show("加载成功！");
					}
					isFristState = true;
				} else {
					if (isFristState) {
						ToastUtil.show("无最新数据！");
					} else {
						isFristState = true;
						
						ToastUtil.show(msg);
					}

				}
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing before the request keeps page 1 from being appended after the old rows.
		pageIndex = 1;
		if(datas!=null){
			datas.clear();
			mAdapter.notifyDataSetChanged();
		}
		// With no fix there are no coordinates to send, so the spinner is simply closed.
		if (mLocation != null) {
			requestData();
		} else {
			pullToRefreshListView.onRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the fix check, so the next request asks for the following page.
		pageIndex++;
		if (mLocation != null) {
			requestData();
		} else {
			pullToRefreshListView.onRefreshComplete();
		}

	}

	@Override
	public void onDestroy() {
		// Stops location updates so the listener no longer calls requestData after the fragment is
		// destroyed.
		if (baidu != null) {
			baidu.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_hospital_famous_search:
				
				Intent itHRSearch = new Intent(v.getContext(), CommonBlankSearchActivity.class);
				// The search fragment is handed over through CurrentUser's temporary slot, not the
				// intent. WHERE marks this list as the screen that started the search.
				FragmentBean fbHRSearch = new FragmentBean(new SearchHospitalRehabilitationFragment(), SearchHospitalRehabilitationFragment.TAG);
				CurrentUser.getInstance().setTempFragmentBean(fbHRSearch);
				itHRSearch.putExtra("WHERE", "REHLIST");
				startActivity(itHRSearch);
				break;
		}
		
	}

}
