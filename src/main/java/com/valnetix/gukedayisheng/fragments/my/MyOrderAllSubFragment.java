/*
 * Lists the user's orders in a pull-to-refresh list that pages in both directions. initDatas
 * creates the list and the adapter that share it, then requests page 1. Pulling down resets to
 * page 1 and empties the list. Pulling up moves to the next page. requestData fetches the current
 * pageIndex and appends the parsed MyOrderBean items. Every failed or rejected request moves
 * pageIndex back one step, so the next pull up asks for the same page again. The blank view
 * replaces the list only when the very first successful load comes back empty.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.MyOrderAllAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MyOrderBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase.Mode;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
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

/**
 * 
 * <p>
 * 类名称：MyOrderAllSubFragment
 * </p>
 * <p>
 * 类描述：我的订单-全部订单列表
 * </p>
 * 
 */
public class MyOrderAllSubFragment extends BaseFragment implements OnItemClickListener, OnRefreshListener2<ListView>{
	public static final String TAG = MyOrderAllSubFragment.class
			.getSimpleName();
	
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;
	private MyOrderAllAdapter mAdapter = null;
	private List<MyOrderBean> datas = null;
	/**
	 * One-based page number. It is raised before a pull-up request and lowered again when that
	 * request fails, but it never goes below 1.
	 */
	private int pageIndex = 1;
	private int total = 0;
	/**
	 * Stays true until the first status-0 response. Pull-down does not reset it, so an empty
	 * result on a later refresh leaves an empty list on screen rather than the blank view.
	 */
	private boolean firstLoad = true;
	Dialog loadingDialog;
	private LinearLayout mLlBlank;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(
				R.layout.sub_fragment_recommend_doctor, container, false);
		pullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.lsv_fragment_recommend_doctor);
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mLlBlank=(LinearLayout) mRootView.findViewById(R.id.ll_blank);
		ImageView mIvBlankPic=(ImageView) mRootView.findViewById(R.id.iv_blank_pic);
		TextView mTvBlankText=(TextView) mRootView.findViewById(R.id.tv_blank_text);
		mIvBlankPic.setImageResource(R.drawable.my_order_none_icon);
		mTvBlankText.setText("没有您的订单消息哦~");
	}

	@Override
	protected void initDatas() {
		datas = new ArrayList<MyOrderBean>();
		// The adapter holds the same datas list, so adding to or clearing datas followed by
		// notifyDataSetChanged is what updates the screen.
		mAdapter = new MyOrderAllAdapter(datas, getActivity(),0);
		mListView.setAdapter(mAdapter);
		requestData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/**
	 * <p>
	 * 函数名称：requestData
	 * </p>
	 * <p>
	 * 函数作用：请求当前页的订单列表
	 * </p>
	 */
	private void requestData(final boolean isRefresh) {
		// A loading dialog is created on every request, even when there is no network, and each
		// path below dismisses it.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			pullToRefreshListView.onRefreshComplete();
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			// Example: a pull up from page 1 sets pageIndex to 2; with no network it falls back to
			// 1.
			if (pageIndex > 1) pageIndex -= 1;
		} else {
			ApiService.getInstance();
			ApiService.service.getUserOrderListById(HeaderUtil.getHeader(),
					pageIndex, 0, new ApiResponHandler() {

						@Override
						public void onData(JSONObject response)
								throws JSONException {
							// The refresh indicator and the loading dialog are ended before
							// parsing, so they close even if parsing throws JSONException.
							pullToRefreshListView.onRefreshComplete();
							if(loadingDialog!=null){
								loadingDialog.dismiss();
							}
							ResponseData result = ResponseData
									.parserResponse(response);
							if (result.status == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<List<MyOrderBean>>() {
								}.getType();
								// A response that is not a JSONArray adds nothing, but it still
								// clears firstLoad and notifies the adapter.
								if(result.response instanceof JSONArray){
									JSONArray object = (JSONArray) result.response;
									List<MyOrderBean> list = gson.fromJson(object.toString(), type);
									// An empty later page adds nothing and shows no message, and
									// pageIndex stays on that page.
									if(list != null && list.size() > 0){
										datas.addAll(list);
									}else if (firstLoad) {
										pullToRefreshListView.setVisibility(View.GONE);
										mLlBlank.setVisibility(View.VISIBLE);
									}
								}
								firstLoad = false;
								mAdapter.notifyDataSetChanged();
							} else if (result.status == 100) {
								Intent intent = new Intent();
							    intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							    getActivity().sendBroadcast(intent);
							    getActivity().finish();//结束当前界面；
							}else {
								ToastUtil.show(result.message);
								// The server's message is shown, and the page is rolled back so
								// the next pull up retries it.
								if (pageIndex > 1) pageIndex -= 1;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							if (pageIndex > 1) pageIndex -= 1;
							pullToRefreshListView.onRefreshComplete();
							if(loadingDialog!=null){
								loadingDialog.dismiss();
							}
						}
					});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		// The list is cleared before the reload answers, and the adapter is told at once.
		datas.clear();
		mAdapter.notifyDataSetChanged();
		requestData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull up from page 3 requests page 4, and requestData undoes the step if that request
		// fails.
		pageIndex += 1;
		requestData(true);
	}
}
