/*
 * Shows a list of hospitals, one row each with photo, name, address and distance in kilometres
 * from the bean. Rows are reused when the recycled view's tag is a ViewHolder; otherwise the
 * layout is inflated and its views are cached. Clicks are not handled here.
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
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.HospitalFamousListBean;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalFamousAdapter extends BaseAdapter {
	private List<HospitalFamousListBean> datas = null;

	public HospitalFamousAdapter(List<HospitalFamousListBean> datas) {
		this.datas = datas;

	}

	@Override
	public int getCount() {
		// datas must be non-null, since its size is read directly.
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
				v = LayoutInflater
						.from(context).inflate(
								R.layout.item_view_fragment_hospital_famous_list,
								null);
				vh.imv = (ImageView) v.findViewById(R.id.iv_fragment_hos_famous_list_pic);
				vh.txvTitle = (TextView) v.findViewById(R.id.tv_fragment_hos_famous_list_title);
				vh.txvAddress = (TextView) v.findViewById(R.id.tv_fragment_hos_famous_list_address);
				vh.txvDis = (TextView) v.findViewById(R.id.tv_fragment_hospital_famous_dis);
				v.setTag(vh);
			}
			HospitalFamousListBean caseBean = (HospitalFamousListBean) getItem(position);
			String url = caseBean.getPhotoPath();
			// An empty path cancels any pending load on the reused ImageView first, so a late
			// image from an earlier row cannot replace the hospital placeholder.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, vh.imv,
						 GkApplication.imageOptionsHosList);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(vh.imv);
				vh.imv.setImageResource(R.drawable.pic_hospital);
			}
			vh.txvTitle.setText(caseBean.getHospName());
			vh.txvAddress.setText(caseBean.getAddress());
			// The bean's distance is divided by 1000, and the pattern keeps at least one integer
			// digit and one decimal: 12345 becomes "12.3千米" and 400 becomes "0.4千米".
			double dis = caseBean.getDistance()/1000d;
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

}
