/*
 * Turns a list of evaluation beans into list rows, one row per element, each filled with an
 * avatar, name, sex label, age and comment text. The count and the items come straight from the
 * list reference passed to the constructor, so changes made to that list appear once the owning
 * list view is refreshed. Row views are recycled: each row keeps its child views in a
 * ViewHolderHead tag, so a reused row only has its data rebound.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.DoctorEvaluateBean;
import com.valnetix.gukedayisheng.util.DateTimeUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.RectangleImageView;

import java.util.List;

public class DoctorEvaluateAdapter extends BaseAdapter implements View.OnClickListener{

	private FragmentActivity act = null;
	private List<DoctorEvaluateBean> EvaluateList;
	public DoctorEvaluateAdapter(List<DoctorEvaluateBean> list){
	this.EvaluateList = list;	
	}
	
	@Override
	public int getCount() {
		return EvaluateList.size();
	}

	@Override
	public Object getItem(int position) {
		return EvaluateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);	
		ViewHolderHead vhh = null;
		// A recycled view is reused only when its tag is a ViewHolderHead; otherwise a new row is
		// inflated and its child views are looked up once and cached in the tag.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderHead)) {
			vhh = new ViewHolderHead();
			convertView = inflater.inflate(R.layout.item_view_doctor_main_fragment_evaluate_content, null, false);
			vhh.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_evaluate_content_head);
			vhh.txvName = (TextView) convertView.findViewById(R.id.txv_item_evaluate_content_name);
			vhh.txvSex = (TextView) convertView.findViewById(R.id.txv_item_evaluate_content_sex);
			vhh.txvAge = (TextView) convertView.findViewById(R.id.txv_item_evaluate_content_age);
			vhh.txvContent = (TextView) convertView.findViewById(R.id.txv_item_evaluate_content_content);
			convertView.setTag(vhh);
		}else {
			vhh = (ViewHolderHead)convertView.getTag();
		}

		DoctorEvaluateBean bean = EvaluateList.get(position);
		// An empty or null avatar URL cancels any pending load and resets the image view to the
		// empty-URI image of the head options.
		if (!TextUtils.isEmpty(bean.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(bean.getHeadUrl(), vhh.civ, GkApplication.imageOptionsHead);
		} else {
			ImageLoader.getInstance().displayImage(null, vhh.civ, GkApplication.imageOptionsHead);
		}	
		vhh.txvName.setText(bean.getName());
		// Sex codes 0, 1 and 2 map to the unknown, male and female labels; any other code leaves
		// the text view as it was.
		switch (bean.getSex()) {
		case 0:
			vhh.txvSex.setText("未知");
			break;
		case 1:
			vhh.txvSex.setText("男");
			break;
		case 2:
			vhh.txvSex.setText("女");
			break;

		default:
			break;
		}
		Long birthday=bean.getBirthday();
		// The age comes from DateTimeUtil.getAge on the birthday and is shown with the 岁 suffix,
		// so an age of 35 reads "35岁".
		int age = DateTimeUtil.getAge(birthday);
		vhh.txvAge.setText(age+"岁");
		vhh.txvContent.setText(bean.getCommContent());
		
		return convertView;
	}
	/**
	 * getView sets only civ, txvName, txvSex, txvAge and txvContent on this holder.
	 */
	class ViewHolderHead{	
		RectangleImageView civHead;
		TextView txvName,txvNumber,txvGoodCount,txvServiceCount,txvVirtueDesc;
		CircleImageView civ;
		TextView txvSex,txvAge,txvContent; 
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
