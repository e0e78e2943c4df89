/*
 * Shows nearby rehabilitation institutions as markers on a Baidu map, with a toggle to an embedded
 * RehabilitationListSubFragment. initDatas gets the map, starts a LocationClient using GPS and
 * bd09ll coordinates, and installs a marker click handler. Each location fix moves the user's
 * location dot and calls requestData. requestData fetches institutions near those coordinates,
 * appends them to datas and has initOverlay draw markers with name labels. Each marker stores its
 * bean as extra info, which the click handler reads to open the detail screen. The MapView follows
 * the fragment's resume, pause and destroy calls, and onDestroy stops locating before destroying
 * the view.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.CommonBlankSearchActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.HospitalNearMapBean;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassMoreFragment;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RehabilitationMapSubFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = RehabilitationMapSubFragment.class.getSimpleName();

	 /**
	  * Set to null in onDestroy. The location listener checks it to drop fixes that arrive
	  * afterwards.
	  */
	 MapView mMapView = null;
	private BaiduMap mBaiduMap;

	// UI相关
	private RelativeLayout mSearch;
	private ImageView mMapOrList;

	/**
	 * Collects every bean received across all fixes. initOverlay draws the whole list each time it
	 * runs.
	 */
	private List<HospitalNearMapBean> datas = null;
	
	LocationClient mLocClient;
	/**
	 * The same instance is registered in initBaiduMap and unregistered in onDestroy, so it must
	 * not be replaced in between.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	
	// 弹码层
	private InfoWindow mInfoWindow;
	/**
	 * Holds only the most recently added marker. Clicks are resolved through each marker's own
	 * extra info instead.
	 */
	private Marker mMarkerA;
	// 标识是否第一次定位
	boolean isFirstLoc = true;

	private ImageView mBack;

	private boolean isList = false; // false:表示当前显示的是地图界面；true：表示当前显示的是列表界面

	private FrameLayout f_ll;

	/**
	 * Created on the first switch to list mode and reused on later switches.
	 */
	private RehabilitationListSubFragment fRehabilitationList = null;

	
	Dialog loadingDialog;
	/**
	 * 初始化UI
	 */
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {

		mRootView = inflater.inflate(R.layout.sub_fragment_hospital_near_map, container, false);
		mMapView = (MapView) mRootView.findViewById(R.id.bmapView);
		mSearch = (RelativeLayout) mRootView.findViewById(R.id.layout_hospital_near_map_search);
		mSearch.setOnClickListener(this);
		mMapOrList = (ImageView) mRootView.findViewById(R.id.imv_rehabilitation_choose_morl);
		mBack = (ImageView) mRootView.findViewById(R.id.imv_rehabilitation_choose_back);
		f_ll = (FrameLayout) mRootView.findViewById(R.id.f_ll);
		mMapOrList.setOnClickListener(this);
		mBack.setOnClickListener(this);

	}

	/**
	 * 构造地图对象
	 */
	@Override
	protected void initDatas() {

		// 地图初始化
		mBaiduMap = mMapView.getMap();

		initBaiduMap();

		// Zoom 13 is the starting level. initOverlay later recentres on the first result without
		// changing the zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);

		datas = new ArrayList<HospitalNearMapBean>();

		mBaiduMap.setOnMarkerClickListener((new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {

				// The bean stored under the key info by initOverlay supplies the id for the detail
				// screen.
				final HospitalNearMapBean info = (HospitalNearMapBean) marker.getExtraInfo().get("info");

				Intent itDetail = new Intent(getActivity(), CommonBlankActivity.class);
				HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
				FragmentBean fbDetail = new FragmentBean(f, HealthClassMoreFragment.TAG);
				CurrentUser.getInstance().setTempFragmentBean(fbDetail);

				Bundle b = new Bundle();
				b.putInt("id", info.getId());
				b.putString("where", "REHMAP");
				// Arguments are set on f after it is wrapped in the FragmentBean and before the
				// activity starts.
				f.setArguments(b);

				getActivity().startActivity(itDetail);

				return true;
			}

		}));
	}

	/**
	 * 百度地图定位
	 */
	private void initBaiduMap() {

		// 开启定位图层
		// 定位初始化
		MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		BitmapDescriptor mCurrentMarker = null;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

		mBaiduMap = mMapView.getMap();// 百度地图
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(mRootView.getContext());

		// The listener is registered before start so the first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll is the coordinate system the Baidu map draws in, so fixes are used without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();

	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The arrow direction is fixed at 100, while the accuracy circle comes from the fix
			// radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360

					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			// Every fix triggers a new request with its coordinates, not only the first one.
			requestData(location.getLatitude(), location.getLongitude());

			mBaiduMap.setMyLocationData(locData);

		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * 请求数据
     * @param latitude
     * @param longitude
     */
	private void requestData(double latitude, double longitude) {

		// With no network the fix only produces a toast; the next fix calls requestData again.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		ApiService.getInstance();
		// The literal 2 is the same value the list fragment sends as INSTID.
		ApiService.service.getNearbyHospitalMapList(HeaderUtil.getHeader(), 2, latitude, longitude, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {

				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");

				if (status == 0) {
					JSONArray object = response.getJSONArray("Response");

					Type type = new TypeToken<List<HospitalNearMapBean>>() {
					}.getType();
					List<HospitalNearMapBean> list = new Gson().fromJson(object.toString(), type);

					// A null or empty list leaves the map unchanged, so initOverlay only ever runs
					// with datas non-empty.
					if (list != null) {
						if (!list.isEmpty()) {
							datas.addAll(list);
							initOverlay();
						}
					}

				} else {
					ToastUtil.show(msg);
				}

			}
		});
	}

	/**
	 * 添加覆盖物
	 */
	private void initOverlay() {
		// 加入一个标记
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);

		// For every bean, a marker and a text label are placed at the same point.
		for (int i = 0; i < datas.size(); i++) {

			LatLng llA = new LatLng(datas.get(i).getLatitude(), datas.get(i).getLongitude());

			OverlayOptions ooA = new MarkerOptions()
					// 坐标位置
					.position(llA)
					// 图标样式
					.icon(bdA)
					// z轴
					.zIndex(9)
					// true，允许拖拽；false，不能拖拽
					.draggable(true);

			// 在地图上添加Marker，并显示
			// 在地图上添加标记和相应的信息
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

			Bundle bundle = new Bundle();
			// The bean goes into the marker's bundle under the key info, and the click handler
			// reads it back with that key.
			bundle.putSerializable("info", datas.get(i));
			mMarkerA.setExtraInfo(bundle);

			LatLng llText = new LatLng(datas.get(i).getLatitude(), datas.get(i).getLongitude());
			// 构建TextOptions对象
			OverlayOptions textOption = new TextOptions().fontSize(28).fontColor(0xFF8F2F28).text(datas.get(i).getHospName()).position(llText);
			// 在地图上添加该文字对象并显示
			mBaiduMap.addOverlay(textOption);

		}

		// datas is non-empty here, so index 0 exists. Centring is skipped when either coordinate
		// of the first bean is exactly 0.
		if (datas.get(0) != null) {

			if (datas.get(0).getLatitude() != 0 && datas.get(0).getLongitude() != 0) {

				LatLng cenpt = new LatLng(datas.get(0).getLatitude(), datas.get(0).getLongitude());

				MapStatus ms = new MapStatus.Builder().target(cenpt).zoom(16).build();

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);

				mBaiduMap.animateMapStatus(u);

				mBaiduMap.setMapStatus(u);
			}

		}
	}

	@Override
	public void onDestroy() {

		// 退出时销毁定位
		if (mLocClient != null) {
			// Location updates are unregistered and stopped before the view is destroyed. Nulling
			// mMapView makes any late callback return early.
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are forwarded to the MapView so the map follows the fragment's
		// lifecycle.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			// 返回
			case R.id.imv_rehabilitation_choose_back:

				// Back finishes the whole hosting activity, not just this fragment.
				getActivity().finish();

				break;

			// 地图模式和列表模式切换
			case R.id.imv_rehabilitation_choose_morl:

				// isList true means the f_ll list overlay is showing. Each press hides or shows
				// it, swaps the button icon to the other mode and flips isList.
				if (isList) {
					f_ll.setVisibility(View.GONE);

					mMapOrList.setImageResource(R.drawable.change_list_btn);
					isList = false;

				} else {
					f_ll.setVisibility(View.VISIBLE);

					mMapOrList.setImageResource(R.drawable.change_map_btn);
					if (fRehabilitationList == null) {
						fRehabilitationList = new RehabilitationListSubFragment();

					}
					// The list fragment is loaded into f_ll, which sits over the map.
					Helper.changeFragment(getActivity(), R.id.f_ll, fRehabilitationList, RehabilitationListSubFragment.TAG, false, true);

					isList = true;
				}

				break;

			// 搜索
			case R.id.layout_hospital_near_map_search:
				
				Intent itHRSearch = new Intent(v.getContext(), CommonBlankSearchActivity.class);
				
				FragmentBean fbHRSearch = new FragmentBean(new SearchHospitalRehabilitationFragment(), SearchHospitalRehabilitationFragment.TAG);
				
				CurrentUser.getInstance().setTempFragmentBean(fbHRSearch);
				// REHMAP marks the map as the screen that started the search; the list screen
				// sends REHLIST.
				itHRSearch.putExtra("WHERE", "REHMAP");
				
				startActivity(itHRSearch);
				
				break;
		}

	}
}
