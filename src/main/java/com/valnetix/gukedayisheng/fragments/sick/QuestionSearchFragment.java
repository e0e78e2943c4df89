/*
 * Shows a paged list of questions filtered by a disease category, chosen from four tag buttons or
 * from a popup grid of all categories. One request loads the category list into list, puts a "全部"
 * entry with id 0 at its front, and sets view_id to the index of the current deaseId. Another
 * request loads questions for deaseId, passing pageIndex and a page-size argument of 10, into
 * questionList. Every category change follows the same steps: mark the chosen tag or entry, clear
 * questionList, reset pageIndex to 1 with istoTop true, then request. Pull-down repeats that reset
 * for the same category, while pull-up asks for the next page and appends it.
 */
package com.valnetix.gukedayisheng.fragments.sick;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.QuestionGridViewAdapter;
import com.valnetix.gukedayisheng.adapters.QuestionSearchAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.OneLevelDiseaseBean;
import com.valnetix.gukedayisheng.bean.QuestionListBean;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchItemFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSearchFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	public static final String TAG = QuestionSearchFragment.class
			.getSimpleName();

	/** 外层布局tag */
	private View viewTagBar = null;
	/** 标签外层布局合起的 */
	private View viewTagBarClosed;
	/** 全部标签 */
	private TextView mTxvTagAll;
	/** 标签2 */
	private TextView mTxvTagSecond;
	/** 标签3 */
	private TextView mTxvTagThird;
	/** 标签4 */
	private TextView mTxvTagFourth;
	/** 显示向下状态 */
	private ImageView mImvStatusDown;
	/** 上拉下拉刷新ListView */
	private PullToRefreshListView pullToRefreshListView = null;
	/** 内容listview */
	private ListView mListView = null;
	/** 内容adapter */
	private QuestionSearchAdapter mAdapter = null;
	/** 请求page */
	private int pageIndex = 1;
	/** 问题列表数据 */
	List<QuestionListBean> questionList = null;

	/** 疾病ID */
	private int deaseId = 0;
	/** 当前选中的标签位置 */
	private int view_id = 0;
	/** 默认下拉还是上拉,true 表示下拉 false表示上拉 */
	private boolean istoTop = true;
	/** 当前标签位置 */
	private int CurrentPosition = 0;

	/**
	 * Shared by both request handlers, which show it in onStart and dismiss it in onFinish;
	 * initDatas also shows it while the first two requests are pending.
	 */
	private Dialog loadingDialog;
	/**
	 * Built once, on the first call to showMoreSickView, and reused after that; it stays null
	 * until the more-tags button is tapped.
	 */
	private PopupWindow mPopWin = null;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {

		mRootView = inflater.inflate(R.layout.fragment_question_search,
				container, false);

		initCommonTitle("问题查询", false);

		viewTagBar = mRootView.findViewById(R.id.view_question_search_tag_bar);
		viewTagBarClosed = mRootView
				.findViewById(R.id.view_question_search_tag_bar_closed);
		/** 疾病标签处理 */
		mTxvTagAll = (TextView) mRootView
				.findViewById(R.id.txv_fragment_question_search_tag_all);
		mTxvTagSecond = (TextView) mRootView
				.findViewById(R.id.txv_fragment_question_search_tag_second);
		mTxvTagThird = (TextView) mRootView
				.findViewById(R.id.txv_fragment_question_search_tag_third);
		mTxvTagFourth = (TextView) mRootView
				.findViewById(R.id.txv_fragment_question_search_tag_fourth);
		mImvStatusDown = (ImageView) mRootView
				.findViewById(R.id.imv_fragment_question_search_status);
		mImvStatusDown.setOnClickListener(this);

		/** 内容处理 */
		pullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.refresh_fragment_question_search_content);
		// Both pull directions are enabled: pull-down reloads page 1 of the current category, and
		// pull-up asks for the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		// Item clicks are registered on the inner ListView, so the positions onItemClick receives
		// are the list's own positions, which onItemClick shifts by one.
		mListView.setOnItemClickListener(this);

		mTxvTagAll.setTag(1);
		mTxvTagAll.setOnClickListener(this);
		mTxvTagSecond.setTag(0);
		mTxvTagSecond.setOnClickListener(this);
		mTxvTagThird.setTag(0);
		mTxvTagThird.setOnClickListener(this);
		mTxvTagFourth.setTag(0);
		mTxvTagFourth.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

		// Created before any request is sent, because the handlers' onStart and onFinish use it
		// without a null check in onStart.
		loadingDialog = DialogUtil.loadingDialog(getActivity());

		questionList = new ArrayList<QuestionListBean>();
		mAdapter = new QuestionSearchAdapter(questionList, getActivity());
		pullToRefreshListView.setAdapter(mAdapter);

		// Sent with isfirst 0, so the popup does not open. When the callback runs, it matches the
		// loaded categories against deaseId as read from the arguments below.
		requestFirstRankSickDatas(0);
		loadingDialog.show();
		Bundle b = getArguments();
		if (b != null) {
			deaseId = b.getInt("id");
			// view_id takes the incoming id until the tag list arrives, which sets it to that id's
			// position. Positions outside 0 to 3 leave all four tags unhighlighted.
			view_id = deaseId;// 记录当前触发view
		}
		// Without arguments deaseId stays 0, the same id given to the synthesized "全部" category,
		// so the first load shows every category's questions.
		requestDatas(deaseId);
	}

	@Override
	protected void initCommonTitle(String title, boolean isFinish) {
		// Also shows the title's right icon, which opens SearchItemFragment with a "search" value
		// of "问题" and channel 2 in place of this fragment.
		super.initCommonTitle(title, isFinish);

		final ImageView imvRight = (ImageView) mRootView
				.findViewById(R.id.imv_common_title_right);
		imvRight.setVisibility(View.VISIBLE);
		imvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 切换到搜索 */
				SearchItemFragment searchFragment = new SearchItemFragment();
				Bundle b = new Bundle();
				b.putString("search", "问题");
				b.putInt("channel", 2);
				searchFragment.setArguments(b);
				Helper.changeFragment(getActivity(), R.id.fragment_blank,
						searchFragment, SearchItemFragment.TAG);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The four tag cases share one pattern: highlight the tapped tag, clear the shown
		// questions, take the category id from the matching entry in list, and request page 1 with
		// istoTop true so the response builds a new adapter.
		switch (v.getId()) {
		case R.id.txv_fragment_question_search_tag_all:

			mTxvTagAll.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			if (questionList != null) {
				questionList.clear();
			}
			mAdapter.notifyDataSetChanged();
			// "全部" needs no guard: it uses id 0 directly rather than reading list, so it works
			// even before the categories have loaded.
			view_id = 0;
			deaseId = 0;
			pageIndex = 1;
			istoTop = true;
			requestDatas(deaseId);
			break;
		case R.id.txv_fragment_question_search_tag_second:
			// Tag n reads entry n of list. Until the categories load, list is empty and this tag
			// ignores taps.
			if (list == null || list.size() <= 1) {
				break;
			}
			view_id = 1;
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			if (questionList != null) {
				questionList.clear();
			}
			mAdapter.notifyDataSetChanged();
			// Entry 0 is the synthesized "全部" item, so entry 1 is the first category the server
			// returned.
			deaseId = list.get(1).getId();
			pageIndex = 1;
			istoTop = true;
			requestDatas(deaseId);
			break;
		case R.id.txv_fragment_question_search_tag_third:
			if (list == null || list.size() <= 2) {
				break;
			}
			view_id = 2;
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			if (questionList != null) {
				questionList.clear();
			}
			mAdapter.notifyDataSetChanged();
			deaseId = list.get(2).getId();
			pageIndex = 1;
			istoTop = true;
			requestDatas(deaseId);
			break;
		case R.id.txv_fragment_question_search_tag_fourth:
			if (list == null || list.size() <= 3) {
				break;
			}
			view_id = 3;
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			if (questionList != null) {
				questionList.clear();
			}
			mAdapter.notifyDataSetChanged();
			deaseId = list.get(3).getId();
			pageIndex = 1;
			istoTop = true;
			requestDatas(deaseId);
			break;
		case R.id.imv_fragment_question_search_status:
			// With no categories loaded yet, they are fetched with isfirst 1, which makes the
			// callback open the popup itself once the list arrives.
			if (list == null || list.isEmpty()) {
				requestFirstRankSickDatas(1);
			} else {
				showMoreSickView();
			}
			break;
		case R.id.imv_fragment_question_search_popwin_status:
			if (mPopWin != null && mPopWin.isShowing()) {
				mPopWin.dismiss();
			}
			break;
		}
	}

	/** 第一层疾病标签 */
	List<OneLevelDiseaseBean> firstList = null;
	/**
	 * After a successful load, index 0 holds the "全部" entry with id 0 and the server's categories
	 * follow. Each load assigns a new list to this field rather than filling the old one.
	 */
	List<OneLevelDiseaseBean> list = new ArrayList<OneLevelDiseaseBean>();

	/** 显示更多的标签，及popuwindow */
	private void showMoreSickView() {
		// The grid adapter receives the list reference that exists when the popup is first built.
		if (mPopWin == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_fragment_question_search_popwin, null);
			ImageView imvClosed = (ImageView) contentView
					.findViewById(R.id.imv_fragment_question_search_popwin_status);
			imvClosed.setOnClickListener(this);
			GridView gridView = (GridView) contentView
					.findViewById(R.id.gdv_question_search_popwin);
			final QuestionGridViewAdapter gdvAdapter = new QuestionGridViewAdapter(
					list, getActivity());
			gridView.setAdapter(gdvAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Runs the same reset as a tag click, but the grid position can be any index.
					// For example, position 5 requests list.get(5)'s id and highlights none of the
					// four tags.
					if (questionList != null) {
						questionList.clear();
					}
					// view_id can be -1, when deaseId matched no category, so it is range-checked
					// before the old selection is unchecked.
					if (list != null && view_id >= 0 && view_id < list.size()) {
						list.get(view_id).setIscheck(false);
					}
					CurrentPosition = position;
					deaseId = list.get(position).getId();
					istoTop = true;// 切换到最新
					pageIndex = 1;
					questionList.clear();
					mAdapter.notifyDataSetChanged();
					requestDatas(deaseId);
					// The grid adapter's own selection state moves to the tapped cell before
					// view_id is updated to the same position.
					gdvAdapter.changeState(position);
					view_id = position;
					changeItem(position);
					if (mPopWin != null && mPopWin.isShowing()) {
						mPopWin.dismiss();
					}
				}
			});

			// The fourth argument makes the window focusable, and its width spans the screen.
			mPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.setOutsideTouchable(false);
		}
		// Brings the ischeck flags into line with view_id before the popup shows. Every branch
		// reads entries 0 to 3, so a non-empty list must hold at least four entries here. The
		// default branch, taken for -1 or any index above 3, clears only those four entries.
		switch (view_id) {
		case 0:
			if (list != null && !list.isEmpty()) {
				list.get(0).setIscheck(true);
				list.get(1).setIscheck(false);
				list.get(2).setIscheck(false);
				list.get(3).setIscheck(false);
			}
			break;
		case 1:
			if (list != null && !list.isEmpty()) {
				list.get(1).setIscheck(true);
				list.get(0).setIscheck(false);
				list.get(2).setIscheck(false);
				list.get(3).setIscheck(false);
			}
			break;
		case 2:
			if (list != null && !list.isEmpty()) {
				list.get(1).setIscheck(false);
				list.get(2).setIscheck(true);
				list.get(0).setIscheck(false);
				list.get(3).setIscheck(false);
			}
			break;
		case 3:
			if (list != null && !list.isEmpty()) {
				list.get(2).setIscheck(false);
				list.get(3).setIscheck(true);
				list.get(0).setIscheck(false);
				list.get(1).setIscheck(false);
			}
			break;
		default:
			if (list != null && !list.isEmpty()) {
				list.get(2).setIscheck(false);
				list.get(3).setIscheck(false);
				list.get(0).setIscheck(false);
				list.get(1).setIscheck(false);
			}
			break;
		}

		mAdapter.notifyDataSetChanged();
		// The vertical offset is negative, so the popup opens 40dp higher than the tag bar's
		// bottom edge and overlaps it.
		mPopWin.showAsDropDown(viewTagBar, 0, Helper.convertDipToPx(
				getActivity(), -40));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The view's position runs one ahead of the adapter's index, so position 1 asks the
		// adapter about its item 0.
		int type = mAdapter.getItemViewType(position - 1);
		if (type == 0) {
			DoctorMainFragment f = new DoctorMainFragment();
			Bundle b = new Bundle();
			// Row type 0 always opens the doctor page with a fixed id of 1, whatever row was
			// tapped.
			b.putInt("id", 1);
			f.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_blank, f,
					DoctorMainFragment.TAG);
		} else {
			SickInstroFragment f = new SickInstroFragment();
			Bundle b = new Bundle();
			// Passes the current category id, not a value taken from the tapped row.
			b.putInt("id", deaseId);
			f.setArguments(b);
			Helper.changeFragment(getActivity(), R.id.fragment_blank, f,
					SickInstroFragment.TAG);
		}
	}

	/** 请求疾病数据信息 */
	private void requestFirstRankSickDatas(final int isfirst) {
		// The isfirst argument is 1 only when the more-tags button triggered the load. In that
		// case the popup opens as soon as the list is ready.
		ApiService.getInstance();
		ApiService.service.GetOneLevelDiseaseClassList(HeaderUtil.getHeader(),
				new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						// A Status of 0 counts as success. Any other value only shows Meta's
						// Message and leaves list and the tags untouched.
						if (status == 0) {
							JSONObject object = response
									.getJSONObject("Response");
							Gson gson = new Gson();
							String OneDiseaseClassList = object
									.optString("OneDiseaseClassList");
							// A missing or empty OneDiseaseClassList also leaves the earlier list
							// and tag texts in place.
							if (!TextUtils.isEmpty(OneDiseaseClassList)) {
								Type typeOne = new TypeToken<List<OneLevelDiseaseBean>>() {
								}.getType();
								list = gson.fromJson(OneDiseaseClassList,
										typeOne);

								OneLevelDiseaseBean allOneBean = new OneLevelDiseaseBean();
								allOneBean.setId(0);
								allOneBean.setName("全部");
								// Putting "全部" first shifts every server category up by one. That
								// shift is why tag n and grid position n both read list.get(n).
								list.add(0, allOneBean);
								// Finds the first index whose id equals deaseId, starting from -1.
								// If deaseId is 0, "全部" matches at index 0. If deaseId equals the
								// id of the server's third category, the match is index 3 and the
								// fourth tag is highlighted. If it matches nothing, view_id
								// becomes -1 and no tag is highlighted.
								int position = -1;
								for (int i = 0; i < list.size(); i++) {
									list.get(i).setIscheck(false);
									if (position < 0 && list.get(i).getId() == deaseId) {
										position = i;
									}
								}
								view_id = position;
								// showMoreSickView first sets the flags from view_id; then entry 0
								// is forced to checked, so "全部" is also marked in the popup opened
								// this way.
								if (isfirst == 1) {
									showMoreSickView();
									if (list != null && !list.isEmpty()) {
										list.get(0).setIscheck(true);// 默认是全部
									}
								}
								// Fills the four tag texts before changeItem highlights one of
								// them, so the highlight lands on updated labels.
								initFourthItem();
								changeItem(view_id);
							}
						} else {
							ToastUtil.show(msg);
						}
					}

					@Override
					public void onStart() {
						loadingDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtil.show(responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFinish() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						super.onFinish();
					}
				});
	}

	/**
	 * The handler reads pageIndex and istoTop when the response arrives, so callers must set both
	 * before calling. The shown questions are appended to questionList rather than replacing it.
	 */
	private void requestDatas(int id) {
		ApiService.getInstance();
		ApiService.service.GetQuestionPageByDisClassId(HeaderUtil.getHeader(),
				pageIndex, 10, id, new ApiResponHandler() {
					String msg = "";
					// Holds the page this request asked for, so a later change to pageIndex by
					// another pull does not alter which page a failure refers to.
					int page = pageIndex;
					boolean loaded = false;

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONArray object = response
									.getJSONArray("Response");
							Gson gson = new Gson();
							// An empty array adds nothing, leaves loaded false, and reaches the
							// step-back check below.
							if (object != null && object.length() > 0) {
								Type typeOne = new TypeToken<List<QuestionListBean>>() {
								}.getType();
								List<QuestionListBean> list = gson.fromJson(
										object.toString(), typeOne);
								List<QuestionListBean> list1 = gson.fromJson(
										object.toString(), typeOne);
								if (list1 != null && !list1.isEmpty()) {
									// Items are appended even when istoTop is true. This is safe
									// because every caller that sets istoTop true clears
									// questionList first.
									questionList.addAll(list1);
									loaded = true;
									// 下拉时重建适配器，上拉时只刷新
									if (istoTop) {
										mAdapter = new QuestionSearchAdapter(
												questionList, getActivity());
										pullToRefreshListView
												.setAdapter(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}
								}
							}
						} else {
							ToastUtil.show(msg);
						}
						// Undoes the pull-up increment when page 2 or later brought nothing. For
						// example, pageIndex 3 with an empty reply goes back to 2, so the next
						// pull-up asks for 3 again. The pageIndex == page test skips this if a
						// newer pull has already moved pageIndex. It also stops a second step back
						// if both onData and onFailure run for one request.
						if (!loaded && page > 1 && pageIndex == page) {
							pageIndex--;
						}
					}

					@Override
					public void onStart() {
						loadingDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// msg holds the Meta message only if onData got far enough to read it;
						// otherwise it is still the empty string set at creation.
						ToastUtil.show(msg);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Uses the same step-back rule as onData, so a failed page-2-or-later
						// request is asked for again on the next pull-up.
						if (!loaded && page > 1 && pageIndex == page) {
							pageIndex--;
						}
					}

					@Override
					public void onFinish() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						super.onFinish();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		istoTop = true;
		// The pull indicator closes at once, without waiting for the response; the loading dialog
		// shows progress instead.
		pullToRefreshListView.onRefreshComplete();
		// Starting again at page 1 with a cleared list means the response replaces the shown
		// questions rather than adding to them.
		pageIndex = 1;
		if (questionList != null) {
			questionList.clear();
		}
		mAdapter.notifyDataSetChanged();
		requestDatas(deaseId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With istoTop false, the response adds rows through notifyDataSetChanged and keeps the
		// current adapter and scroll position.
		istoTop = false;
		pullToRefreshListView.onRefreshComplete();
		// Advances on every pull-up; a page that fails or returns no items is stepped back so the
		// next pull-up asks for it again.
		pageIndex++;
		requestDatas(deaseId);
	}

	/**
	 * tag填充文字内容
	 */
	private void initFourthItem() {
		// Reads entries 0 to 3, so a non-empty list must hold at least four entries. After a load,
		// the first tag always shows "全部".
		if (list != null && !list.isEmpty()) {
			mTxvTagAll.setText(list.get(0).getName());
			mTxvTagSecond.setText(list.get(1).getName());
			mTxvTagThird.setText(list.get(2).getName());
			mTxvTagFourth.setText(list.get(3).getName());
		}
	}

	/**
	 * Highlights the tag at the given index and dims the other three. Any position outside 0 to 3,
	 * including -1, dims all four.
	 */
	private void changeItem(int position) {
		switch (position) {
		case 0:
			mTxvTagAll.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			break;
		case 1:
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			break;
		case 2:
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			break;
		case 3:
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundResource(R.drawable.bg_question_search_choosed);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_choosed));
			break;
		default:
			mTxvTagAll.setBackgroundDrawable(null);
			mTxvTagAll.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagSecond.setBackgroundDrawable(null);
			mTxvTagSecond.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagThird.setBackgroundDrawable(null);
			mTxvTagThird.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			mTxvTagFourth.setBackgroundDrawable(null);
			mTxvTagFourth.setTextColor(getResources().getColor(
					R.color.sick_type_no_choosed));
			break;
		}
	}
}
