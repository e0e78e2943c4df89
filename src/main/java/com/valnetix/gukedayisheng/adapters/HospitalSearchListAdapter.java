/*
 * Shows hospital search results with photo, name, area and a distance worked out in this adapter.
 * Each bean's "latitude,longitude" string is parsed, and BaiduLocationHelper.getDistanceFromXtoY
 * gives the distance from the point passed to setLocation. That result is divided by 1000 and
 * shown with one decimal as 千米. Rows reuse the famous-hospital row layout and cache their views in
 * a ViewHolder tag.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SearchHospitalBean;
import com.valnetix.gukedayisheng.util.BaiduLocationHelper;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalSearchListAdapter extends BaseAdapter {
	private List<SearchHospitalBean> datas = null;

	public HospitalSearchListAdapter(List<SearchHospitalBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
	ViewHolder vh = null;	
		Context context = parent.getContext();
			if (v != null && v.getTag() instanceof ViewHolder) {
				vh = (ViewHolder) v.getTag();
			} else {
				vh = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
								R.layout.item_view_fragment_hospital_famous_list,
								null);
				vh.imv = (ImageView) v
						.findViewById(R.id.iv_fragment_hos_famous_list_pic);
				vh.txvTitle = (TextView) v
						.findViewById(R.id.tv_fragment_hos_famous_list_title);
				vh.txvAddress = (TextView) v
						.findViewById(R.id.tv_fragment_hos_famous_list_address);
				vh.txvDis = (TextView) v
						.findViewById(R.id.tv_fragment_hospital_famous_dis);
				v.setTag(vh);
			}
			SearchHospitalBean caseBean = (SearchHospitalBean) getItem(position);
			String url = caseBean.getPhotoPath();
			if (!TextUtils.isEmpty(url)) {
				// Loaded with ImageLoader's default display options; an empty path cancels any
				// pending load and shows the launcher icon.
				ImageLoader.getInstance().displayImage(url, vh.imv);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(vh.imv);
				vh.imv.setImageResource(R.mipmap.ic_launcher);
			}
			vh.txvTitle.setText(caseBean.getHospName());
			// City name and lower-area name are joined with no separator.
			vh.txvAddress.setText(caseBean.getCityName()+caseBean.getLowAreaName());
			// latlon must read "latitude,longitude": "31.2,121.5" gives latitude 31.2 and
			// longitude 121.5; with no comma latlon[1] throws ArrayIndexOutOfBoundsException, and
			// non-numeric parts throw NumberFormatException.
			String latlon [] = caseBean.getLatlon().split(",");
			double latitude = Double.parseDouble(latlon[0]);
			double longitude = Double.parseDouble(latlon[1]);
			// this.latitude and this.longitude are the fields set by setLocation, which the locals
			// shadow; until setLocation is called both are 0.0.
			double dis = BaiduLocationHelper.getDistanceFromXtoY(this.latitude,
					this.longitude, 
					latitude, longitude)/1000d;
			DecimalFormat df = new DecimalFormat("######0.0");
			vh.txvDis.setText(df.format(dis)+"千米");

		return v;
	}
	
	class ViewHolder {
		public ImageView imv;
		public TextView txvTitle;
		public TextView txvAddress;
		public TextView txvDis;

	}
	/**
	 * Reference point for every row's distance, read in getView each time a row is drawn.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Rows drawn after this call measure from the new point; rows already on screen keep their old
	 * text until redrawn.
	 */
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
