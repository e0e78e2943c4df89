/*
 * Feeds a ListView with one row per CityBean, showing its name. Only the text color marks the row
 * at choosePosition; the background stays as the layout sets it. choosePosition starts at -1,
 * which no position equals, so no city is highlighted until setChoosePosition is called and the
 * rows are redrawn.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.CityBean;

import java.util.List;

/**
 * Cities of the chosen province; the row at choosePosition is highlighted.
 */
public class ChooseAreaRightAdapter extends BaseAdapter {
	private List<CityBean> list = null;
	/** -1: no city chosen yet. */
	private int choosePosition = -1;

	public ChooseAreaRightAdapter(List<CityBean> list) {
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

	public void setChoosePosition(int choosePosition) {
		this.choosePosition = choosePosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_choose_area_right, null, false);
		}
		TextView txv = (TextView) convertView.findViewById(R.id.txv_item_view_choose_area_name);
		txv.setText(list.get(position).getName());
		// The color is set on every call, in both branches, so a recycled view never keeps the
		// previous row's highlight.
		txv.setTextColor(context.getResources().getColor(
				position == choosePosition ? R.color.doctors_text_highlight : R.color.doctors_text_normal));
		return convertView;
	}
}
