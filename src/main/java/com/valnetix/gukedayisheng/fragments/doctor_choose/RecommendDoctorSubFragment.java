/*
 * Shows a paged list of recommended doctors pulled from ApiService, with pull-down to reload page
 * 1 and pull-up to fetch the next page. initDatas binds the adapter to the datas list and requests
 * the first page; requestData appends or replaces rows and keeps total in step, while the pull
 * handlers move pageIndex. A row click opens that doctor's main page with its id.
 */
package com.valnetix.gukedayisheng.fragments.doctor_choose;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.RecommendDoctorAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.RecommendDoctorBean;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendDoctorSubFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = RecommendDoctorSubFragment.class.getSimpleName();

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;
	private RecommendDoctorAdapter mAdapter = null;

	/**
	 * Owned by mAdapter as its backing list, so it is cleared and filled in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<RecommendDoctorBean> datas = null;

	/**
	 * One-based page number sent to the server; it is raised before a load-more request and
	 * lowered again if that request cannot run or fails.
	 */
	private int pageIndex = 1;
	/**
	 * Count of rows loaded since the last refresh, used to judge whether another page may exist.
	 */
	private int total = 0;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.sub_fragment_recommend_doc, container, false);
		pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_recommend_doctor);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initDatas() {
		datas = new ArrayList<RecommendDoctorBean>();
		mAdapter = new RecommendDoctorAdapter(datas);
		mListView.setAdapter(mAdapter);
		requestData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoctorMainFragment f = new DoctorMainFragment();
		Bundle b = new Bundle();
		// List positions run one ahead of datas, so the row at position 1 maps to datas index 0.
		b.putInt("id", datas.get(position - 1).getId());
		f.setArguments(b);
		Helper.changeFragment(getActivity(), R.id.fragment_blank, f, DoctorMainFragment.TAG);

	}

	Dialog loadingDialog;

	private void requestData(final boolean isRefresh) {
		// A new dialog is created on every request and stored in the field, so the callbacks
		// dismiss the most recent one.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			pullToRefreshListView.onRefreshComplete();
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// Undoes the pageIndex increment from onPullUpToRefresh so the same page is asked for
			// on the next pull-up.
			if (!isRefresh) {
				pageIndex--;
			}
			return;
		}
		ApiService.getInstance();
		ApiService.service.getDoctorListByRecommend(HeaderUtil.getHeader(), pageIndex, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				pullToRefreshListView.onRefreshComplete();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ResponseData result = ResponseData.parserResponse(response);
				if (result.status == 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<RecommendDoctorBean>>() {
					}.getType();
					if (result.response instanceof JSONArray) {
						JSONArray object = (JSONArray) result.response;
						List<RecommendDoctorBean> list = gson.fromJson(object.toString(), type);
						// The old rows are dropped only once a successful array response has
						// arrived, so a failed refresh keeps the previous list on screen.
						if (isRefresh) {
							datas.clear();
							total = 0;
						}
						if (list != null && list.size() > 0) {
							datas.addAll(list);
							total += list.size();
						}
					}
					// Runs even when the response is not an array, in which case the list is left
					// as it was.
					mAdapter.notifyDataSetChanged();
				} else {
					// A non-zero status keeps pageIndex at the requested page, unlike onFailure,
					// which rolls it back.
					ToastUtil.show(result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pullToRefreshListView.onRefreshComplete();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Only a load-more request rolls back pageIndex; a refresh already sits at page 1.
				if (!isRefresh) {
					pageIndex--;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		requestData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pages are taken as 20 rows, so a full set of pages means more may follow: with pageIndex
		// 1 and total 20 page 2 is requested, and if it brings 7 rows total becomes 27, which is
		// below 40, so the next pull-up shows the no-more-data toast.
		if (total < pageIndex * 20) {
			ToastUtil.show("没有更多数据");
			pullToRefreshListView.onRefreshComplete();
		} else {
			pageIndex++;
			requestData(false);
		}
	}
}
