/*
 * Shows a doctor's user evaluations in a pull-to-refresh list that loads ten at a time. initViews
 * binds the adapter to EvaluateList, and initDatas reads the doctor id and loads page 1. A pull
 * down resets pageIndex and requests with isRefresh true, which clears the list once data arrives;
 * a pull up advances pageIndex only while total suggests more pages exist. requestDoctorComment
 * checks the network and shows a loading dialog, and its callback appends the parsed beans, adds
 * to total and notifies the adapter. When there is no network or the request fails, a load-more
 * rolls pageIndex back.
 */
package com.valnetix.gukedayisheng.fragments.doctors;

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
import com.valnetix.gukedayisheng.adapters.DoctorEvaluateAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.DoctorEvaluateBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorEvaluateFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	public static final String TAG = DoctorEvaluateFragment.class.getSimpleName();
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;
	private DoctorEvaluateAdapter mAdapter = null;
	/**
	 * The adapter is built on this same list object, so adding to it or clearing it and then
	 * calling notifyDataSetChanged is how rows change.
	 */
	private List<DoctorEvaluateBean> EvaluateList;
	private int doctorId;
	/**
	 * 1-based page number sent with each request; the page size is fixed at 10.
	 */
	private int pageIndex = 1;
	/**
	 * Evaluations received since the last refresh; it is compared with pageIndex * 10 to decide
	 * whether another page may exist.
	 */
	private int total = 0;
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.frament_doctor_evaluate, container, false);
		pullToRefreshListView = (PullToRefreshListView)mRootView.findViewById(R.id.doctor_evaluate_listview);
		// BOTH allows a pull down to reload and a pull up to fetch the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		EvaluateList = new ArrayList<DoctorEvaluateBean>();
		mAdapter = new DoctorEvaluateAdapter(EvaluateList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {
		Bundle b = getArguments();
		if(b!=null){
			doctorId = b.getInt("id");
			initCommonTitle("用户评价", false);
			// The first load uses isRefresh false with pageIndex 1, so it appends to the empty
			// list.
			requestDoctorComment(false,doctorId);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
	Dialog loadingDialog;
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Reset before the request so the first page comes back; the old rows stay visible until
		// the reply clears them.
		pageIndex = 1;
		requestDoctorComment(true,doctorId);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Example: page 1 returned 10 items, so total is 10 and 10 < 1 * 10 is false, and page 2
		// is requested. Had it returned 7, 7 < 10 stops here. onRefreshComplete is still needed to
		// end the pull-up indicator.
		if (total < pageIndex * 10) {
			ToastUtil.show("没有更多数据");
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		++pageIndex;
		requestDoctorComment(false,doctorId);
	}
	/**
	 * 获取医生的评价列表
	 * @param doctorId
	 */
	private void requestDoctorComment(final boolean isRefresh,int doctorId) {
		// Closes any earlier dialog before creating a new one, since both share this field.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
			pullToRefreshListView.onRefreshComplete();
			// Undoes the increment made in onPullUpToRefresh so the next pull up asks for the same
			// page again. A refresh or page 1 has nothing to undo.
			if (!isRefresh && pageIndex > 1) {
				--pageIndex;
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}

		ApiService.getInstance();
		ApiService.service.getDoctorCommentByPage(HeaderUtil.getHeader(),doctorId,pageIndex,10, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				// The indicator and dialog are closed before parsing, so they also close when the
				// status is non-zero.
				pullToRefreshListView.onRefreshComplete();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ResponseData result = ResponseData.parserResponse(response);
				if(result.status == 0 ){
					Gson gson = new Gson();
				
					
						// On status 0 the payload is cast as a JSON array.
						JSONArray object= (JSONArray) result.response;
						if (object.length()>0) {
							Type typeOne = new TypeToken<List<DoctorEvaluateBean>>() {}.getType();  
						
							List<DoctorEvaluateBean> list = gson.fromJson(object.toString(), typeOne);
							if (list != null && !list.isEmpty()) {
							
							
								// The list is cleared only when a refresh reply has items, so an
								// empty refresh keeps the old rows.
								if (isRefresh) {
									EvaluateList.clear();
									total = 0;
								}
								
								if (EvaluateList == null) {
									EvaluateList = new ArrayList<DoctorEvaluateBean>();
									EvaluateList.addAll(list);
								} else {
									EvaluateList.addAll(list);
								}
								// Two full pages give total 20, matching pageIndex 2 * 10.
								total = total + list.size();
								mAdapter.notifyDataSetChanged();
							

							}else{
								ToastUtil.show("没有更多数据");
							}
						}
						
				}else{
					ToastUtil.show(result.message);
				}
			

			}
			@Override
			public void onFailure (int statusCode, Header[] headers,
					String responseString,
					Throwable throwable){
				// After the base handling, the UI is reset and pageIndex rolled back, as on the
				// no-network path.
				super.onFailure(statusCode, headers, responseString, throwable);
				pullToRefreshListView.onRefreshComplete();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (!isRefresh && pageIndex > 1) {
					--pageIndex;
				}
			}


	});	}
	
	
	
	
}
