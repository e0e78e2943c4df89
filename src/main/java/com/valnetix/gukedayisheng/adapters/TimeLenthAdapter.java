/*
 * Feeds a grid with one gv_subtitle_item cell per map in the list, showing the map's "title"
 * value. A null list counts as empty.
 */
package com.valnetix.gukedayisheng.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cells of SubTitleGridView: each map's "title" is shown in one gv_subtitle_item cell.
 */
public class TimeLenthAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list = null;

	public TimeLenthAdapter(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
		// Only a new cell is inflated. The text is set on every call, so a reused cell shows its
		// current map's title. A map without a "title" key passes null to setText.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gv_subtitle_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_subtitle)).setText(list.get(position).get("title"));
		return convertView;
	}
}
