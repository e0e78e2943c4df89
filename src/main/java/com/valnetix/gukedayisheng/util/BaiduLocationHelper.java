/*
 * Wraps a Baidu LocationClient. The constructor registers one callback that sorts each fix into a
 * position or an error and hands it to whichever listener is set at that moment. start() builds
 * options from the current interval and starts the client, and stop() halts it. A static helper
 * gives the great-circle distance between two points.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位辅助类：start() 后取一次定位（bd09ll），在主线程回调 onChange；定位失败回调 onError。
 * setTime 设置之后再 start() 时的定位间隔（毫秒，小于 1000 为单次定位）。
 */
public class BaiduLocationHelper {

	public interface BaiduLocationOnChangeListener {
		void onChange(BDLocation location, double latitude, double lontitude);

		void onError();
	}

	private LocationClient client;
	private BaiduLocationOnChangeListener listener;
	private int time = 0;

	public BaiduLocationHelper(Context context) {
		// The application context keeps the long-lived client from holding on to the screen that
		// created it.
		client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes that arrive before setListener, or after it is set to null, are dropped.
				if (listener == null) {
					return;
				}
				// Only GPS, network and offline fixes count. A null location or any other type
				// code goes to onError.
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
					listener.onChange(location, location.getLatitude(), location.getLongitude());
				} else {
					listener.onError();
				}
			}
		});
	}

	public void setListener(BaiduLocationOnChangeListener listener) {
		this.listener = listener;
	}

	/** 定位间隔（毫秒），下次 start() 时生效。 */
	public void setTime(int time) {
		this.time = time;
	}

	public void start() {
		// The options are rebuilt on every start, so GPS and bd09ll coordinates are requested each
		// time.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(time);
		client.setLocOption(option);
		client.start();
	}

	public void stop() {
		client.stop();
	}

	/**
	 * 两点间的距离（米）：先是用户位置，再是目标位置。
	 */
	public static double getDistanceFromXtoY(double lat1, double lon1, double lat2, double lon2) {
		// The mean Earth radius in metres, used in the haversine formula. For a 1° latitude
		// difference, a = sin²(0.0087266) and 2·r·asin(0.0087265) gives about 111,195 m.
		double r = 6371000.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// min(1, …) keeps the argument of asin in range when rounding pushes sqrt(a) just past 1,
		// which can happen for near-antipodal points.
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
