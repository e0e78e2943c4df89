/*
 * Supplies views for a horizontal row of days without extending an Android Adapter. getView binds
 * each Day's week and day text into a recycled layout through a ViewHolder tag. updateSelectItem
 * resets every child of a container to the _02 title color, then gives the given view the _01
 * color. It uses the same layout and ids as the other day row, but a different color pair.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.Day;

import java.util.List;

public class DayHorizontalScrollViewAdapter1 {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Day> mDatas;

	public DayHorizontalScrollViewAdapter1(Context context, List<Day> mDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with the parent but not attaching gives the item the container's layout
			// params while leaving the caller to add it.
			convertView = mInflater.inflate(R.layout.day_item_layout, parent, false);
			viewHolder.mWeekTv = (TextView) convertView.findViewById(R.id.mWeekTv);
			viewHolder.mDayTv = (TextView) convertView.findViewById(R.id.mDayTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Week and day strings are read straight from the Day at that position, which must exist.
		viewHolder.mWeekTv.setText(mDatas.get(position).week);
		viewHolder.mDayTv.setText(mDatas.get(position).day);
		return convertView;
	}

	/**
	 * Every child of mContainer, and the selected view, must hold mWeekTv and mDayTv. Recoloring
	 * the selected view after the loop ensures it keeps the _01 color even when it is also a
	 * child.
	 */
	public void updateSelectItem(LinearLayout mContainer, View view, int pos) {
		int countsize = mContainer.getChildCount();
		for (int i = 0; i < countsize; i++) {
			View mChildView = mContainer.getChildAt(i);
			TextView mWeekTv = (TextView) mChildView.findViewById(R.id.mWeekTv);
			TextView mDayTv = (TextView) mChildView.findViewById(R.id.mDayTv);
			// Each child is reset before the selection is applied, so only one view carries the
			// selected color afterwards.
			mWeekTv.setTextColor(mContext.getResources().getColor(R.color.service_scorll_time_select_title_02));
			mDayTv.setTextColor(mContext.getResources().getColor(R.color.service_scorll_time_select_title_02));
		}
		TextView mWeekTv = (TextView) view.findViewById(R.id.mWeekTv);
		TextView mDayTv = (TextView) view.findViewById(R.id.mDayTv);
		mWeekTv.setTextColor(mContext.getResources().getColor(R.color.service_scorll_time_select_title_01));
		mDayTv.setTextColor(mContext.getResources().getColor(R.color.service_scorll_time_select_title_01));
	}

	private class ViewHolder {
		TextView mWeekTv;
		TextView mDayTv;
	}

}
