/*
 * Adapter for a list of recommended doctors. It recycles row views through a ViewHolder stored in
 * each view's tag, then binds avatar, name, optional description, hospital, specialty and
 * recommend index from a RecommendDoctorBean.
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

public class ChatRecommendDoctorAdapter extends BaseAdapter {
	
	private List<RecommendDoctorBean> datas = null;
	
	public ChatRecommendDoctorAdapter(List<RecommendDoctorBean> datas){
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; its current size is read on every
		// call, so later changes to the list show after a refresh.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		Context context = parent.getContext();
		// Views are inflated only when none is offered for recycling. Otherwise the holder saved
		// with setTag is reused and the findViewById lookups are skipped.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_recommend_doctor, null, false);
			vh.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_recommend_doctor);
			vh.txvName = (TextView) convertView.findViewById(R.id.txv_recommend_name);
			vh.txvDesc = (TextView) convertView.findViewById(R.id.txv_recommend_desc);
			vh.txvHospital = (TextView) convertView.findViewById(R.id.txv_recommend_hospital);
			vh.txvVirtue = (TextView) convertView.findViewById(R.id.txv_recommend_virtue);
			vh.txvRecommendIndex = (TextView) convertView.findViewById(R.id.txv_recommend_index);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		RecommendDoctorBean item = (RecommendDoctorBean) getItem(position);
		String url = item.getUrl();
		if(TextUtils.isEmpty(url)){
			// Cancelling any pending load for this recycled ImageView stops an earlier row's
			// avatar from arriving later and replacing the default head.
			ImageLoader.getInstance().cancelDisplayTask(vh.civ);
			vh.civ.setImageResource(R.mipmap.default_head0);
		}else{
			// The shared display options for avatars are held by GkApplication.
			ImageLoader.getInstance().displayImage(url, vh.civ, GkApplication.imageOptionsHead);
		}
		String name = item.getName();
		vh.txvName.setText(name);
		String desc = item.getDesc();
		// An empty description hides the view, so a recycled row never keeps text from a previous
		// doctor.
		if(!TextUtils.isEmpty(desc)){
			vh.txvDesc.setText(desc);
			vh.txvDesc.setVisibility(View.VISIBLE);
		}else{
			vh.txvDesc.setVisibility(View.GONE);
		}
		// The specialty is shown after a fixed label prefix.
		vh.txvVirtue.setText("擅长:"+item.getVirtue());
		vh.txvHospital.setText(item.getHospital());
		vh.txvRecommendIndex.setText(item.getRecommendIndex());
		return convertView;
	}
	
	class ViewHolder{
		public CircleImageView civ;
		public TextView txvName;
		public TextView txvDesc;
		public TextView txvHospital;
		public TextView txvVirtue;
		public TextView txvRecommendIndex;
	}
	
}
