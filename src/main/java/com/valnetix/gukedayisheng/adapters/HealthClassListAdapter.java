/*
 * Builds a ListView of health-class videos from HealthAllListBean rows of two kinds. Type 0 is a
 * category header with a title and a "more" button, and type 1 shows one or two video thumbnails
 * side by side. getView picks the layout from the bean's type. Header taps go through this
 * adapter's onClick, which opens CommonBlankActivity with HealthClassMoreFragment, the category ID
 * and the category name. Thumbnail taps use per-view listeners that open the same activity with
 * HealthClassDetailFragment and a VIDEO_ID. In both paths the fragment to show is stored as a
 * FragmentBean in the CurrentUser singleton before startActivity, not in the intent.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.HealthAllListBean;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassDetailFragment;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassMoreFragment;

import java.util.List;

public class HealthClassListAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Context from the constructor; only onClick uses it, while getView and the listeners created
	 * there use the parent's context.
	 */
	private Context context = null;
	private MainActivity act = null;
	private List<HealthAllListBean> datas = null;

	public HealthClassListAdapter(List<HealthAllListBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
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
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The bean decides the layout: 0 means header and 1 means video pair; any other value
		// matches neither branch, so getView returns the convertView it was given.
		return datas.get(position).getType();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		ViewHolderAdView vha = null;
		Context context = parent.getContext();
		int type = getItemViewType(position);
		// Header rows always inflate a fresh layout instead of reusing v, and the button's tag
		// holds the row position so onClick can find the bean.
		if (type == 0) {
			vha = new ViewHolderAdView();
			v = LayoutInflater.from(context).inflate(
					R.layout.item_view_fragment_health_head, null);
			vha.tvTitle = (TextView) v
					.findViewById(R.id.tv_health_class_all_title);
			vha.btMore = (Button) v.findViewById(R.id.bt_health_class_more);
			HealthAllListBean caseBean = (HealthAllListBean) getItem(position);
			vha.tvTitle.setText(caseBean.getTitleBean().getSortName());
			vha.btMore.setOnClickListener(this);
			vha.btMore.setTag(position);
			v.setTag(vha);
		} else if (type == 1) {
			// Reuse only works for a recycled video row, because a recycled header carries a
			// ViewHolderAdView tag and fails this check.
			if (v != null && v.getTag() instanceof ViewHolder) {
				vh = (ViewHolder) v.getTag();
			} else {
				vh = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_view_fragment_health_twopic, null);
				vh.tvSubtitle_left = (TextView) v
						.findViewById(R.id.tv_health_class_all_subtitle_left);
				vh.tvSubtitle_right = (TextView) v
						.findViewById(R.id.tv_health_class_all_subtitle_right);
				vh.iv_left = (ImageView) v
						.findViewById(R.id.iv_health_class_all_left);
				vh.iv_right = (ImageView) v
						.findViewById(R.id.iv_health_class_all_right);
				v.setTag(vh);
			}
			HealthAllListBean caseBean = (HealthAllListBean) getItem(position);
			// A null right bean means the row holds a single video; the right slot is set
			// INVISIBLE, which keeps its space, and disabled.
			if (caseBean.getRightBean() == null){
			String url = caseBean.getLeftBean().getPhotoPath();
			// With an empty photo path, any pending load on this recycled ImageView is cancelled
			// before the placeholder is set, so a late download for an earlier row cannot replace
			// it.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, vh.iv_left,
						 GkApplication.imageOptionsVideoList);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(vh.iv_left);
				vh.iv_left.setImageResource(R.drawable.pic_vedio);
			}
			vh.tvSubtitle_left.setText(caseBean.getLeftBean().getVideoName());
			vh.iv_left.setOnClickListener(this);
			vh.iv_right.setEnabled(false);
			vh.tvSubtitle_right.setEnabled(false);
			vh.iv_right.setVisibility(View.INVISIBLE);
			vh.tvSubtitle_right.setVisibility(View.INVISIBLE);
			ImageView igv_l = vh.iv_left;
			igv_l.setTag(position);
			// 触发视频播放
			vh.iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CommonBlankActivity.class);
					FragmentBean fb = new FragmentBean(
							new HealthClassDetailFragment(),
							HealthClassDetailFragment.TAG);

					CurrentUser.getInstance().setTempFragmentBean(fb);
					HealthAllListBean caseBean = (HealthAllListBean) getItem(position);
					
					int video_id_l = caseBean.getLeftBean().getId();
					 intent.putExtra("VIDEO_ID", video_id_l);
					context.startActivity(intent);

				}
			});
			}else{
				// A recycled row may have had its right slot hidden and disabled by the
				// single-video branch, so it is shown and enabled again here.
				vh.iv_right.setVisibility(View.VISIBLE);
				vh.tvSubtitle_right.setVisibility(View.VISIBLE);
				vh.iv_right.setEnabled(true);
				vh.tvSubtitle_right.setEnabled(true);
				String l_url = caseBean.getLeftBean().getPhotoPath();
				if (!TextUtils.isEmpty(l_url)) {
					ImageLoader.getInstance().displayImage(l_url, vh.iv_left,
							 GkApplication.imageOptionsVideoList);
				}else{
					ImageLoader.getInstance().cancelDisplayTask(vh.iv_left);
					vh.iv_left.setImageResource(R.drawable.pic_vedio);
				}
				String r_url = caseBean.getRightBean().getPhotoPath();
				if (!TextUtils.isEmpty(r_url)) {
					ImageLoader.getInstance().displayImage(r_url, vh.iv_right,
							 GkApplication.imageOptionsVideoList);
				}else{
					ImageLoader.getInstance().cancelDisplayTask(vh.iv_right);
					vh.iv_right.setImageResource(R.drawable.pic_vedio);
				}
				vh.tvSubtitle_left.setText(caseBean.getLeftBean().getVideoName());
				vh.tvSubtitle_right.setText(caseBean.getRightBean().getVideoName());
				vh.iv_left.setOnClickListener(this);
				vh.iv_right.setOnClickListener(this);
				ImageView igv_r = vh.iv_right;
				igv_r.setTag(position);
				ImageView igv_l = vh.iv_left;
				igv_l.setTag(position);
				// 触发视频播放
				vh.iv_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommonBlankActivity.class);
						FragmentBean fb = new FragmentBean(
								new HealthClassDetailFragment(),
								HealthClassDetailFragment.TAG);

						CurrentUser.getInstance().setTempFragmentBean(fb);
						HealthAllListBean caseBean = (HealthAllListBean) getItem(position);
						
						int video_id_l = caseBean.getLeftBean().getId();
						 intent.putExtra("VIDEO_ID", video_id_l);
						context.startActivity(intent);

					}
				});
				// 触发视频播放
				vh.iv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommonBlankActivity.class);
						FragmentBean fb = new FragmentBean(
								new HealthClassDetailFragment(),
								HealthClassDetailFragment.TAG);

						CurrentUser.getInstance().setTempFragmentBean(fb);
						// This listener reads the position from the Integer tag set above instead
						// of the captured one; both name the same row.
						int position = (Integer) v.getTag();
						HealthAllListBean caseBean = (HealthAllListBean) getItem(position);
						
						int video_id_r = caseBean.getRightBean().getId();
						 intent.putExtra("VIDEO_ID", video_id_r);
						context.startActivity(intent);

					}
				});
			}
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the header's "more" button is handled here, because the image listeners are
		// replaced in getView.
		switch (v.getId()) {
		case R.id.bt_health_class_more:
			Intent it_more = new Intent(context, CommonBlankActivity.class);
			FragmentBean fb_more = new FragmentBean(
					new HealthClassMoreFragment(),
					HealthClassMoreFragment.TAG);

			CurrentUser.getInstance().setTempFragmentBean(fb_more);
			// The tag is the row position as an Integer; the title bean's id and sort name are
			// sent as ID and VIDEOCDNAME.
			int position = (Integer) v.getTag();
			HealthAllListBean caseBean = (HealthAllListBean) getItem(position);
			int videocd_id = caseBean.getTitleBean().getId();
			 it_more.putExtra("ID", videocd_id);
			 it_more.putExtra("VIDEOCDNAME", caseBean.getTitleBean().getSortName());
			context.startActivity(it_more);

			break;

		default:
			break;
		}
	}

	/**
	 * Cached views of a video-pair row, stored as the row's tag for reuse.
	 */
	class ViewHolder {
		TextView tvSubtitle_left;
		TextView tvSubtitle_right;
		ImageView iv_left;
		ImageView iv_right;

	}

	/**
	 * Cached views of a header row; its tag type lets video rows tell a recycled header apart.
	 */
	class ViewHolderAdView {
		TextView tvTitle;
		Button btMore;
	}

}
