/*
 * Binds service time slots to grid cells, each showing the slot's timestamp formatted as HH:mm. A
 * cell's text color follows the slot's status. A selected slot then overrides that color with a
 * highlight background and white text. Recycled cells are reused through a holder kept in the view
 * tag.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.ServiceTime;
import com.valnetix.gukedayisheng.util.DateTimeUtil;
import com.valnetix.gukedayisheng.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务时间
 *
 */
public class ServiceTimeGridViewAdapter extends BaseAdapter {

	private static final String Tag = ServiceTimeGridViewAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Design width in pixels, used as the reference for scoleSize.
	 */
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;

	float scoleSize = 1.0f;
	private List<ServiceTime> mOrderInfoList = new ArrayList<ServiceTime>();
	public ServiceTimeGridViewAdapter(Context mContext, List<ServiceTime> mOrderInfoList) {
		super();
		this.mContext = mContext;
		this.mOrderInfoList = mOrderInfoList;
		screen_width = ScreenUtil.getScreenWidth(mContext);
		// Ratio of the device screen width to the design width; for example, a 720-pixel screen
		// gives 720 / 1080 ≈ 0.667.
		scoleSize = Float.parseFloat(Integer.toString(screen_width))/ Float.parseFloat(Integer.toString(UI_WIDTH));
	}
	@Override
	public int getCount() {
		return mOrderInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mOrderInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_time_gridview_item_layout, null, false);
			ViewHold viewHold = new ViewHold();
			viewHold.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			convertView.setTag(viewHold);
  		}
		// Read back from the tag on both new and recycled views, so the holder set just above is
		// always present.
		ViewHold viewHold = (ViewHold) convertView.getTag();
		String tsStr = DateTimeUtil.format2String2(mOrderInfoList.get(position).getPointTimeStamp(), "HH:mm");
  		viewHold.timeTv.setText(tsStr);
        int mStatus = mOrderInfoList.get(position).getStatus();
        // Status 0 and status 1 select the two text colors, and both clear the background.
        if (mStatus==0) {
            viewHold.timeTv.setBackgroundResource(0);
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_write));
        }else if (mStatus==1){
            viewHold.timeTv.setBackgroundResource(0);
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_gray));
        }
        // Checked after the status so a selected slot's white text and background win over the
        // status color. Unselected cells get their background cleared because a recycled cell may
        // still carry the highlight.
        int mselect=mOrderInfoList.get(position).getIsselect();
        if (mselect==1){
            viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_scorll_time_select_bg));
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            viewHold.timeTv.setBackgroundResource(0);
        }
		return convertView;
	}
	static class ViewHold 
	{	
		TextView timeTv;
	}
	
}
