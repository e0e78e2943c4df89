/*
 * Feeds a horizontal list with one cell per AssistFunctionBean. Each cell shows getDissTypeName()
 * in the view_horizontal_listview_head_shape layout.
 */
package com.valnetix.gukedayisheng.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.AssistFunctionBean;

import java.util.List;

/**
 * The home screen's strip of recommended disease classes, one name per cell.
 */
public class HorListViewAdapter extends BaseAdapter {

	private List<AssistFunctionBean> list = null;

	public HorListViewAdapter(List<AssistFunctionBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must be non-null
		// before the view first asks for its count.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txv;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_horizontal_listview_head_shape, parent, false);
			txv = (TextView) convertView.findViewById(R.id.txv_horizontal_listview_name);
			// The TextView is cached as the tag, so recycled cells reuse it instead of searching
			// the layout again.
			convertView.setTag(txv);
		} else {
			txv = (TextView) convertView.getTag();
		}
		txv.setText(list.get(position).getDissTypeName());
		return convertView;
	}
}
