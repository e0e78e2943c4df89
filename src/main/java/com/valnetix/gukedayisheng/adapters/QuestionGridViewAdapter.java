/*
 * Shows one-level disease categories as grid cells and keeps at most one of them marked as chosen.
 * getView styles each cell from the bean's check flag. changeState moves the mark from the last
 * chosen position to the tapped one and then asks the grid to redraw.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.OneLevelDiseaseBean;

import java.util.List;

public class QuestionGridViewAdapter extends BaseAdapter {

	/**
	 * Index of the most recently chosen item; it starts at 0, so changeState needs datas to hold
	 * at least one item.
	 */
	private int lastPosition = 0;
	private Context context;
	private List<OneLevelDiseaseBean> datas = null;

	public QuestionGridViewAdapter(List<OneLevelDiseaseBean> datas, Context context) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		TextView btn;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gdv_item_view_question_search_popwin, null, false);
			btn = (TextView) convertView.findViewById(R.id.btn_gdv_item_text);
			// The row's tag holds the TextView itself rather than a holder object.
			convertView.setTag(btn);
		} else {
			btn = (TextView) convertView.getTag();
		}

		btn.setText(datas.get(position).getName());
		// This tag is set on the button and is separate from the row's tag set above.
		btn.setTag(false);
		if (datas.get(position).getCheck()) {
			btn.setBackgroundResource(R.drawable.bg_question_search_choosed);
			btn.setTextColor(context.getResources().getColor(R.color.sick_type_choosed));
		} else {
			btn.setBackgroundResource(R.drawable.bg_question_search_no_choosed);
			btn.setTextColor(context.getResources().getColor(R.color.sick_type_no_choosed));
		}
		return convertView;
	}

	/**
	 * Clears the previous choice, then flips the tapped one. Tapping 3 after 0 clears 0 and checks
	 * 3; tapping 3 again clears 3 first and then flips false to true, so it stays chosen.
	 */
	public void changeState(int position) {
		datas.get(lastPosition).setIscheck(false);
		datas.get(position).setIscheck(!datas.get(position).getCheck());
		lastPosition = position;
		notifyDataSetChanged();
	}
}
