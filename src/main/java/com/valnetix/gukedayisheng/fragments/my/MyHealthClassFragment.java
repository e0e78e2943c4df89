/*
 * Shows the user's saved health-lecture videos in a two-column pull-to-refresh grid, fetched from
 * ApiService 20 at a time. initDatas builds the shared datas list and adapter and issues the first
 * request. Pull-down resets to page 1 and clears the list, and pull-up fetches the next page. Both
 * go through requestDatas, which appends parsed rows and advances pageIndex. Tapping an item opens
 * its detail fragment, or, if the item is no longer valid, offers to delete it through
 * deleteVideo. The edit and done buttons swap in a new adapter over the same list with its edit
 * flag on or off.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.MyHealthClassListAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MyHealthClassListBean;
import com.valnetix.gukedayisheng.fragments.healthclass.HealthClassDetailFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshGridView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康讲座
 */
public class MyHealthClassFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = MyHealthClassFragment.class.getSimpleName();
	private TextView mTv_title, tv_done;
	private ImageView iv_edite;
	private PullToRefreshGridView mHealthClassMoreGridView;
	private MyHealthClassListAdapter mAdapter = null;
	private List<MyHealthClassListBean> datas = null;
	/**
	 * Next page to request. It advances only after a page that returned rows has been appended.
	 */
	private int pageIndex = 1;// 全局数据，表示当前的页数
	private String videoCdName;
	Dialog dialog1;
	private LinearLayout mLlBlank;//显示没有内容提示layout
	/**
	 * Starts false, so the first refresh shows no success toast. It becomes true after the first
	 * refresh that succeeds or the first error status.
	 */
	boolean isFristState;//判断是不是第一次加载成功和失败的状态
	Dialog loadingDialog;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_my_health_class, container, false);
		ImageView iv_back = (ImageView) mRootView.findViewById(R.id.imv_health_class_more_back);
		mTv_title = (TextView) mRootView.findViewById(R.id.imv_health_class_more_title);
		iv_edite = (ImageView) mRootView.findViewById(R.id.imv_health_class_more_edite);
		tv_done = (TextView) mRootView.findViewById(R.id.tv_health_class_more_done);
		iv_back.setOnClickListener(this);
		iv_edite.setOnClickListener(this);
		tv_done.setOnClickListener(this);

		mHealthClassMoreGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.health_class_more_gridview);
		mHealthClassMoreGridView.getRefreshableView().setNumColumns(2);
		// BOTH enables pull-down and pull-up, which drive the two callbacks of the
		// OnRefreshListener2 set in initDatas.
		mHealthClassMoreGridView.setMode(PullToRefreshBase.Mode.BOTH);

		mLlBlank = (LinearLayout) mRootView.findViewById(R.id.ll_blank);
	}

	@Override
	protected void initDatas() {
		datas = new ArrayList<MyHealthClassListBean>();
		requestDatas(false);
		mAdapter = new MyHealthClassListAdapter(datas, mRootView.getContext(), false);
		mHealthClassMoreGridView.setAdapter(mAdapter);
		mHealthClassMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// An IsValid of 0 marks an entry that can only be deleted; any other value opens
				// the detail page.
				if (datas.get(position).getIsValid() == 0) {
					dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
					View view1 = DialogUtil.showDialog(getActivity(), R.layout.dialog_my_class_delete, dialog1);

					((TextView) view1.findViewById(R.id.tv_dialog_mes_title)).setText("该信息已失效，是否删除该条目？");
					// 取消
					view1.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					// 确定
					view1.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
							// The delete call sends the entry's own id, not its video id.
							deleteVideo(datas.get(position).getId(), position);
						}
					});

				} else {
					HealthClassDetailFragment f = new HealthClassDetailFragment();
					Bundle b = new Bundle();
					// When opening from this list, JOIN is set to 1 alongside the video id and
					// name.
					int video_id = datas.get(position).getVideoId();
					b.putInt("VIDEO_ID", video_id);
					b.putInt("JOIN", 1);
					b.putString("VIDEOCDNAME", datas.get(position).getVideoName());
					f.setArguments(b);
					Helper.changeFragment(getActivity(), R.id.fragment_blank, f, HealthClassDetailFragment.TAG);
				}
			}
		});
		// 给GridView添加提拉事件
		mHealthClassMoreGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 and clearing the list before the request makes the reply
				// replace the list. For example, after two loaded pages pageIndex is 3; it drops
				// to 1 here and becomes 2 once page 1 arrives.
				pageIndex = 1;
				if (datas != null) {
					datas.clear();
					mAdapter.notifyDataSetChanged();
				}
				requestDatas(false);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				requestDatas(true);
			}
		});
	}

	/**
	 * Each call creates a new loading dialog. It is dismissed either on the no-network path or at
	 * the start of the response handler, and the refresh indicator is closed the same way. ismore
	 * selects append-only paging with an end-of-data toast, as opposed to a refresh that can
	 * switch to the blank layout.
	 */
	private void requestDatas(final boolean ismore) {
		loadingDialog = DialogUtil.loadingDialog(getActivity());

		// 判断是否有网络
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			mHealthClassMoreGridView.onRefreshComplete();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {
			ApiService.getInstance();
			ApiService.service.getUserHealthVideoListById(HeaderUtil.getHeader(), pageIndex, 20, new ApiResponHandler() {

				@Override
				public void onData(JSONObject response) throws JSONException {
					mHealthClassMoreGridView.onRefreshComplete();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					// Meta.Status decides the outcome: 0 carries rows in Response, 100 means not
					// logged in, and any other value only shows Meta.Message.
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0) {
						JSONArray object = response.getJSONArray("Response");
						if (ismore) {
							// An empty page leaves pageIndex unchanged, so the next pull-up asks
							// for the same page again.
							if (object.length() == 0) {
								ToastUtil.show("没有更多数据了");
							} else {
								Type type = new TypeToken<List<MyHealthClassListBean>>() {
								}.getType();
								List<MyHealthClassListBean> list = new Gson().fromJson(object.toString(), type);
								if (list != null && !list.isEmpty()) {
									pageIndex++;
									datas.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// 获取数据成功
							Type type = new TypeToken<List<MyHealthClassListBean>>() {
							}.getType();
							List<MyHealthClassListBean> list = new Gson().fromJson(object.toString(), type);
							if (list != null && !list.isEmpty()) {
								pageIndex++;
								datas.addAll(list);
								mAdapter.notifyDataSetChanged();
							} else {
								// A refresh that returns no rows hides the grid and shows the
								// empty-state layout instead.
								mHealthClassMoreGridView.setVisibility(View.GONE);
								mLlBlank.setVisibility(View.VISIBLE);
							}
							if (isFristState) {
								ToastUtil.show("加载成功！");
							}
							isFristState = true;
						}
					} else if (status == 100) {
						ToastUtil.show(msg);
						// 未登录，去登录
						Intent intent2 = new Intent(getActivity(), LoginHomeActivity.class);
						intent2.putExtra("WHERE", "HEALTHCLASSDETAIL");
						startActivityForResult(intent2, 10);
						getActivity().finish();
					} else {
						// Once the first state is recorded, error statuses show a fixed
						// no-new-data toast. Before that, the server's message is shown once and
						// the state is set.
						if (isFristState) {
							ToastUtil.show("无最新数据！");
						} else {
							// 获取列表不成功
							isFristState = true;
							ToastUtil.show(msg);
						}
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_health_class_more_back:

			getActivity().finish();
			break;
		case R.id.imv_health_class_more_edite:

			iv_edite.setVisibility(View.GONE);
			tv_done.setVisibility(View.VISIBLE);
			// The edit adapter wraps the same datas list, so rows and later appends or deletions
			// stay in step across both modes.
			mAdapter = new MyHealthClassListAdapter(datas, mRootView.getContext(), true);
			mHealthClassMoreGridView.setAdapter(mAdapter);
			break;
		case R.id.tv_health_class_more_done:

			iv_edite.setVisibility(View.VISIBLE);
			tv_done.setVisibility(View.GONE);
			mAdapter = new MyHealthClassListAdapter(datas, mRootView.getContext(), false);
			mHealthClassMoreGridView.setAdapter(mAdapter);
			break;

		default:
			break;
		}
	}

	private void deleteVideo(int videoId, final int position) {
		// 判断是否有网络
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {
			ApiService.getInstance();
			final MyHealthClassListBean item = datas.get(position);
			ApiService.service.deleteUserHealthVideo(HeaderUtil.getHeader(), videoId, new ApiResponHandler() {

				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					// Both outcomes show the server's Message; only status 0 removes the row and
					// refreshes the grid.
					if (status == 0) {
						// Removes the clicked entry itself, so a list changed before this
						// response loses the right row.
						datas.remove(item);
						mAdapter.notifyDataSetChanged();
						ToastUtil.show(msg);
					} else {
						ToastUtil.show(msg);
					}
				}
			});
		}
	}

}
