/*
 * Shows a Baidu map that follows the device and marks the hospitals returned for its first
 * location fix. initDatas fetches the map and calls initBaiduMap, which starts a LocationClient
 * that feeds MyLocationListenner. The listener moves the location dot on every accepted fix. On
 * the first one it calls requestData, whose reply is appended to datas and drawn by initOverlay as
 * one marker and one name label per hospital. The marker click listener reads the bean that
 * initOverlay stores in each marker's extra Bundle, while onResume, onPause and onDestroy forward
 * the lifecycle to MapView.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnetix.gukedayisheng.activitys.CommonBlankSearchActivity;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.HospitalNearMapBean;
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

/**
 * Map of hospitals near the device. Location fixes from mLocClient arrive about once a second;
 * the first valid one triggers a nearby-hospital request. Results are appended to datas and drawn as markers. Tapping
 * a marker opens HospitalRehabilitationDetailFragment with where set to "HNEARMAP", which that
 * page maps to the 附近医院 title.
 */
public class HospitalNearMapSubFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HospitalNearMapSubFragment.class.getSimpleName();
    // 百度地图
    MapView mMapView = null;
    /**
     * Fetched from mMapView in initDatas; every method after that uses it without a null check.
     */
    private BaiduMap mBaiduMap;
    LocationClient mLocClient;
    Dialog loadingDialog;
    private RelativeLayout mSearch;
    private InfoWindow mInfoWindow;
    /**
     * Created empty in initDatas; the reply handler appends to it and initOverlay draws every
     * entry in it.
     */
    private List<HospitalNearMapBean> datas = null;
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Cleared on the first accepted fix, so the hospital request and the recentre happen once
     * while later fixes only move the location dot.
     */
    boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.sub_fragment_hospital_near_mapv, container, false);
        mMapView = (MapView) mRootView.findViewById(R.id.bmapView);
        mSearch = (RelativeLayout) mRootView.findViewById(R.id.layout_hospital_near_map_search);
        mSearch.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

        // The map must be fetched before initBaiduMap, which configures it and starts the location
        // updates.
        mBaiduMap = mMapView.getMap();
        initBaiduMap();
        datas = new ArrayList<HospitalNearMapBean>();
        // Neither the first-fix recentre nor initOverlay changes the zoom, so level 16 stays until
        // the user zooms.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);



        // The key "info" is the one initOverlay uses for each marker's bean; the detail page
        // receives its id and distance, and returning true marks the tap as handled.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 打开该marker对应医院的详情
                HospitalNearMapBean info = (HospitalNearMapBean) marker.getExtraInfo().get("info");
                HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
                Bundle b = new Bundle();
                b.putInt("id", info.getId());
                b.putDouble("Distance", info.getDistance());
                b.putString("where", "HNEARMAP");
                f.setArguments(b);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, f, HospitalRehabilitationDetailFragment.TAG);
                return true;
            }
        });

    }

    /**
     * 设置初始地图位置为当前位置
     */
    private void initBaiduMap() {
        // FOLLOWING keeps the camera on the location dot as fixes arrive, true turns on the
        // direction arrow, and null keeps the default icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        // 定位初始化
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(mRootView.getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll requests latitude and longitude in Baidu's own coordinate system, the one the map
        // layer draws in; these are the values requestData sends.
        option.setCoorType("bd09ll");
        // A fix comes every 1000 ms until onDestroy stops the client; only the first calls
        // requestData.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 请求百度地图的点坐标信息
     */
    private void requestData(double latitude, double longitude) {
        // Without a network only a toast appears, and because isFirstLoc is already false no later
        // fix calls this again, so the map keeps no markers until the fragment is recreated.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
        } else {
            // Level 1 is passed unchanged to getNearbyHospitalMapList together with the fix
            // coordinates.
            int level=1;
            ApiService apiService = ApiService.getInstance();
            apiService.service.getNearbyHospitalMapList(HeaderUtil.getHeader(), level,  latitude,
                    longitude, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            {
                                JSONObject meta = response.getJSONObject("Meta");
                                String msg = meta.getString("Message");
                                int status = meta.getInt("Status");
                                // Status 0 is the success branch, where Gson parses the Response
                                // array into beans; any other status shows the server's Message as
                                // a toast and leaves the map as it is.
                                if (status == 0)
                                {
                                    JSONArray object = response.getJSONArray("Response");// 返回的具体数据
                                    Type type = new TypeToken<List<HospitalNearMapBean>>() {
                                    }.getType();
                                    List<HospitalNearMapBean> list = (List<HospitalNearMapBean>) new Gson().fromJson(object
                                            .toString(), type);
                                    // A null or empty list draws nothing, which also keeps
                                    // initOverlay from reading datas.get(0) on an empty list.
                                    if (list != null && !list.isEmpty()) {
                                        datas.addAll(list);
                                        initOverlay();
                                    }
                                } else
                                {
                                    ToastUtil.show(msg);
                                }

                            }
                        }
                    });
        }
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
            // Only GPS, network and offline results get past this check; every other result type
            // returns before anything is drawn or requested.
            int type = location.getLocType();
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation)
                return;
            // The accuracy radius and coordinates come from the fix, but the direction is fixed at
            // 100 degrees.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The request and the pan both use this first fix; for example, a fix at 39.9, 116.4
            // sends those two values to the server and centres the map there.
            if (isFirstLoc) {
                isFirstLoc = false;
                requestData(location.getLatitude(), location.getLongitude());
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 在百度地图上显示点
     */
    private void initOverlay() {
        // One icon descriptor is shared by every marker, and each hospital adds two overlays (a
        // marker holding its bean and a text label at the same point), so n hospitals give 2n
        // overlays.
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
        // 添加一个点
        for (int i = 0; i < datas.size(); i++) {
            LatLng llA = new LatLng(datas.get(i).getLatitude(), datas.get(i).getLongitude());
            OverlayOptions ooA = new MarkerOptions().position(llA)
                    .icon(bdA).zIndex(9).draggable(true);
            Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);

            // 增加datas信息
            Bundle bundle = new Bundle();
            // putSerializable requires the bean to be Serializable; the marker click listener
            // casts it back from this same key.
            bundle.putSerializable("info", datas.get(i));
            mMarkerA.setExtraInfo(bundle);

            //添加文字

            LatLng llText = new LatLng(datas.get(i).getLatitude(), datas
                    .get(i).getLongitude());
            OverlayOptions textOption = new TextOptions().fontSize(28)
                    .fontColor(0xff8f2f28).text(datas.get(i).getHospName()).position(llText);
            mBaiduMap.addOverlay(textOption);
        }

        // The map recentres on the first hospital only when both of its coordinates are nonzero;
        // for example, 0, 116.4 is skipped and the map stays on the device fix.
        if (datas.get(0) != null && datas.get(0).getLatitude() != 0 && datas.get(0).getLongitude() != 0) {
            LatLng cenpt = new LatLng(datas.get(0).getLatitude(), datas.get(0).getLongitude());
            // 定义地图状态
            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(33).build();
            // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
            mBaiduMap.animateMapStatus(u);
            // 改变地图状态
            mBaiduMap.setMapStatus(u);
        }
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            // The listener is unregistered and the client stopped before the map view is
            // destroyed, and setting mMapView to null makes any late fix return at the listener's
            // guard.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    /**
     * The Baidu MapView has to receive the fragment's resume and pause calls; onPause below
     * forwards the other half.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 地图
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // 地图
        mMapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_hospital_near_map_search://搜索

                // The search fragment is handed over through the CurrentUser singleton rather than
                // the Intent, which carries only the WHERE tag HNEARMAP.
                Intent itHRSearch = new Intent(v.getContext(), CommonBlankSearchActivity.class);
                FragmentBean fbHRSearch = new FragmentBean(new SearchHospitalRehabilitationFragment(), SearchHospitalRehabilitationFragment.TAG);
                CurrentUser.getInstance().setTempFragmentBean(fbHRSearch);
                itHRSearch.putExtra("WHERE", "HNEARMAP");
                startActivity(itHRSearch);
                break;

            default:
                break;
        }
    }

}
