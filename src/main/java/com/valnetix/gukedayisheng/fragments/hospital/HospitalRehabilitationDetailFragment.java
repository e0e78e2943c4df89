/*
 * Shows one hospital's details and doctor list, with a map of its location that the header icon
 * swaps with the list. initDatas reads the id, distance, page tag and distance text from the
 * arguments, sets the title, binds HospitalDetailAdapter to docListDatas and starts location
 * updates through initBaiduMap. The first fix from MyLocationListenner calls requestDatas, whose
 * reply fills hosDatasBean and docListDatas, draws the hospital with initOverlay and refreshes the
 * adapter. Tapping a doctor row opens DoctorMainFragment, the lifecycle callbacks are forwarded to
 * MapView, and onDestroy stops the location client.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.app.Dialog;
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
import com.baidu.mapapi.map.InfoWindow;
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
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.HospitalDetailAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.HospitalDetailBean;
import com.valnetix.gukedayisheng.bean.HospitalDetailDoctorListBean;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalRehabilitationDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = HospitalRehabilitationDetailFragment.class.getSimpleName();

    private RehabilitationListSubFragment fRehabilitationList = null;// 列表
    private RehabilitationMapSubFragment fRehabilitationMap = null;// 列表地图
    /**
     * isListOrMap shows the map when this is true and the list when it is false, then flips it; it
     * starts true, so the first tap shows the map.
     */
    private boolean isMap = true;// 判断显示模式
    private ListView mDetailList;// 列表
    private RelativeLayout mRl_list;// 列表布局
    private RelativeLayout mRl_map;// 地图布局
    private ImageView mMapOrList;// 显示方式
    private ImageView mBack;// 返回
    private TextView mTitle;// 标题

    /**
     * Passed to the adapter's constructor in initDatas; requestDatas appends to it and then calls
     * notifyDataSetChanged, and onItemClick indexes into it by row.
     */
    private List<HospitalDetailDoctorListBean> docListDatas = new ArrayList<HospitalDetailDoctorListBean>();// 医生数据
    /**
     * Starts as an empty bean and is replaced by the parsed HospitalInfo when a reply succeeds.
     */
    private HospitalDetailBean hosDatasBean = new HospitalDetailBean();//医院数据
    private HospitalDetailAdapter mAdapter = null;// 适配器

    // 百度地图
    MapView mMapView = null;
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    Dialog loadingDialog;
    private Marker mMarkerA;// 标记
    private InfoWindow mInfoWindow;// 信息窗口
    private double latitude;// 纬度
    private int id;// 前页面传递过来的id
    /**
     * Set from the "where" argument; initDatas picks the title from it, and the reply handler
     * hides the doctor list for the REHLIST and REHMAP tags.
     */
    private String where;// 判断当前属于哪个页面
    /**
     * Defaults to 0 when the argument is absent, and only a nonzero value overrides the distance
     * in the parsed hospital bean.
     */
    private Double Distance;// 附近界面传过来的距离数据
    private String DistanceString;//附近列表界面传过来的距离字符串
    public MyLocationListenner myListener = new MyLocationListenner();
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Nothing here changes this, so setDocListGone always receives true for the two rehabilitation
     * tags.
     */
    boolean noDocList = true;


    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {

        mRootView = inflater.inflate(R.layout.fragment_hospital_rehabilitation_detail, container, false);
        // 获取控件
        mMapOrList = (ImageView) mRootView.findViewById(R.id.imv_hos_reh_morl);
        mDetailList = (ListView) mRootView.findViewById(R.id.lv_fragment_hos_reh_detail);
        mBack = (ImageView) mRootView.findViewById(R.id.imv_hos_reh_back);
        mRl_list = (RelativeLayout) mRootView.findViewById(R.id.fragment_hos_reh_detail_list);
        mRl_map = (RelativeLayout) mRootView.findViewById(R.id.fragment_hos_reh_detail_map);
        mTitle = (TextView) mRootView.findViewById(R.id.tv_hos_reb_detail_title);

        // 监听事件
        mBack.setOnClickListener(this);
        mMapOrList.setOnClickListener(this);
        mDetailList.setOnItemClickListener(this);

        // 地图
        mMapView = (MapView) mRootView.findViewById(R.id.bmapView);


    }

    @Override
    protected void initDatas() {
        Bundle b = getArguments();
        if (b != null) {
            id = b.getInt("id");
            Distance = b.getDouble("Distance", 0);
            where = b.getString("where");
            DistanceString = b.getString("DistanceString");

            // HNEARLIST and HNEARMAP share one title, as do REHLIST and REHMAP; any other tag
            // leaves the title the layout provides.
            if (where.equals("HFAMOUSLIST")) {
                mTitle.setText("知名医院");
            } else if (where.equals("HNEARLIST")) {
                mTitle.setText("附近医院");
            } else if (where.equals("HNEARMAP")) {
                mTitle.setText("附近医院");
            } else if (where.equals("REHLIST")) {
                mTitle.setText("康复中心");

            } else if (where.equals("REHMAP")) {
                mTitle.setText("康复中心");
            }
        }

        mAdapter = new HospitalDetailAdapter(docListDatas, getActivity());
        mDetailList.setAdapter(mAdapter);
        if (!"".equals(DistanceString)){
            mAdapter.setDistanceString(DistanceString);
        }


        // 地图初始化

        mBaiduMap = mMapView.getMap();
        // mBaiduMap must already be fetched here; location updates start inside initBaiduMap, and
        // the detail request waits for the first fix.
        initBaiduMap();

        // initOverlay only recentres and never zooms, so level 16 stays until the user zooms.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);

        // Returning true consumes taps on the hospital marker, so tapping it does nothing.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }


    /***
     * 设置初始地图位置为当前位置
     */
    private void initBaiduMap() {

        // FOLLOWING keeps the camera on the location dot, true turns on the direction arrow, and
        // null keeps the default icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(mRootView.getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Fixes arrive every 1000 ms until onDestroy stops the client, and only the first one is
        // used, to call requestDatas.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    // 请求医院的数据
    private void requestDatas(double lat, double lng) {
        // A new loading dialog is made for each request. It is dismissed on the no-network path
        // and when any reply or failure arrives.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
        } else {
            ApiService apiService = ApiService.getInstance();
            // The hospital id from the arguments goes together with the device coordinates of the
            // first fix.
            apiService.service.getHospitalDetailById(HeaderUtil.getHeader(), id, lat, lng, new ApiResponHandler() {

                // super runs the base handler's failure handling first; this override only closes
                // the dialog.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onData(JSONObject response) throws JSONException {

                    {
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        // On status 0, HospitalInfo and DoctorList are read with optString, so a
                        // missing key yields an empty string instead of an exception. Gson returns
                        // null for an empty string, and a null hospital bean skips the drawing and
                        // the adapter update.
                        if (status == 0) {
                            JSONObject object = response.getJSONObject("Response");// 返回的具体数据
                            String hosInfo = object.optString("HospitalInfo");//医院详情
                            String docList = object.optString("DoctorList");//医生列表
                            hosDatasBean = new Gson().fromJson(hosInfo, HospitalDetailBean.class);
                            if (hosDatasBean != null) {
                                initOverlay();
                                // For the two rehabilitation tags the title is set again and the
                                // adapter hides the doctor list.
                                if (where.equals("REHLIST")) {
                                    mTitle.setText("康复中心");
                                    mAdapter.setDocListGone(noDocList);
                                } else if (where.equals("REHMAP")) {
                                    mTitle.setText("康复中心");
                                    mAdapter.setDocListGone(noDocList);
                                }
                                // For example, a tap from the near map that passes 1.5 replaces
                                // the server's distance with 1.5, while the default 0 keeps the
                                // server value.
                                if (Distance !=0){
                                    hosDatasBean.setDistance(Distance);
                                }
                                mAdapter.setHospitalData(hosDatasBean);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Doctors are appended rather than replaced; requestDatas is called
                            // only from the first fix, so this runs at most once for each reply to
                            // that request.
                            Type type2 = new TypeToken<List<HospitalDetailDoctorListBean>>() {
                            }.getType();
                            List<HospitalDetailDoctorListBean> list = (List<HospitalDetailDoctorListBean>) new Gson().fromJson(docList, type2);
                            if (list != null && !list.isEmpty()) {
                                docListDatas.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The dialog is closed on both status branches and in onFailure, so
                            // every path that gets an answer from the server closes it.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.show(msg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When the first fragment held by the manager is visible the whole activity is
            // finished; otherwise popping the back stack returns to the fragment shown before this
            // one.
            case R.id.imv_hos_reh_back://返回
                List<Fragment> list = getActivity().getSupportFragmentManager().getFragments();
                if (list.get(0) != null && list.get(0).isVisible()) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.imv_hos_reh_morl:
                isListOrMap();
                break;
            default:
                break;
        }

    }

    // 判断图标点击的显示模式
    private void isListOrMap() {
        // Each branch sets the icon, makes exactly one of the two layouts visible and flips isMap.
        if (isMap) {
            mMapOrList.setImageResource(R.drawable.change_list_btn);
            mRl_list.setVisibility(View.GONE);
            mRl_map.setVisibility(View.VISIBLE);
            isMap = false;
        } else {
            mMapOrList.setImageResource(R.drawable.change_map_btn);
            mRl_list.setVisibility(View.VISIBLE);
            mRl_map.setVisibility(View.GONE);
            isMap = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is skipped and row n opens docListDatas entry n-1; for example, row 3 opens the
        // doctor at index 2.
        if (position != 0) {
            DoctorMainFragment f = new DoctorMainFragment();
            Bundle b = new Bundle();
            b.putInt("id", docListDatas.get(position - 1).getId());
            f.setArguments(b);
            Helper.changeFragment(getActivity(), R.id.fragment_blank, f, DoctorMainFragment.TAG);
        }
    }

    /**
     * 在百度地图上显示点
     */
    private void initOverlay() {
        // Adds one marker and one name label at the hospital's coordinates and recentres on it;
        // earlier overlays are not removed.
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
        // 添加一个点
        LatLng llA = new LatLng(hosDatasBean.getLatitude(), hosDatasBean.getLongitude());
        OverlayOptions ooA = new MarkerOptions().position(llA)
                .icon(bdA).zIndex(9).draggable(true);
        mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.setMapStatus(u);


        LatLng llText = new LatLng(hosDatasBean.getLatitude(), hosDatasBean
                .getLongitude());
        OverlayOptions textOption = new TextOptions().fontSize(28)
                .fontColor(0xff8f2f28).text(hosDatasBean.getHospName()).position(llText);
        mBaiduMap.addOverlay(textOption);


    }


    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            // Everything here runs only when mLocClient was created, and setting mMapView to null
            // makes any later fix return at the listener's guard.
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * The map view is resumed before super here and paused before super in onPause.
     */
    @Override
    public void onResume() {
        // 地图
        mMapView.onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        // 地图
        mMapView.onPause();
        super.onPause();

    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // isFirstLoc is cleared before the request, so fixes that keep arriving every second
            // cause nothing further.
            if (isFirstLoc && location != null) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                requestDatas(location.getLatitude(), location.getLongitude());
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
