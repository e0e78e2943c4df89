/*
 * Shows a flat list of HealthClassListMoreBean items, each row one video thumbnail and its name.
 * Rows are reused when the recycled view's tag is a ViewHolder; otherwise the layout is inflated
 * and its views are cached in a new holder. There is no click handling in this adapter.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.MainActivity;
import com.valnetix.gukedayisheng.bean.HealthClassListMoreBean;

import java.util.List;

public class HealthClassListMoreAdapter extends BaseAdapter {
	private Context context = null;
	private MainActivity act = null;
	private List<HealthClassListMoreBean> datas = null;

	public HealthClassListMoreAdapter(List<HealthClassListMoreBean> datas,
			Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// datas must be non-null, since its size is read directly.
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		Context context = parent.getContext();
		// The return value is discarded; every row uses the same layout.
		getItemViewType(position);
			if (v != null && v.getTag() instanceof ViewHolder) {
				vh = (ViewHolder) v.getTag();
			} else {
				vh = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_view_fragment_health_more, null);
				vh.tvSubtitle_left = (TextView) v
						.findViewById(R.id.tv_health_class_all_subtitle_left);
				vh.iv_left = (ImageView) v
						.findViewById(R.id.iv_health_class_all_left);
				v.setTag(vh);
			}
			HealthClassListMoreBean caseBean = (HealthClassListMoreBean) getItem(position);
			String url = caseBean.getPhotoPath();
			// An empty path cancels any pending load on the reused ImageView before the
			// placeholder is set, so an older row's image cannot appear late.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, vh.iv_left,
						 GkApplication.imageOptionsVideoList);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(vh.iv_left);
				vh.iv_left.setImageResource(R.drawable.pic_vedio);
			}
			vh.tvSubtitle_left.setText(caseBean.getVideoName());
		return v;
	}

	class ViewHolder {
		TextView tvSubtitle_left;
		ImageView iv_left;

	}

}
