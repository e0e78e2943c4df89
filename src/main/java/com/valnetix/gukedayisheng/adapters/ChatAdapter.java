package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.yuntongxun.modle.ChatUserData;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<IMChatMessageDetail> {

	private List<IMChatMessageDetail> datas = null;

	public ChatAdapter(Context context, List<IMChatMessageDetail> datas) {
		// Resource id 0 is passed because getView below builds every row itself, so ArrayAdapter's
		// own inflation path is never used.
		super(context, 0, datas);
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent's context is used for inflation, for resources and for the dp-to-px
		// conversions in dealwithImageView.
		Context context = parent.getContext();
		IMChatMessageDetail item = getItem(position);
		if (item != null) {
			
			LogUtil.i("messageId="+item.getMessageId());
			LogUtil.d("sessionId="+item.getSessionId());
			LogUtil.i("messageType="+item.getMessageType());
			LogUtil.d("groupSender="+item.getGroupSender());
			LogUtil.i("isRead="+item.getReadStatus());
			LogUtil.d("imState="+item.getImState());
			LogUtil.i("dateCreated="+item.getDateCreated());
			LogUtil.d("curDate="+item.getCurDate());
			LogUtil.i("userData="+item.getUserData());
			LogUtil.d("messageContent="+item.getMessageContent());
			
			LogUtil.i("fileUrl="+item.getFileUrl());
			LogUtil.d("filePath="+item.getFilePath());
			LogUtil.i("fileExt="+item.getFileExt());
			LogUtil.d("duration="+item.getDuration());
			
			String sender = item.getGroupSender();
			// A null or empty sender always falls to the left layout; only an exact match with the
			// current session id puts the message on the right.
			if (!TextUtils.isEmpty(sender) && sender.equals(CurrentUser.getInstance().getSessionId())) {
				// Both builders inflate a new view on every call, so a recycled convertView passed
				// in is replaced rather than reused.
				convertView = getRightView(context, item);
			} else {
				convertView = getLeftView(context, item);
			}
		}
		return convertView;
	}

	private View getLeftView(Context context, IMChatMessageDetail item) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_chat_left_text, null, false);
		TextView txvTime = (TextView) v.findViewById(R.id.txv_item_view_chat_left_time);
		CircleImageView civ = (CircleImageView) v.findViewById(R.id.civ_item_view_chat_left_head);
		TextView txvName = (TextView) v.findViewById(R.id.txv_item_view_chat_left_name);
		TextView txvDesc = (TextView) v.findViewById(R.id.txv_item_view_chat_left_desc);
		View vContent = v.findViewById(R.id.layout_item_view_chat_left_content);
		TextView txvContent = (TextView) v.findViewById(R.id.txv_item_view_fragment_chat_left_show);
		ImageView imvShow = (ImageView) v.findViewById(R.id.imv_item_view_fragment_chat_left_show);
		RelativeLayout voice_rl=(RelativeLayout) v.findViewById(R.id.voice_rl);
		ImageView view=(ImageView) v.findViewById(R.id.voice_img);
		TextView voice_length=(TextView) v.findViewById(R.id.voice_length);
		String userData = item.getUserData();
		// userData is a JSON object carrying the sender's name, description and head image
		if (!TextUtils.isEmpty(userData) && userData.startsWith("{\"") && userData.endsWith("}")) {
			// The prefix and suffix test lets only text shaped like a JSON object with a quoted
			// first key reach Gson. Any parse or null error is caught and printed, which leaves
			// the avatar, name and description as the layout defaults.
			try {
				ChatUserData ud = new Gson().fromJson(userData, ChatUserData.class);
				String head = ud.getHead();
				// An empty head URL gets the default avatar resource instead of a network load.
				if (!TextUtils.isEmpty(head)) {
					ImageLoader.getInstance().displayImage(head, civ);
				} else {
					civ.setImageResource(R.mipmap.default_head0);
				}
				String name = ud.getName();
				txvName.setText(name);
				String desc = ud.getDesc();
				txvDesc.setText(desc);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		txvTime.setText(item.getCurDate());
		int type = item.getMessageType();
		// Types other than 1, 2 and 3 only get the time set; content visibility stays as the
		// layout declares it.
		if (type == 1) {
			// messageBody
			txvContent.setText(item.getMessageContent());
			txvContent.setVisibility(View.VISIBLE);
			imvShow.setVisibility(View.GONE);
		} 
		else if (type == 2) {
			// fileUrl
			txvContent.setVisibility(View.GONE);
			imvShow.setVisibility(View.VISIBLE);
			// A local file path takes priority over the remote file URL. In that case the view is
			// resized first, so the image loads into its final bounds.
			String locPath = item.getFilePath();
			if (!TextUtils.isEmpty(locPath)) {
				dealwithImageView(context, vContent, imvShow, locPath, true);
				ImageLoader.getInstance().displayImage("file://" + locPath, imvShow);
			} else {
				ImageLoader.getInstance().displayImage(item.getFileUrl(), imvShow);
			}
		}
		else if(type == 3){
			LogUtil.i("语音文件:"+item.getFilePath());
			item.getFilePath();
			// Voice rows show only the duration text; both text and image views are hidden.
			voice_rl.setVisibility(View.VISIBLE);
			voice_length.setText(""+item.getDuration());
			txvContent.setVisibility(View.GONE);
			imvShow.setVisibility(View.GONE);
		}
		return v;
	}

	private View getRightView(Context context, IMChatMessageDetail item) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_chat_right_text, null, false);
		TextView txvTime = (TextView) v.findViewById(R.id.txv_item_view_chat_right_time);
		CircleImageView civ = (CircleImageView) v.findViewById(R.id.civ_item_view_chat_right_head);
		View parent = v.findViewById(R.id.layout_item_view_chat_right_content);
		TextView txvContent = (TextView) v.findViewById(R.id.txv_item_view_fragment_chat_right_show);
		ImageView imvShow = (ImageView) v.findViewById(R.id.imv_item_view_fragment_chat_right_show);
		FrameLayout image_bg=(FrameLayout) v.findViewById(R.id.imv_item_view_fragment_chat_right_show_rl);
		RelativeLayout voice_rl=(RelativeLayout) v.findViewById(R.id.voice_rl);
		ImageView view=(ImageView) v.findViewById(R.id.voice_img);
		TextView voice_length=(TextView) v.findViewById(R.id.voice_length);
		String userData = item.getUserData();
		// Unlike the left side, any non-empty user data goes to Gson. If Gson returns null or
		// throws, the exception is caught and the avatar stays at the layout default.
		if (!TextUtils.isEmpty(userData)) {
			try {
				ChatUserData ud = new Gson().fromJson(userData, ChatUserData.class);
				String head = ud.getHead();
				if (!TextUtils.isEmpty(head)) {
					ImageLoader.getInstance().displayImage(head, civ);
				} else {
					civ.setImageResource(R.mipmap.default_head0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		txvTime.setText(item.getCurDate());
		int type = item.getMessageType();
		if (type == 1) {
			// messageBody
			txvContent.setText(item.getMessageContent());
			txvContent.setVisibility(View.VISIBLE);
			// On the right side the image is wrapped in image_bg, so the wrapper's visibility is
			// toggled rather than the ImageView's.
			image_bg.setVisibility(View.GONE); 
		} 
		else if (type == 2) {
			// fileUrl
			txvContent.setVisibility(View.GONE);
			image_bg.setVisibility(View.VISIBLE); 
			String locPath = item.getFilePath();
			if (!TextUtils.isEmpty(locPath)) {
				// The last argument is false, so the image is aligned to the parent's right edge.
				dealwithImageView(context, parent, imvShow, locPath, false);
				ImageLoader.getInstance().displayImage("file://" + locPath, imvShow);
			} else {
				ImageLoader.getInstance().displayImage(item.getFileUrl(), imvShow);
			}
		}
		else if(type == 3){
			LogUtil.i("语音文件:"+item.getFilePath());
			item.getFilePath();
			voice_rl.setVisibility(View.VISIBLE);
			voice_length.setText(""+item.getDuration());
			txvContent.setVisibility(View.GONE);
			image_bg.setVisibility(View.GONE);
		}
		return v;
	}

	private View getEvaluateView(Context context, IMChatMessageDetail item) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_chat_evaluate, null, false);
		return view;
	}

	/**
	 * Reads only the image file's dimensions and gives imvShow RelativeLayout params that are
	 * 200dp wide, with the height scaled to keep the aspect ratio. The image is aligned to the top
	 * and to the left or right edge, with 10dp side and bottom margins and a 30dp top margin.
	 */
	private void dealwithImageView(Context context, View parent, ImageView imvShow, String locPath, boolean isLeft) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
		// pixels. If the file cannot be decoded, outWidth is -1 and the height stays WRAP_CONTENT.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(locPath, opts);
		// 200dp converted to px
		int dstW = Helper.convertDipToPx(context, 200);
		int dstH = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Example: with dstW = 400px (200dp at density 2), a 1200x900 image gives scaleW = 3.0 and
		// dstH = 300. An image 400px wide or narrower keeps WRAP_CONTENT height but is still given
		// the 400px width.
		if (opts.outWidth > dstW) {
			float scaleW = (1.0f * opts.outWidth) / dstW;
			dstH = (int) ((1.0f * opts.outHeight) / scaleW);
		}
		opts.inJustDecodeBounds = false;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dstW, dstH);
		// For ALIGN_PARENT_* rules RelativeLayout only checks that the second argument is
		// non-zero. The container's id serves that purpose here.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, parent.getId());
		if (isLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, parent.getId());
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, parent.getId());
		}

		int margin1 = Helper.convertDipToPx(context, 10);
		// 30dp converted to px
		int margin2 = Helper.convertDipToPx(context, 30);
		params.setMargins(margin1, margin2, margin1, margin1);
		imvShow.setLayoutParams(params);

	}

}
