/*
 * Binds a list of recommended-doctor beans to list rows, one row per bean. getView inflates the
 * row layout only when no recycled view is passed in, and keeps the child views in a ViewHolder
 * stored as the row's tag. It then fills the avatar, name, optional description, specialty,
 * hospital and recommend-index text from the bean at that position. Every view is set on each
 * call, so a recycled row never keeps values from an earlier bean.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.RecommendDoctorBean;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.util.List;

/**
 * 医生推荐页面，推荐医生列表Adapter
 * 
 */
public class RecommendDoctorAdapter extends BaseAdapter {

	/**
	 * Stored by reference, not copied, and read directly by getCount and getItem, so it must be
	 * non-null before the list is drawn.
	 */
	private List<RecommendDoctorBean> datas = null;

	public RecommendDoctorAdapter(List<RecommendDoctorBean> datas) {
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
		// The id is the position itself, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		ViewHolder vh = null;
		// New rows inflate the layout and look up each child once; recycled rows take the cached
		// holder back from their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_recommend_doctor, null, false);
			vh.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_recommend_doctor);
			vh.txvName = (TextView) convertView.findViewById(R.id.txv_recommend_name);
			vh.txvDesc = (TextView) convertView.findViewById(R.id.txv_recommend_desc);
			vh.txvHospital = (TextView) convertView.findViewById(R.id.txv_recommend_hospital);
			vh.txvVirtue = (TextView) convertView.findViewById(R.id.txv_recommend_virtue);
			vh.txvRecommendIndex = (TextView) convertView.findViewById(R.id.txv_recommend_index);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		RecommendDoctorBean item = (RecommendDoctorBean) getItem(position);
		String url = item.getUrl();
		// With no URL, any pending load bound to this recycled image view is cancelled first, so a
		// late download for an earlier row cannot replace the default head.
		if (TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().cancelDisplayTask(vh.civ);
			vh.civ.setImageResource(R.mipmap.default_head0);
		} else {
			ImageLoader.getInstance().displayImage(url, vh.civ, GkApplication.imageOptionsHead);
		}

		String name = item.getName();
		vh.txvName.setText(name);
		String desc = item.getDesc();
		// Both branches set visibility because a recycled row may still have the other state; GONE
		// also removes the field's space.
		if (!TextUtils.isEmpty(desc)) {
			vh.txvDesc.setText(desc);
			vh.txvDesc.setVisibility(View.VISIBLE);
		} else {
			vh.txvDesc.setVisibility(View.GONE);
		}

		// A null specialty is concatenated as the text "null" after the prefix.
		vh.txvVirtue.setText("擅长:" + item.getVirtue());
		vh.txvHospital.setText(item.getHospital());
		vh.txvRecommendIndex.setText(item.getRecommendIndex());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		public CircleImageView civ;
		public TextView txvName;
		public TextView txvDesc;
		public TextView txvHospital;
		public TextView txvVirtue;
		public TextView txvRecommendIndex;

	}
}
