/*
 * Shows a hospital search result both as a list that pages on pull-up and as markers on a Baidu
 * map, with one button switching between the two panels. initDatas reads the entry point from the
 * activity intent, which sets the institution code and the starting panel. It then parses the
 * first result page from the arguments and starts location updates; the first location fix draws
 * the markers. Each pull-up fetches the next page using the latest location string, appends it to
 * hospitalList, which the adapter also shows, and redraws the markers. Tapping a row or a marker
 * opens the detail fragment with the hospital id and the entry point.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.valnetix.gukedayisheng.adapters.HospitalSearchListAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.SearchHospitalBean;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassMoreFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.BaiduLocationHelper;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史---》搜索数据结果页面
 */
public class HistroySearchDataFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String TAG = HistroySearchDataFragment.class
			.getSimpleName();

	private ImageView mMapOrList, mBack;// 是否是地图View还是listView
	private TextView mSearch;

	// 康复列表页fragment
	private RehabilitationListSubFragment fRehabilitationList = null;
	// 康复地图页fragment
	private RehabilitationMapSubFragment fRehabilitationMap = null;

	private List<SearchHospitalBean> hospitalList = null;
	private HospitalSearchListAdapter mAdapter = null;

	private RelativeLayout mRl_list, mRl_map;
	private String keyword;
	/**
	 * Current position as "latitude,longitude", rewritten on every location fix and passed to the
	 * page request; it stays null until the first fix arrives.
	 */
	private String Latlon;

	/**
	 * Institution code sent with every page request: 1 for the HFAMOUSLIST, HNEARLIST and HNEARMAP
	 * entry points, 2 for REHLIST and REHMAP, and 0 if the WHERE extra matches none of them.
	 */
	private int InstCd;
	private String where;

	// 百度地图成员变量.
	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	// 定位SDK数据实例
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private Marker mMarkerA;
	double latitude, lontitude;
	/**
	 * Cleared by the first location fix, so initOverlay runs once from the listener; later fixes
	 * only move the location dot.
	 */
	boolean isFirstLoc = true;

	// 上拉加载,准备数据.
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;
	/**
	 * Page 1 came with the search; it is incremented before each request, so the first pull-up
	 * asks the server for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * Starts false, so the first page response shows no success toast and, on a non-zero status,
	 * shows the server's message instead. After that it stays true, and later responses show the
	 * fixed success or no-data text.
	 */
	boolean isFristState;

	/**
	 * True means the next isListOrMap call shows the map panel; that call then inverts it.
	 */
	private boolean isMap = true;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(
				R.layout.fragment_histroy_search_data, container, false);
		mMapOrList = (ImageView) mRootView
				.findViewById(R.id.imv_hr_search_result_morl);
		mBack = (ImageView) mRootView
				.findViewById(R.id.imv_hr_search_result_back);
		// 地图listView外层RelativeLayout,做隐藏和显示状态.
		mRl_list = (RelativeLayout) mRootView
				.findViewById(R.id.fragment_hr_serach_result_list);
		mRl_map = (RelativeLayout) mRootView
				.findViewById(R.id.fragment_hr_serach_result_map);
		mSearch = (TextView) mRootView
				.findViewById(R.id.et_histroy_search_result_s);

		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mMapOrList.setOnClickListener(this);

		mMapView = (MapView) mRootView.findViewById(R.id.bmapView);

		// 上拉可加载listview.
		pullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.lsv_fragment_hospital_famous);
		// Only pulling from the end is enabled, so loading the next page is the only refresh this
		// screen does.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initDatas() {
		where = getActivity().getIntent().getStringExtra("WHERE");
		// The WHERE extra must be present, because a null value makes the equals call throw. Each
		// branch sets the toggle button and InstCd, and the two map entry points also open on the
		// map panel.
		if(where.equals("HFAMOUSLIST")){
			mMapOrList.setVisibility(View.INVISIBLE);
			mMapOrList.setEnabled(false);
			InstCd = 1;
		}else if (where.equals("HNEARLIST")){
			mMapOrList.setVisibility(View.VISIBLE);
			mMapOrList.setEnabled(true);
			InstCd = 1;
		}else if(where.equals("HNEARMAP")){
			mMapOrList.setVisibility(View.VISIBLE);
			mMapOrList.setEnabled(true);
			isMap = true;
			isListOrMap();
			InstCd = 1;
		}else if(where.equals("REHLIST")){
			mMapOrList.setVisibility(View.VISIBLE);
			mMapOrList.setEnabled(true);
			InstCd = 2;
		}else if(where.equals("REHMAP")){
			mMapOrList.setVisibility(View.VISIBLE);
			mMapOrList.setEnabled(true);
			isMap = true;
			isListOrMap();
			InstCd = 2;
		}

		Bundle b = getArguments();
		if (b != null) {
			keyword = b.getString("keyword");
			mSearch.setText(keyword);
			String list = b.getString("list");
			Type type = new TypeToken<List<SearchHospitalBean>>() {
			}.getType();
			// The first result page arrives as a JSON string. The adapter is given this same list
			// object, so later appends only need notifyDataSetChanged.
			hospitalList = new Gson().fromJson(list, type);
			// 设置adapter.
			mAdapter = new HospitalSearchListAdapter(hospitalList);
			mListView.setAdapter(mAdapter);
			
			// Search origin handed in by the caller; Bundle.getDouble gives 0.0 when a key is
			// absent. Row distances use these values, not the live fix.
			lontitude = b.getDouble("lontitude");
			latitude = b.getDouble("latitude");
			mAdapter.setLocation(latitude, lontitude);
		}

		mBaiduMap = mMapView.getMap();
		initBaiduMap();

		// 设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13);
		mBaiduMap.setMapStatus(msu);

		// 地图标注物的点击监听.
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					// initOverlay attached the hospital bean to each marker under "info". The
					// detail fragment is stored in CurrentUser for CommonBlankActivity to show,
					// and its arguments are set on that same instance before the activity starts.
					public boolean onMarkerClick(Marker marker) {
						// 获取标注物传递的数据.
						SearchHospitalBean info = (SearchHospitalBean) marker
								.getExtraInfo().get("info");
						// 跳入详情页.
						Intent itDetail = new Intent(getActivity(),
								CommonBlankActivity.class);
						HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
						FragmentBean fbDetail = new FragmentBean(f,
								HealthClassMoreFragment.TAG);
						CurrentUser.getInstance().setTempFragmentBean(fbDetail);
						Bundle b = new Bundle();
						b.putInt("id", info.getId());
						b.putString("where", where);
						f.setArguments(b);
						getActivity().startActivity(itDetail);

						return true;
					}
				});
	}

	/**
	 * 初始化BaiduMap相关操作.
	 */
	private void initBaiduMap() {
		// 设置定位图层配置.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING,true, null));
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(mRootView.getContext());
		// The listener is registered before start so that the first fix reaches myListener.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 1000 ms span, onReceiveLocation fires repeatedly; only the first fix runs
		// initOverlay.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 搜索列表点击事件.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳入详情页.
		HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
		Bundle b = new Bundle();
		// Row positions run one ahead of hospitalList indices, so position 1 opens the first
		// hospital.
		b.putInt("id", hospitalList.get(position - 1).getId());
		b.putString("where", where);
		// Latlon strings hold "lat,lon", so the split gives latitude first, then longitude.
		String[] ll = hospitalList.get(position - 1).getLatlon().split(",");
		double lat = Double.parseDouble(ll[0]);
		double lon = Double.parseDouble(ll[1]);

		// The helper's distance is divided by 1000 and formatted to one decimal. A result of 12340
		// gives 12.34 and the string "12.3"; 340 gives "0.3", because the pattern has a 0 before
		// the point.
		double dis = BaiduLocationHelper.getDistanceFromXtoY(latitude,lontitude,
				lat, lon)/ 1000.0;

		b.putString("DistanceString", new DecimalFormat("######0.0").format(dis));
		f.setArguments(b);
		Helper.changeFragment(getActivity(), R.id.fragment_blank, f,
				HospitalRehabilitationDetailFragment.TAG);
	}

	// =======================================================监听=============================================================================//

	/**
	 * 地图定位监听器.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so any fix that arrives after destruction is
			// dropped here.
			if (location == null || mMapView == null)
				return;
			// Saved for the next page request, while the location dot on the map is updated on
			// every fix.
			Latlon = location.getLatitude() + "," + location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360.
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// 为了加载数据
			if (isFirstLoc) {
				isFirstLoc = false;
				initOverlay();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 初始化overlayer.
	 */
	private void initOverlay() {
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon);
		// Each hospital gets a draggable marker that carries its bean for the marker click
		// listener, plus a text label with its name at the same point. The loop walks the whole
		// hospitalList, including entries appended by paging.
		for (int i = 0; i < hospitalList.size(); i++) {
			String latlon = hospitalList.get(i).getLatlon();
			String[] ll = latlon.split(",");
			double lat = Double.parseDouble(ll[0]);
			double lon = Double.parseDouble(ll[1]);
			LatLng llA = new LatLng(lat, lon);
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(9).draggable(true);
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

			// 传递标注物数据
			Bundle bundle = new Bundle();
			// 传递的数据必须实现Serilizable接口.
			bundle.putSerializable("info", hospitalList.get(i));
			mMarkerA.setExtraInfo(bundle);

			LatLng llText = new LatLng(lat, lon);
			// 构建文字Option对象，用于在地图上添加文字
			OverlayOptions textOption = new TextOptions().fontSize(28)
					.fontColor(0xFF8F2F28).text(hospitalList.get(i).getHospName())
					.position(llText);
			// 在地图上添加该文字对象并显示
			mBaiduMap.addOverlay(textOption);

		}
		// 以第一个医院为地图中心.
		if (!hospitalList.isEmpty() && hospitalList.get(0) != null
				&& hospitalList.get(0).getLatlon() != null) {
			String[] ll = hospitalList.get(0).getLatlon().split(",");
			double lat = Double.parseDouble(ll[0]);
			double lon = Double.parseDouble(ll[1]);
			LatLng cenpt = new LatLng(lat, lon);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.setMapStatus(u);
		}

	}

	// =================================================上拉加载监听====================================================

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载.
		pageIndex++;
		// pageIndex was raised before this request and is not lowered on failure or an empty page,
		// so the next pull asks for the page after.
		startSearch(keyword);

	}

	/**
	 * 当上拉加载的时候执行搜索.
	 * 
	 * @param keyword
	 *            关键字信息.
	 */
	private void startSearch(String keyword) {
		// Without a network the pull indicator is still released, so the list does not stay in its
		// refreshing state.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			pullToRefreshListView.onRefreshComplete();
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
		} else {
			ApiService.getInstance();
			ApiService.service.searchHospital(HeaderUtil.getHeader(),
					pageIndex, keyword, Latlon, InstCd,
					new ApiResponHandler() {
						public void onData(JSONObject response)
								throws JSONException {
							// Released first, so the indicator stops even when the response
							// reports an error.
							pullToRefreshListView.onRefreshComplete();
							JSONObject meta = response.getJSONObject("Meta");
							String msg = meta.getString("Message");
							int status = meta.getInt("Status");
							// Status 0 means the Response array holds the page. An empty page adds
							// nothing and leaves the markers as they are.
							if (status == 0) {
								JSONArray object = response
										.getJSONArray("Response");
								Type type = new TypeToken<List<SearchHospitalBean>>() {
								}.getType();
								List<SearchHospitalBean> list = new Gson()
										.fromJson(object.toString(), type);
								if (list.size() != 0) {
									// Appending to hospitalList extends both the adapter's rows
									// and the source of the markers; initOverlay then adds markers
									// for the whole list.
									hospitalList.addAll(list);
									mAdapter.notifyDataSetChanged();
									initOverlay();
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
	}

	// ===================================================声明周期====================================================

	@Override
	public void onDestroy() {
		// Location updates stop before the map is destroyed, and mMapView is cleared so the
		// listener ignores any late fix.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 销毁地图
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView is paused and resumed along with the fragment.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	// ===================================================点击事件=====================================================

	@Override
	public void onClick(View v) {
		// The back icon and the search text both leave this screen. If the first fragment known to
		// the manager is visible, the activity finishes; otherwise one back stack entry is popped.
		switch (v.getId()) {
		case R.id.imv_hr_search_result_back:
		case R.id.et_histroy_search_result_s:
			// 判断fragment是否为最底层,如果是则返回前一个activity.
			List<Fragment> list = getActivity().getSupportFragmentManager()
					.getFragments();
			if (list.get(0) != null && list.get(0).isVisible()) {
				// finish前一个activity.
				getActivity().finish();
				return;
			}
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.imv_hr_search_result_morl: // 切换地图和列表
			isListOrMap();
			break;

		default:
			break;
		}
	}

	/**
	 * When isMap is true, shows the map panel with the change_list_btn icon; otherwise shows the
	 * list with change_map_btn. Either way it then inverts isMap. For example, HNEARMAP's call
	 * shows the map and leaves isMap false, so the next tap on the toggle shows the list.
	 */
	private void isListOrMap() {
		// isMap为true时切换为map,否则切换为list
		// 如果是map.
		if (isMap) {
			mMapOrList.setImageResource(R.drawable.change_list_btn);
			mRl_list.setVisibility(View.GONE);
			mRl_map.setVisibility(View.VISIBLE);
			
			isMap = false;
		} else {
			// 如果是list
			mMapOrList.setImageResource(R.drawable.change_map_btn);
			mRl_list.setVisibility(View.VISIBLE);
			mRl_map.setVisibility(View.GONE);

			isMap = true;
		}
	}

}
