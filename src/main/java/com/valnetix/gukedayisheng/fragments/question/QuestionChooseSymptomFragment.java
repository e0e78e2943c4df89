/*
 * Shows the accompanying symptoms and likely diseases for one body part and a first symptom, and
 * lets the user narrow the disease list by picking more symptoms. initDatas reads the body and
 * symptom ids from the arguments and calls requestDatas0. That response fills two lists: symptom
 * chips, which initSymptomContentLayout wraps into rows, and disease rows with a percentage bar.
 * Each chip click toggles its id in the comma-separated symptomIds string, and the commit button
 * sends that string through requestDatas, which replaces the disease rows. All symptom rows are
 * kept in layoutList, but only the first two are attached until the more toggle adds or removes
 * the rest, using the shared counter i and the flag first.
 */
package com.valnetix.gukedayisheng.fragments.question;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.DiseaseInfoBean;
import com.valnetix.gukedayisheng.bean.SymptomBean;
import com.valnetix.gukedayisheng.bean.SymptomDetailBean;
import com.valnetix.gukedayisheng.fragments.search.SearchSickDetailFragment;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.Header;

/**
 * 伴随症状选择
 * 
 */
@SuppressLint("InflateParams")
public class QuestionChooseSymptomFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Simple class name, usable as a fragment tag.
	 */
	public final static String TAG = QuestionChooseSymptomFragment.class
			.getSimpleName();

	/**
	 * 伴随症状布局View
	 */
	private LinearLayout mLayoutSymptom, mLayoutMore;

	/**
	 * 疾病布局View
	 */
	private Button mBtnCommit;

	/**
	 * Container for disease rows; filled by requestDatas0 and emptied and refilled by
	 * requestDatas.
	 */
	private LinearLayout mLayoutSickList;

	/**
	 * 控件标题
	 */
	private String title = "伴随症状选择";

	/**
	 * 部位ID
	 */
	private int bodyId;

	/**
	 * 第一个症状ID
	 */
	private int firstSymptomId;

	/**
	 * 可选的症状ID，逗号分割
	 */
	private String symptomIds = "";

	/**
	 * 加载更多
	 */
	private ImageView mImv_more_back;

	/**
	 * Label of the expand toggle, switched between 加载更多 and 收起 in onClick.
	 */
	private TextView mTev_more_back;

	/**
	 * 症状数据集
	 */
	private List<SymptomBean> data = new ArrayList<SymptomBean>();

	/**
	 * 疾病数据集
	 */
	private List<DiseaseInfoBean> data1 = new ArrayList<DiseaseInfoBean>();

	/**
	 * 控制展开收回
	 */
	private List<LinearLayout> layoutList = null;

	/**
	 * Shared counter used as a row index by both onClick and initSymptomContentLayout, so each
	 * loop depends on its value on entry.
	 */
	int i = 0;

	/**
	 * True while collapsed, meaning only rows 0 and 1 of layoutList are attached to
	 * mLayoutSymptom.
	 */
	boolean first = true;

	/**
	 * Replaced on every request and dismissed on data, on failure, or when there is no network.
	 */
	Dialog loadingDialog;

	/**
	 * 初始化布局控件
	 */
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_question_choose_symptom,
				null, false);
		mBtnCommit = (Button) mRootView
				.findViewById(R.id.btn_fragment_question_choose_symptom_commit);
		// The commit button and the more row both route to this fragment's onClick switch.
		mBtnCommit.setOnClickListener(this);
		mLayoutSymptom = (LinearLayout) mRootView
				.findViewById(R.id.linear_fragment_question_choose_symptom_list);
		mLayoutMore = (LinearLayout) mRootView
				.findViewById(R.id.linear_fragment_question_choose_symptom_list_more);
		mLayoutMore.setOnClickListener(this);
		mLayoutSickList = (LinearLayout) mRootView
				.findViewById(R.id.linear_fragment_question_choose_symptom_sick_list);
		mImv_more_back = (ImageView) mRootView
				.findViewById(R.id.imv_disease_more_back);
		mTev_more_back = (TextView) mRootView
				.findViewById(R.id.tev_disease_more_back);

	}

	/**
	 * 初始化控件数据
	 */
	@Override
	protected void initDatas() {

		Bundle bundle = getArguments();
		// When arguments exist, all three values come from them; a missing key gives null for
		// title and 0 for the ints.
		if (bundle != null) {
			title = bundle.getString("title");
			bodyId = bundle.getInt("bodyId");
			firstSymptomId = bundle.getInt("symptomId");
		}
		initCommonTitle(title, false);

		// Must exist before requestDatas0, because getItemLayoutSymptom and
		// initSymptomContentLayout read it.
		layoutList = new ArrayList<LinearLayout>();
		requestDatas0();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_question_choose_symptom_commit:// 提交选择
			requestDatas();
			break;
		case R.id.linear_fragment_question_choose_symptom_list_more:// 列表展开、收回
			// Resets the counter so the loops below see each row's position, starting from 0.
			i = 0;
			if (!first) {

				first = true;

				mImv_more_back
						.setImageResource(R.drawable.disease_detailed_more_icon);
				mTev_more_back.setText("加载更多");

				// Rows at index 2 and above are detached; the first two stay on screen.
				for (LinearLayout layout : layoutList) {

					if (i > 1) {
						mLayoutSymptom.removeView(layout);
					}
					i++;
				}

			} else {
				first = false;
				mImv_more_back
						.setImageResource(R.drawable.disease_detailed_back_icon);
				mTev_more_back.setText("收起");

				// Rows from index 2 on are appended after the two already attached, which keeps
				// their original order.
				for (LinearLayout layout : layoutList) {

					if (i > 1) {
						mLayoutSymptom.addView(layout);
					}
					i++;
				}

			}
			break;
		}
	}

	/**
	 * 初始化症状选择
	 */
	private void initSymptomContentLayout(List<SymptomBean> list) {

		if (layoutList != null) {
			layoutList.clear();
		}
		// Running width of the current row, counted in characters plus 3 per gap between chips.
		int length = 0;
		for (int m = 0; m < list.size(); m++) {

			SymptomBean bean = list.get(m);
			if (bean == null) {
				continue;
			}

			if (TextUtils.isEmpty(bean.getSympTypeName())) {
				continue;
			}

			int letter = bean.getSympTypeName().length();

			// Rows wrap at 17 characters. Example with names of length 4, 5, 6: the first starts a
			// row (length 4); 4+5=9 fits, so length becomes 4+3+5=12; 12+6=18 exceeds 17, so a new
			// row starts with length 6.
			if (m == 0) {
				length = letter;
				// Type 0 means first in its row, so no left margin; type 1 chips get a 13dp
				// margin.
				getItemLayoutSymptom(true).addView(getSymptomItem(bean, 0, false));
			} else if (length + letter > 17) {
				getItemLayoutSymptom(true).addView(getSymptomItem(bean, 0, false));
				length = letter;
			} else {
                getItemLayoutSymptom(false).addView(getSymptomItem(bean, 1, false));
                length = length + 3 + letter;
			}
		}
		// 只有两行数据,隐藏显示更多层
		if (layoutList.size() <= 2) {
			// With at most two rows, everything is already attached below, so the toggle is
			// hidden.
			mLayoutMore.setVisibility(View.GONE);
		}
		// Attaches rows while counting with i, stopping after the row where i is 1, so from i=0
		// only rows 0 and 1 are added and i is left at 1.
		for (LinearLayout layout : layoutList) {
			mLayoutSymptom.addView(layout);

			if (i == 1) {
				break;
			}
			i++;
		}

	}
	
	/**
	 * Builds one chip whose selection state is held as a Boolean view tag. When isChoosed is true,
	 * symptomIds is set to this id alone. The click listener keeps the chip's look and its
	 * presence in symptomIds in step.
	 */
	@SuppressLint("ResourceAsColor")
	private View getSymptomItem(final SymptomBean bean,int type,boolean isChoosed){
		TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.view_item_choose_symptom_list_content, null,
				false);
		
		if(isChoosed){
			v.setTextColor(getResources().getColor(R.color.choose_symptom_item_choosed));
			v.setBackgroundResource(R.drawable.shape_choose_symptom_item_choosed);
			symptomIds = String.valueOf(bean.getId());
		}else{
			v.setTextColor(getResources().getColor(R.color.choose_symptom_item_idle));
			v.setBackgroundResource(R.drawable.shape_choose_symptom_item_idle);
		}
		v.setTag(isChoosed);
		v.setText(bean.getSympTypeName());
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean tag=(Boolean)v.getTag();
				if(tag){
					((TextView)v).setTextColor(getResources().getColor(R.color.choose_symptom_item_idle));
					v.setBackgroundResource(R.drawable.shape_choose_symptom_item_idle);
					// Deselecting with several ids: wrapping in commas lets a whole id match. For
					// example, removing 12 from "3,12,5" turns ",3,12,5," into ",3,5,", which
					// becomes "3,5".
					if(!TextUtils.isEmpty(symptomIds) && symptomIds.contains(",")){
						// 按完整ID移除，首个ID也能被移除
						String ids = ("," + symptomIds + ",").replace("," + bean.getId() + ",", ",");
						// Trims the wrapping commas; Math.max keeps the end index no lower than
						// the start, so a result of "," yields "" instead of throwing.
						symptomIds = ids.substring(1, Math.max(1, ids.length() - 1));
					}else{
						// Without a comma, the string holds at most this chip's id, so clearing it
						// removes the only selection.
						symptomIds="";
					}
				}else{
					((TextView)v).setTextColor(getResources().getColor(R.color.choose_symptom_item_choosed));
					v.setBackgroundResource(R.drawable.shape_choose_symptom_item_choosed);
					// Appends the id. When the string was empty this gives ",7", and the check
					// below strips the leading comma.
					symptomIds=symptomIds+","+String.valueOf(bean.getId());
				}
				if(symptomIds.startsWith(",")){
					symptomIds=symptomIds.substring(1,symptomIds.length());
				}
				// Flipped last, so the next click takes the opposite branch.
				v.setTag(!tag);			
			}
		});
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if(type!=0){
			params.leftMargin = Helper.convertDipToPx(getActivity(), 13);
		}
		v.setLayoutParams(params);
		return v;
	}

	/**
	 * 
	 * 获取每一行的布局
	 */
	private LinearLayout getItemLayoutSymptom(boolean newRow) {
		LinearLayout layout =null;

		// A new row is also created when no row exists yet, even if newRow is false.
		if (layoutList.size() == 0 || newRow) {
			// New rows get a 13dp bottom margin and are only recorded in layoutList; attaching
			// them to the screen is left to initSymptomContentLayout and onClick.
			layout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = Helper.convertDipToPx(getActivity(), 13);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setLayoutParams(params);
			layoutList.add(layout);
		}else{
			// Otherwise chips keep going into the most recent row.
			layout = layoutList.get(layoutList.size()-1);
			}
		
		return layout;
	}

	/**
	 * 获取疾病相关布局
	 */
	private View getSickListItemView(final DiseaseInfoBean bean) {

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_item_choose_symptom_sick_list_content, null,
				false);
		TextView txvName = (TextView) v
				.findViewById(R.id.txv_sick_list_content_name);
		ProgressBar pb = (ProgressBar) v
				.findViewById(R.id.progressbar_sick_list_content);
		TextView txvDesc = (TextView) v
				.findViewById(R.id.txv_sick_list_content_desc);
		if (bean != null) {

			txvName.setText(bean.getDissName());
			// The share is taken as a fraction and truncated, so 0.456 becomes 45 and shows as
			// "45%患者和您拥有相同症状".
			int progress = (int) (bean.getDissPer() * 100);
			txvDesc.setText(progress + "%" + "患者和您拥有相同症状");
			pb.setProgress(progress);

		}
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchSickDetailFragment childFragment = new SearchSickDetailFragment();
				// Without a bean, the detail fragment is opened with no arguments.
				if (bean != null) {

					Bundle bundle = new Bundle();
					bundle.putInt("id", bean.getId());
					childFragment.setArguments(bundle);
				}
				// Shows the disease detail in the fragment_blank container under the detail
				// fragment's TAG.
				Helper.changeFragment(getActivity(), R.id.fragment_blank,
						childFragment, SearchSickDetailFragment.TAG);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		return v;
	}

	/**
	 * 请求症状及疾病相关参数
	 */
	private void requestDatas0() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// Offline, the dialog is dismissed right away and the request is not sent.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
			return;
		}

		ApiService.getInstance().service
				.getDiseaseReportByBodyAndSymptomId0(HeaderUtil.getHeader(),
						bodyId, firstSymptomId, new ApiResponHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}


							@Override
							public void onData(JSONObject response)
									throws JSONException {

								// Dismissed before parsing, so the dialog closes whatever status
								// comes back.
								loadingDialog.dismiss();

								ResponseData result = ResponseData
										.parserResponse(response);
								if (result.status == 0) {

									Type type = new TypeToken<SymptomDetailBean>() {
									}.getType();
									SymptomDetailBean bean = new Gson()
											.fromJson(result.response
													.toString(), type);

									// If either list is missing, the commit button is disabled and
									// the toggle hidden, leaving nothing to refine.
									if (bean == null || bean.getList1() == null || bean.getList2() == null) {
										mBtnCommit.setEnabled(false);
										mLayoutMore.setVisibility(View.GONE);
										return;
									}

									// data starts empty and is filled only here, so the chip
									// layout is built from this response alone.
									data.addAll(bean.getList1());
									initSymptomContentLayout(data);
									data1.addAll(bean.getList2());

									for (int m = 0; m < data1.size(); m++) {
										mLayoutSickList
												.addView(getSickListItemView(data1
														.get(m)));
									}

								} else {
									// A non-zero status shows the server's message and leaves the
									// views unchanged.
									ToastUtil.show(result.message);
								}
							}
						});
	}

	/**
	 * 请求症状及疾病相关参数
	 */
	private void requestDatas() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
			return;
		}

		// Sends the current selection as the comma-separated string, which is empty when no chip
		// is chosen.
		ApiService.getInstance().service
				.getDiseaseReportByBodyAndSymptomId(HeaderUtil.getHeader(),
						bodyId, firstSymptomId, symptomIds,
						new ApiResponHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}


							@Override
							public void onData(JSONObject response)
									throws JSONException {

								loadingDialog.dismiss();

								ResponseData result = ResponseData
										.parserResponse(response);
								if (result.status == 0) {

									// data1 is cleared before the response is checked.
									data1.clear();

									Type type = new TypeToken<SymptomDetailBean>() {
									}.getType();
									SymptomDetailBean bean = new Gson()
											.fromJson(result.response
													.toString(), type);

									if (bean == null
											|| bean.getList1() == null
											|| bean.getList2() == null) {
										return;
									}
									// The old disease rows are removed only once both lists are
									// present; otherwise the method returns and the earlier rows
									// stay shown.
									mLayoutSickList.removeAllViews();

									data1.addAll(bean.getList2());

									for (int m = 0; m < data1.size(); m++) {
										mLayoutSickList
												.addView(getSickListItemView(data1
														.get(m)));
									}

								} else {
									ToastUtil.show(result.message);
								}
							}
						});
	}
}
