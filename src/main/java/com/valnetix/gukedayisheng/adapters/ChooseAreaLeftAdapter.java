/*
 * Feeds a ListView with one row per ProvinceBean, showing its name. The row whose position equals
 * choosePosition gets a white background and the highlight text color; every other row gets the
 * pane background and normal text. The caller sets the position with setChoosePosition and then
 * redraws the rows.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.ProvinceBean;

import java.util.List;

/**
 * Provinces of the area picker; the row at choosePosition is highlighted.
 */
public class ChooseAreaLeftAdapter extends BaseAdapter {
	private List<ProvinceBean> list = null;
	/**
	 * Starts at 0, so the first province is highlighted before setChoosePosition is ever called.
	 */
	private int choosePosition;

	public ChooseAreaLeftAdapter(List<ProvinceBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes effect at the next refresh of the rows.
	 */
	public void setChoosePosition(int choosePosition) {
		this.choosePosition = choosePosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		TextView txv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_choose_area_left, null, false);
		}
		// The row keeps no tag, so the TextView is looked up on every call. Background and text
		// color are both set each time, so a recycled row never keeps another row's highlight.
		txv = (TextView) convertView.findViewById(R.id.txv_item_view_choose_area_name);
		txv.setText(list.get(position).getName());
		boolean chosen = position == choosePosition;
		convertView.setBackgroundColor(context.getResources().getColor(chosen ? R.color.white : R.color.doctors_pane_left_bg));
		txv.setTextColor(context.getResources().getColor(chosen ? R.color.doctors_text_highlight : R.color.doctors_text_normal));
		return convertView;
	}
}
