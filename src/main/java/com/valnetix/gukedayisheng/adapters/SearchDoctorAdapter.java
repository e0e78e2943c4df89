/*
 * Binds a list of searched doctors to rows, reusing each row's child views through a ViewHolder
 * kept as its tag. getView fills the avatar, name, post and hospital from the bean at the position
 * and loads a remote photo when a path is given. The keyword setter and the private span helper
 * follow the same scheme as SearchContentAdapter.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SearchDocBean;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 医生搜索列表
 * 
 */
public class SearchDoctorAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount calls size on it, so it must be non-null before the list is
	 * drawn.
	 */
	private List<SearchDocBean> datas = null;
	private String keyword;

	public SearchDoctorAdapter(List<SearchDocBean> datas) {
		this.datas = datas;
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
		// The id is the position itself, so ids shift when the list changes.
		return position;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh = null;
		// Only new rows inflate the layout and look up their children; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lsv_item_search_content_doctor_item, null, false);
			vh.civHead = (CircleImageView) convertView
					.findViewById(R.id.civ_item_search_doctor);
			vh.txvName = (TextView) convertView
					.findViewById(R.id.txv_item_search_name);
			vh.txvDesc = (TextView) convertView
					.findViewById(R.id.txv_item_search_desc);
			vh.txvHospital = (TextView) convertView
					.findViewById(R.id.txv_item_search_hospital);
			vh.txvVirtue = (TextView) convertView
					.findViewById(R.id.txv_item_search_virtue);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SearchDocBean docBean = datas.get(position);

		String url = docBean.getPhotoPath();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, vh.civHead);
		} else {
			// A pending load on the recycled avatar is cancelled before the default head is set,
			// so an earlier row's photo cannot arrive afterwards.
			ImageLoader.getInstance().cancelDisplayTask(vh.civHead);
			vh.civHead.setImageResource(R.mipmap.default_head0);
		}
		vh.txvName.setText(docBean.getFullName());
		vh.txvDesc.setText(docBean.getPostName());
		vh.txvHospital.setText(docBean.getHospName());

		return convertView;
	}

	/**
	 * 关键词高亮显示
	 *
	 * @param keyword
	 *            关键词
	 * @param content
	 *            源内容
	 * @param color
	 *            高亮颜色
	 * @return
	 */
	private SpannableStringBuilder signKeyword(String keyword, String content,
			int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(content)
				&& content.contains(keyword)) {
			String[] arr = content.split(Pattern.quote(keyword), -1);
			// The spans follow the match positions. For example, content "a-b-a" with keyword "a"
			// splits into ["","-b-",""], giving spans [0,1) and [4,5).
			int pos = 0;
			for (int i = 0; i < arr.length - 1; i++) {
				int start = pos + arr[i].length();
				int end = start + keyword.length();
				pos = end;
				ForegroundColorSpan fcs = new ForegroundColorSpan(color);
				// SPAN_EXCLUSIVE_INCLUSIVE also colours text appended at a span's end; the builder
				// is not edited afterwards, so only the matched range shows the colour.
				ssb.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return ssb;
	}

	/**
	 * Caches the child views of the doctor row layout.
	 */
	class ViewHolder {
		CircleImageView civHead;
		TextView txvName;
		TextView txvDesc;
		TextView txvHospital;
		TextView txvVirtue;
	}
}
