/*
 * Shows a hospital detail page as one list. Position 0 is a header built from hosData, and
 * positions from 1 up are doctors read from datas at position - 1. setHospitalData,
 * setDistanceString and setDocListGone only change fields that getView reads, so they show the
 * next time rows are drawn, for example after notifyDataSetChanged. The header's phone row starts
 * a direct call through the constructor's context.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.HospitalDetailBean;
import com.valnetix.gukedayisheng.bean.HospitalDetailDoctorListBean;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalDetailAdapter extends BaseAdapter {
	private List<HospitalDetailDoctorListBean> datas = null;
	/**
	 * Starts as a new bean so the header can be built before setHospitalData; every hospital field
	 * in the header comes from it.
	 */
	private HospitalDetailBean hosData = new HospitalDetailBean();
	/**
	 * When non-null, shown as the header distance instead of the distance stored in hosData.
	 */
	private String DistanceString;
	/**
	 * Set through setDocListGone; when true, the header hides the doctor-list heading and both
	 * divider views.
	 */
	private boolean noDocList=false;
	public void setHospitalData(HospitalDetailBean mHosDetailInfo) {
		hosData = mHosDetailInfo;
	}

	public HospitalDetailAdapter(List<HospitalDetailDoctorListBean> datas,
			Context context) {
		this.datas = datas;
		context1 = context;
	}

	private Context context1;

	@Override
	public int getCount() {
		// A null list gives 0 rows, header included; otherwise one extra row for the header, so 3
		// doctors give 4 rows.
		int count = 0;
		if (datas != null) {
			// 第一行为医院信息
			count = datas.size() + 1;
		}
		return count;
	}

	public void setDistanceString(String distanceString) {
		this.DistanceString = distanceString;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a bean; getView reads hosData and datas
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position reports its own type; getView only checks for 0 to choose the header.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolderInfoView vha = null;
		ViewHolder vh = null;
		Context context = parent.getContext();
		int type = getItemViewType(position);
		// The header is always inflated fresh, so it reflects the current hosData and noDocList
		// each time it is drawn.
		if (type == 0) {
			vha = new ViewHolderInfoView();
			v = LayoutInflater.from(context).inflate(
					R.layout.item_view_fragment_hospital_info, null);
			vha.mHospitalPic = (ImageView) v
					.findViewById(R.id.iv_fragment_hos_reh_detail_pic);
			vha.mHosTitle = (TextView) v
					.findViewById(R.id.tv_fragment_hos_reh_detail_title);
			vha.mHosAddress = (TextView) v
					.findViewById(R.id.tv_fragment_hos_reh_detail_add);
			vha.mHosDis = (TextView) v
					.findViewById(R.id.tv_fragment_hos_reh_detail_dis);
			vha.mHosTel = (TextView) v
					.findViewById(R.id.tv_fragment_hos_reh_detail_tel);
			vha.mHosSubtitle = (TextView) v
					.findViewById(R.id.tv_fragment_hos_reh_detail_subtitle);
			vha.mHosDesc = (TextView) v
					.findViewById(R.id.tv_fragment_hos_reh_detail_desc);
			vha.mHosMakeCall = (RelativeLayout) v.findViewById(R.id.rl_telphone);
			vha.rl_docList = (RelativeLayout) v.findViewById(R.id.rl_docList);
			vha.pLine = v.findViewById(R.id.View051);
			vha.ViewLine = v.findViewById(R.id.view3);

			String url = hosData.getPhotoPath();
			if (TextUtils.isEmpty(url)) {
				vha.mHospitalPic.setImageResource(R.drawable.pic_hospital);
			} else {
				ImageLoader.getInstance().displayImage(url, vha.mHospitalPic,
						 GkApplication.imageOptionsHosList);
			}
			vha.mHosTitle.setText(hosData.getHospName());
			vha.mHosAddress.setText(hosData.getAddress());
			// Shows the string setDistanceString stored, for example "2.5" becomes "2.5千米"; without
			// one, the hospital's distance in metres as km with one decimal.
			vha.mHosDis.setText((DistanceString != null ? DistanceString
					: new DecimalFormat("######0.0").format(hosData.getDistance() / 1000d)) + "千米");
			vha.mHosTel.setText(hosData.getTelPhone());
			vha.mHosSubtitle.setText(hosData.getHospName() + "简介");
			vha.mHosDesc.setText(hosData.getHospDesc());
			// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission;
			// the number is read from hosData when the user taps.
			vha.mHosMakeCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/* 拨打电话 */
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ hosData.getTelPhone()));
					context1.startActivity(intent);
				}
			});
			// Views are only hidden here, never restored, which works because the header is
			// inflated anew on each call.
			if (noDocList) {
				vha.rl_docList.setVisibility(View.GONE);
				vha.ViewLine.setVisibility(View.GONE);
				vha.pLine.setVisibility(View.GONE);
			}
			v.setTag(vha);
		} else {
			// The ViewHolder check skips a recycled header, whose tag is a ViewHolderInfoView.
			if (v != null && v.getTag() instanceof ViewHolder) {
				vh = (ViewHolder) v.getTag();
			} else {
				vh = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_view_sick_virtue_choose_doctor, null,
						false);
				vh.civ = (CircleImageView) v
						.findViewById(R.id.civ_item_recommend_doctor);
				vh.txvName = (TextView) v.findViewById(R.id.txv_recommend_name);
				vh.txvDesc = (TextView) v.findViewById(R.id.txv_recommend_desc);
				vh.txvHospital = (TextView) v
						.findViewById(R.id.txv_recommend_hospital);
				vh.txvVirtue = (TextView) v
						.findViewById(R.id.txv_recommend_virtue);
				v.setTag(vh);
			}
			// Shifted by one for the header, so position 1 reads datas.get(0).
			HospitalDetailDoctorListBean caseBean = datas
					.get(position - 1);
			String url = caseBean.getPhotoPath();
			if (TextUtils.isEmpty(url)) {
				vh.civ.setImageResource(R.mipmap.appbar_search_btn);
			} else {
				ImageLoader.getInstance().displayImage(url, vh.civ);
			}
			String name = caseBean.getFullName();
			vh.txvName.setText(name);
			String desc = caseBean.getPostName();

			// An empty post name sets the line to GONE so the row closes up, and a filled one sets
			// it VISIBLE again because a reused row may have hidden it.
			if (!TextUtils.isEmpty(desc)) {
				vh.txvDesc.setText(desc);
				vh.txvDesc.setVisibility(View.VISIBLE);
			} else {
				vh.txvDesc.setVisibility(View.GONE);
			}

			desc = caseBean.getSkillDesc();
			// The skill text always gets the "擅长：" prefix, even when the skill is empty.
			vh.txvVirtue.setText("擅长：" + desc);
			vh.txvHospital.setText(caseBean.getHospName());

		}
		return v;

	}

	class ViewHolder {

		public CircleImageView civ;
		public TextView txvName;
		public TextView txvDesc;
		public TextView txvHospital;
		public TextView txvVirtue;

	}

	class ViewHolderInfoView {

		ImageView mHospitalPic;
		TextView mHosAddress;
		TextView mHosTitle;
		TextView mHosSubtitle;
		TextView mHosDis;
		TextView mHosTel;
		TextView mHosDesc;
		RelativeLayout mHosMakeCall;
		RelativeLayout rl_docList;
		View pLine;
		View ViewLine;

	}

	/**
	 * Stores the flag the header reads; it only takes effect when the header is drawn again.
	 */
	public void setDocListGone(boolean b) {
		noDocList=b;
	}

}
