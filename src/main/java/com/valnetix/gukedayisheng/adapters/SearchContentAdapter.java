/*
 * Shows combined search results as exactly three list rows, in the order doctors, diseases,
 * questions, all read from one SearchContentBean given through setData. For each row getView
 * reuses or inflates a section layout, clears its inner LinearLayout, and refills it with one
 * freshly inflated child view per result, each followed by a divider. A section whose list is null
 * or empty has its container hidden. Taps on children and on the "more" text switch fragments in
 * R.id.fragment_blank through Helper.changeFragment, except "more doctors", which starts
 * CommonBlankActivity. Text that contains the keyword from setKeyword is coloured by signKeyword,
 * so setData must run before the list is drawn.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.SearchContentBean;
import com.valnetix.gukedayisheng.bean.SearchDisBean;
import com.valnetix.gukedayisheng.bean.SearchDocBean;
import com.valnetix.gukedayisheng.bean.SearchQueBean;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchSickDetailFragment;
import com.valnetix.gukedayisheng.fragments.sick.DiseaseGettoFragment;
import com.valnetix.gukedayisheng.fragments.sick.QuestionSearchFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 综合搜索Adapter
 * 
 */
public class SearchContentAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	/**
	 * The single bean behind all three rows; getView dereferences it without a null check.
	 */
	private SearchContentBean datas = null;
	/**
	 * Used by every click handler to switch fragments or start activities; setData replaces it
	 * with its second argument.
	 */
	private FragmentActivity activity = null;
	/**
	 * The lists are cached from the bean on each draw of their section and are written only in
	 * getView.
	 */
	private List<SearchDocBean> docList = null;
	private List<SearchDisBean> disList = null;
	private List<SearchQueBean> queList = null;
	/**
	 * Passed to signKeyword; when it is null or empty, no text is highlighted.
	 */
	private String keyword;

	public SearchContentAdapter(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * 添加数据
	 * 
	 * @param data
	 */
	public void setData(SearchContentBean data, FragmentActivity context) {
		this.datas = new SearchContentBean();
		// The caller's bean is kept as is, so changes to its lists show on the next redraw.
		this.datas = data;
		activity = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at one row per section, whatever the data; an empty section keeps its
		// row but has its content container hidden.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same bean, because the section is chosen by position rather
		// than by item.
		return this.datas;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type equals the position, and getView branches on it: 0 is doctors, 1 is diseases
		// and 2 is questions.
		return position;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		int itemType = getItemViewType(position);
		ViewHolder vhd = null;
		// A holder is rebuilt when there is no recycled view or its tag is not this adapter's
		// ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			vhd = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lsv_item_search_content_item, null, false);
			vhd.search_content_ll = (LinearLayout) convertView
					.findViewById(R.id.search_content_ll);
			vhd.viewCutLine = convertView.findViewById(R.id.view_cut_line);
			vhd.txvTitle = (TextView) convertView
					.findViewById(R.id.txv_item_search_content_item_title);
			vhd.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_item_search_content_item_layout);
			vhd.viewMore = convertView
					.findViewById(R.id.linear_item_search_content_item_more);
			vhd.txvMoreName = (TextView) convertView
					.findViewById(R.id.txv_item_search_content_item_more_name);
			convertView.setTag(vhd);
		} else {
			vhd = (ViewHolder) convertView.getTag();
		}

		// A reused section view still holds the children from its last draw, so without this
		// clear, entries would pile up on every redraw.
		vhd.linearLayout.removeAllViews();
		// The section index is tagged on the container and the "more" views; the adapter's onClick
		// does not read these tags.
		vhd.search_content_ll.setTag(Integer.valueOf(itemType));
		vhd.txvMoreName.setTag(Integer.valueOf(itemType));
		vhd.viewMore.setTag(Integer.valueOf(itemType));
		// The adapter's own onClick handles no ids, so the action for "more" comes from the
		// listener set on txvMoreName in each branch.
		vhd.viewMore.setOnClickListener(this);
		if (itemType == 0) {
			// A null or empty list hides the section's container, so nothing of that section is
			// drawn.
			if (null == datas.getDocList() || datas.getDocList().size() <= 0) {
				vhd.search_content_ll.setVisibility(View.GONE);
			} else {
				vhd.search_content_ll.setVisibility(View.VISIBLE);
				vhd.viewCutLine.setVisibility(View.VISIBLE);
				vhd.txvTitle.setText("医生");
				vhd.txvMoreName.setText("查看更多医生");
				docList = datas.getDocList();
				// Each doctor is followed by a 1dp divider, so the last entry also ends with one.
				for (int i = 0; i < docList.size(); i++) {
					vhd.linearLayout.addView(getDoctorItem(context,
							docList.get(i)));
					vhd.linearLayout.addView(getCutLine(context));
				}
				// The target fragment is handed over through the CurrentUser singleton rather than
				// Intent extras, and it is stored before the activity starts.
				vhd.txvMoreName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent itDoctor = new Intent(v.getContext(),
								CommonBlankActivity.class);
						FragmentBean fbDoctor = new FragmentBean(
								new DoctorChooseFragment(),
								DoctorChooseFragment.TAG);
						CurrentUser.getInstance().setTempFragmentBean(fbDoctor);
						activity.startActivity(itDoctor);
					}
				});
			}

		} else if (itemType == 1) {
			// The disease section follows the doctor pattern, using disList and a plain fragment
			// switch for "more".
			if (null == datas.getDisList() || datas.getDisList().size() <= 0) {
				vhd.search_content_ll.setVisibility(View.GONE);
			} else {
				vhd.search_content_ll.setVisibility(View.VISIBLE);
				vhd.txvTitle.setText("疾病");
				vhd.txvMoreName.setText("查看更多疾病");
				disList = datas.getDisList();
				for (int i = 0; i < disList.size(); i++) {
					vhd.linearLayout.addView(getSickItem(context,
							disList.get(i)));
					vhd.linearLayout.addView(getCutLine(context));
				}

				// Each branch sets viewCutLine explicitly: it is visible for doctors and diseases
				// and GONE for questions.
				vhd.viewCutLine.setVisibility(View.VISIBLE);
				vhd.txvMoreName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DiseaseGettoFragment f = new DiseaseGettoFragment();
						Helper.changeFragment(activity, R.id.fragment_blank, f,
								DiseaseGettoFragment.TAG);
					}
				});
			}

		} else if (itemType == 2) {
			// The question section reads the bean's getQesdisList.
			if (null == datas.getQesdisList()
					|| datas.getQesdisList().size() <= 0) {
				vhd.search_content_ll.setVisibility(View.GONE);
			} else {
				vhd.search_content_ll.setVisibility(View.VISIBLE);
				vhd.txvTitle.setText("问题");
				vhd.txvMoreName.setText("查看更多问题");
				queList = datas.getQesdisList();
				for (int i = 0; i < queList.size(); i++) {
					vhd.linearLayout.addView(getQuestionItem(context,
							queList.get(i)));
					vhd.linearLayout.addView(getCutLine(context));
				}
				vhd.viewCutLine.setVisibility(View.GONE);
				// "More questions" replaces the current fragment with QuestionSearchFragment
				// inside the same activity.
				vhd.txvMoreName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						QuestionSearchFragment quesf = new QuestionSearchFragment();
						Helper.changeFragment(activity, R.id.fragment_blank,
								quesf, QuestionSearchFragment.TAG);
					}
				});
			}

		}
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
		SpannableStringBuilder ssb = null;
		// A null or empty content gives null, which the callers pass straight to setText, so the
		// field shows no text.
		if (null == content || content.equals("")) {
			return ssb;
		}
		ssb = new SpannableStringBuilder(content);
		if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(content)
				&& content.contains(keyword)) {
			// the keyword is user input, so split on it literally
			String[] arr = content.split(Pattern.quote(keyword), -1);
			// Each span starts where the previous match ended plus the next piece's length. For
			// example, content "abab" with keyword "b" splits into ["a","a",""], giving spans
			// [1,2) and [3,4); the -1 limit keeps that trailing empty piece so a match at the very
			// end is still counted.
			int pos = 0;
			for (int i = 0; i < arr.length - 1; i++) {
				int start = pos + arr[i].length();
				int end = start + keyword.length();
				pos = end;
				ForegroundColorSpan fcs = new ForegroundColorSpan(color);
				// A new span object is made for every match, because one span instance can be
				// attached only once to a builder.
				ssb.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return ssb;
	}

	/**
	 * 医生item
	 * 
	 * @param context
	 * @param docBean
	 * @return
	 */
	private View getDoctorItem(Context context, final SearchDocBean docBean) {
		// A fresh view is inflated for every doctor on each getView call, because child entries
		// are not recycled.
		View view = LayoutInflater.from(context).inflate(
				R.layout.lsv_item_search_content_doctor_item, null, false);
		CircleImageView civHead = (CircleImageView) view
				.findViewById(R.id.civ_item_search_doctor);
		TextView txvName = (TextView) view
				.findViewById(R.id.txv_item_search_name);
		TextView txvDesc = (TextView) view
				.findViewById(R.id.txv_item_search_desc);
		TextView txvHospital = (TextView) view
				.findViewById(R.id.txv_item_search_hospital);
		TextView txvVirtue = (TextView) view
				.findViewById(R.id.txv_item_search_virtue);
		String url = docBean.getPhotoPath();
		if (!TextUtils.isEmpty(url)) {
			// The image is loaded with the loader's default options, not a head-specific option
			// set.
			ImageLoader.getInstance().displayImage(url, civHead);
		} else {
			civHead.setImageResource(R.mipmap.default_head0);
		}
		txvName.setText(docBean.getFullName());
		txvDesc.setText(docBean.getPostName());
		txvHospital.setText(docBean.getHospName());
		// Only the specialty text is highlighted, in green.
		txvVirtue.setText(signKeyword(keyword, docBean.getDissName(),
				Color.parseColor("#00b479")));

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped doctor's id travels to DoctorMainFragment under the "id" argument
				// key.
				DoctorMainFragment f = new DoctorMainFragment();
				Bundle b = new Bundle();
				b.putInt("id", docBean.getId());
				f.setArguments(b);
				Helper.changeFragment(activity, R.id.fragment_blank, f,
						DoctorMainFragment.TAG);
			}
		});

		return view;
	}

	/**
	 * 疾病item
	 * 
	 * @param context
	 * @param disBean
	 * @return
	 */
	private View getSickItem(Context context, final SearchDisBean disBean) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lsv_item_search_content_sick_item, null, false);
		TextView txvTitle = (TextView) view
				.findViewById(R.id.txv_item_search_sick_title);
		TextView txvDetail = (TextView) view
				.findViewById(R.id.txv_item_search_sick_detail);
		// The disease summary is shown plain, while the disease name is highlighted in red.
		txvDetail.setText(disBean.getDissBrf());
		txvTitle.setText(signKeyword(keyword, disBean.getDissName(),
				Color.parseColor("#e64545")));

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped disease's id goes to SearchSickDetailFragment under the "id" argument
				// key.
				SearchSickDetailFragment f = new SearchSickDetailFragment();
				Bundle b = new Bundle();
				b.putInt("id", disBean.getId());
				f.setArguments(b);
				Helper.changeFragment(activity, R.id.fragment_blank, f,
						SearchSickDetailFragment.TAG);
			}
		});

		return view;
	}

	/**
	 * 问题item
	 * 
	 * @param context
	 * @param queBean
	 * @return
	 */
	private View getQuestionItem(Context context, final SearchQueBean queBean) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lsv_item_search_content_question_item, null, false);
		CircleImageView civHead = (CircleImageView) view
				.findViewById(R.id.civ_item_search_doctor);
		TextView txvName = (TextView) view
				.findViewById(R.id.txv_item_search_name);
		TextView txvDesc = (TextView) view
				.findViewById(R.id.txv_item_search_desc);
		TextView txvQuestionTitle = (TextView) view
				.findViewById(R.id.txv_item_search_question_title);
		TextView txvBrf = (TextView) view
				.findViewById(R.id.txv_item_search_question_brf);
		TextView txvDetail = (TextView) view
				.findViewById(R.id.txv_item_search_question_detail);
		// The title, brief and detail of a question are each highlighted in the same red.
		txvQuestionTitle.setText(signKeyword(keyword, queBean.getTitle(),
				Color.parseColor("#e64545")));
		txvBrf.setText(signKeyword(keyword, queBean.getContentBrf(),
				Color.parseColor("#e64545")));
		txvDetail.setText(signKeyword(keyword, queBean.getContentDet(),
				Color.parseColor("#e64545")));

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A question tap opens ChatFragment with the detail text under "context", a fixed
				// channel value of 2, and the title.
				ChatFragment cf = new ChatFragment();
				Bundle b2 = new Bundle();
				b2.putString("context", queBean.getContentDet());
				b2.putInt("channel", 2);
				b2.putString("title", queBean.getTitle());// 检索问题标题
				cf.setArguments(b2);
				Helper.changeFragment(activity, R.id.fragment_blank, cf,
						ChatFragment.TAG);
			}
		});

		return view;
	}

	/**
	 * Holds the section-level views; the per-result child views are built fresh by the get*Item
	 * methods.
	 */
	class ViewHolder {
		LinearLayout search_content_ll;
		View viewCutLine;
		LinearLayout linearLayout;
		TextView txvTitle;
		View viewMore;
		TextView txvMoreName;

	}

	@Override
	public void onClick(View v) {
		// The switch holds only a default branch, so clicks routed to the adapter change nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * The height is converted from 1dp so the divider keeps the same physical thickness on every
	 * screen density.
	 */
	private View getCutLine(Context context) {
		View v = new View(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Helper.convertDipToPx(context, 1)));
		v.setBackgroundColor(Color.parseColor("#ebebeb"));
		return v;
	}

	/**
	 * Builds a 10dp divider in #cccccc, the same way getCutLine builds the 1dp one.
	 */
	private View getCutLine2(Context context) {
		View v = new View(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Helper.convertDipToPx(context, 10)));
		v.setBackgroundColor(Color.parseColor("#cccccc"));
		return v;
	}

}
