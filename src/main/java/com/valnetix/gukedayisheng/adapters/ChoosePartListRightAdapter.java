/*
 * Feeds a ListView with one row per PartListRightBean, showing getSympTypeName(). The row at
 * choosePosition gets the chosen symptom color and every other row the idle color. choosePosition
 * starts at 0, so the first row is marked until setChoosePosition is called and the list is
 * refreshed.
 */
package com.valnetix.gukedayisheng.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.PartListRightBean;

import java.util.List;

/**
 * Lists the symptoms of the chosen body part; the row at choosePosition is highlighted.
 */
public class ChoosePartListRightAdapter extends BaseAdapter {
	private List<PartListRightBean> list = null;
	private int choosePosition;

	public ChoosePartListRightAdapter(List<PartListRightBean> list) {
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
		TextView txv;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_question_choose_part_right, parent, false);
			txv = (TextView) convertView.findViewById(R.id.txv_item_view_question_choose_part_right_name);
			// The TextView is kept as the row's tag so that a recycled row skips findViewById. The
			// else branch relies on every row made here carrying this tag.
			convertView.setTag(txv);
		} else {
			txv = (TextView) convertView.getTag();
		}
		txv.setText(list.get(position).getSympTypeName());
		// Both colors are chosen on each call, so a reused row drops a color left by its earlier
		// position.
		int color = position == choosePosition ? R.color.choose_symptom_item_choosed : R.color.choose_symptom_item_idle;
		txv.setTextColor(parent.getContext().getResources().getColor(color));
		return convertView;
	}
}
