/*
 * Feeds a ListView with one row per SearchHistoryBean, showing its keyword. The TextView is cached
 * in the row's tag for reuse.
 */
package com.valnetix.gukedayisheng.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SearchHistoryBean;

import java.util.List;

/**
 * Stored search keywords, one per row. The list is null when nothing has been stored yet.
 */
public class HistroyListAdapter extends BaseAdapter {

	private List<SearchHistoryBean> list = null;

	public HistroyListAdapter(List<SearchHistoryBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows and does not ask getView for
		// any.
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_histroy_data, parent, false);
			txv = (TextView) convertView.findViewById(R.id.txv_item_search_history_desc);
			convertView.setTag(txv);
		} else {
			txv = (TextView) convertView.getTag();
		}
		// This runs for new and reused rows alike, so a recycled row always shows the keyword of
		// its current position.
		txv.setText(list.get(position).getKeyword());
		return convertView;
	}
}
