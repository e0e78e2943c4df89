/*
 * Renders each video consultation order in datas as a list row, and reuses row views through a
 * ViewHolder kept in the view's tag. getView fills in the doctor's photo, name, post, service
 * duration and status. It then looks for the conversation whose id equals the order's VoIP account
 * and whose order id equals the order's id. A match supplies the message line, a relative time and
 * the unread badge. Without a match, the time line shows the appointment time with a "预约：" prefix.
 */
package com.valnetix.gukedayisheng.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.MyPictureVideoConsulationBean;
import com.valnetix.gukedayisheng.util.DateTimeUtil;
import com.valnetix.gukedayisheng.util.DateUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation;

import java.util.ArrayList;
import java.util.List;

public class MyVideoConsulationAdapter extends BaseAdapter{

	private List<MyPictureVideoConsulationBean> datas = null;
	private List<IMConversation> results = null;
	/**
	 * Exact-match marker for a conversation's latest message, shown as a prompt to rate the
	 * doctor.
	 */
	private String endServiceTxt = "gkdys consult finish ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * Exact-match marker for a consultation already rated, shown as "[您已评价]".
	 */
	private String hasValuteTxt= "gkdys consult finish hasValuted ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * Exact-match marker for a recommendation list, shown as "[医生推荐列表]".
	 */
	private String hasRecommend= "gkdys consult finish recommend ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * datas must not be null because getCount calls size on it; a null or empty result leaves
	 * every row without a message line.
	 */
	public MyVideoConsulationAdapter(List<MyPictureVideoConsulationBean> datas,ArrayList<IMConversation> result)
	{
		this.datas = datas;
		this.results=result;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id does not follow an order when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh;
		// A new row is inflated and its views cached only when no recycled view is offered.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_video_consulation, null, false);
			// 头像
			vh.civ = (CircleImageView) convertView.findViewById(R.id.civ_item_phone_vedio_headpic);
			// 姓名
			vh.txvName = (TextView) convertView.findViewById(R.id.tv_phone_video_name);
			// 职位
			vh.txvDesc = (TextView) convertView.findViewById(R.id.txv_phone_video_desc);
			// 时长
			vh.txvUsetime = (TextView) convertView.findViewById(R.id.txv_phone_video_usetime);
			// 最后更新时间
			vh.txvLasttime = (TextView) convertView.findViewById(R.id.txv_phone_video_lasttime);
			// 内容
			vh.txvContent = (TextView) convertView.findViewById(R.id.txv_phone_video_content);
			vh.icon_fragment_first_message = (ImageView) convertView.findViewById(R.id.icon_fragment_first_message);
			// 状态
			vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Reset on every bind so a recycled row never shows the previous order's message unless
		// this order has a matching conversation.
		vh.txvContent.setVisibility(View.GONE);
		MyPictureVideoConsulationBean item = (MyPictureVideoConsulationBean) getItem(position);
		String url = item.getPhotoPath();
		if (TextUtils.isEmpty(url)) {
			// Cancelling first stops a download started for an earlier row from overwriting the
			// default avatar.
			ImageLoader.getInstance().cancelDisplayTask(vh.civ);
			vh.civ.setImageResource(R.mipmap.default_head0);
		} else {
			 ImageLoader.getInstance().displayImage(url, vh.civ);
		}
		String name = item.getFullName();
		vh.txvName.setText(name);

		String desc = item.getPostName();
		if (!TextUtils.isEmpty(desc)) {
			vh.txvDesc.setText(desc);
			vh.txvDesc.setVisibility(View.VISIBLE);
		} else {
			vh.txvDesc.setVisibility(View.GONE);
		}
		if (null != item.getReplyTime()) {
			// replyTime is a string parsed as a long; a non-numeric value throws
			// NumberFormatException.
			vh.txvLasttime.setText(DateTimeUtil.format2String2(Long.parseLong(item.getReplyTime())));
		}
		vh.txvUsetime.setText(DateTimeUtil.calculatTime(item.getServDura()));
		if(results!=null&&results.size()>0){
			for(int i=0;i<results.size();i++){
				// Both the account and the order id must match; the account alone can be shared by
				// several orders with the same doctor.
				if(results.get(i).getId().equals(datas.get(position).getVoipAccount())&&results.get(i).getOrderId()==datas.get(position).getId()){
					if(results.get(i).getRecentMessage().equals(endServiceTxt)){
						vh.txvContent.setText("[请对医生服务做出评价]");
					}else if(results.get(i).getRecentMessage().equals(hasValuteTxt)){
						vh.txvContent.setText("[您已评价]");
					}else if(results.get(i).getRecentMessage().equals(hasRecommend)){
						vh.txvContent.setText("[医生推荐列表]");
					}else{
						vh.txvContent.setText(results.get(i).getRecentMessage());
					}
					vh.txvContent.setVisibility(View.VISIBLE);
					vh.txvLasttime.setVisibility(View.VISIBLE);
					// Shows relative time text computed by DateUtil from the conversation's
					// creation date.
					vh.txvLasttime.setText(DateUtil.CounttwoDateDistance(""+DateTimeUtil.getTimeStamp1(results.get(i).getDateCreated())));
					// The badge shows only for a non-empty count other than "0", for example "2".
					if(!TextUtils.isEmpty(results.get(i).getUnReadNum())&&!"0".equals(results.get(i).getUnReadNum())){
						vh.icon_fragment_first_message.setVisibility(View.VISIBLE);
					}else{
						vh.icon_fragment_first_message.setVisibility(View.GONE);
					}
					// Only the first matching conversation is used.
					break;
				} else {
					// Conversations checked before a match set the badge hidden and the
					// appointment time; a match found later overrides both.
					vh.icon_fragment_first_message.setVisibility(View.GONE);
					vh.txvLasttime.setText("预约："+DateTimeUtil.format2String2(item.getAppoTime(),"yyyy-MM-dd HH:mm"));
				}
				
			}	
		} else {
			vh.icon_fragment_first_message.setVisibility(View.GONE);
			vh.txvLasttime.setText("预约："+DateTimeUtil.format2String2(item.getAppoTime(),"yyyy-MM-dd HH:mm"));
		}
		
		// Status 2 or 3 is shown as in progress, 4 as finished, and any other value as cancelled.
		if(item.getStatus()==2|item.getStatus()==3) {
			vh.tv_status.setText("进行中");
		} else if(item.getStatus()==4) {
			vh.tv_status.setText("已完成");
		} else {
			vh.tv_status.setText("已取消");
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views so they are found once per inflated row.
	 */
	class ViewHolder {
		public CircleImageView civ;
		public TextView txvName;
		public TextView txvDesc;
		public TextView txvUsetime;
		public TextView txvLasttime;
		public TextView txvContent;
		private ImageView icon_fragment_first_message ;
		public TextView tv_status;
	}
}
