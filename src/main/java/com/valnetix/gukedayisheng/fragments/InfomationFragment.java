/*
 * Shows a paged, pull-to-refresh list of news items, with an auto-scrolling banner in the list
 * header. initDatas adds the header and adapter and then loads page 1. Pulling down reloads page 1
 * and replaces the list; pulling up works out the next page from the item count and appends it.
 * Each successful response carries both the list items and the banner images, so every load also
 * rebuilds the banner. Tapping a list row or a banner of type "1" opens CommonBlankActivity,
 * storing an InfomationDetailFragment in CurrentUser and passing the item ID as the "ID" extra.
 */
package com.valnetix.gukedayisheng.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.adapters.InfomationListAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.AdFirstBean;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.InfomationBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.AdcolumnUtil;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.ImageUILUtils;
import com.valnetix.gukedayisheng.util.KeyboardUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.FixedAspectRatioFrameLayout;
import com.valnetix.gukedayisheng.view.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 * 
 */
public class InfomationFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = InfomationFragment.class.getSimpleName();

	private InfomationListAdapter mAdapter = null;

	/**
	 * 当前页
	 */
	private int pageIndex = 1;

	private List<AdFirstBean> mAdDataList = null;

	/**
	 * 获取的当前页面的资讯的list集合
	 */
	private List<InfomationBean> mInfomationList = new ArrayList<InfomationBean>();

	private PullToRefreshListView mInfomationListView;

	private ListView mListView = null;

	/**
	 * Number of items currently held; it drives the page arithmetic in onPullUpToRefresh.
	 */
	private int total = 0;

	/**
	 * Items per page for that arithmetic; requestDatas sends the literal 20, so the two values
	 * must agree.
	 */
	private int pageSize = 20;

	/**
	 * 广告的片图片集合
	 */
	private ArrayList<String> mImageUrl = null;

	private FixedAspectRatioFrameLayout adcolumnRoot;

	/**
	 * Rebuilt on each successful load; banner clicks index into it by position.
	 */
	private ArrayList<AdFirstBean> bannerAdsList = null;

	/**
	 * 判断数据加载完成
	*/
	boolean isFristState;

	/**
	 * Replaced at the start of each request and dismissed in every outcome, together with
	 * onRefreshComplete so the pull indicator stops.
	 */
	Dialog loadingDialog;
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_infomation, container,
				false);
		mInfomationListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.infomationListView);
		// BOTH enables pull-down (refresh) and pull-up (next page), which are routed to the
		// OnRefreshListener2 callbacks below.
		mInfomationListView.setMode(PullToRefreshBase.Mode.BOTH);
		mInfomationListView.setOnRefreshListener(this);
		mListView = mInfomationListView.getRefreshableView();
		mListView.setOnItemClickListener(this);

	}

	private View getHeadView() {
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.item_view_fragment_infomation_adview, mListView, false);
		adcolumnRoot = (FixedAspectRatioFrameLayout) headerView
				.findViewById(R.id.adview_fragment_infomation);
		return headerView;
	}

	@Override
	protected void initDatas() {
		// The header is added before setAdapter, and passing false as isSelectable keeps the
		// banner row from acting as a clickable item. Row positions in onItemClick count this
		// header.
		mListView.addHeaderView(getHeadView(), null, false);
		mAdapter = new InfomationListAdapter(mInfomationList);

		mListView.setAdapter(mAdapter);
		requestDatas(true);
	}

	private void requestDatas(final boolean isRefresh) {
		
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// Without a network the refresh indicator and the dialog are cleared and no request is
		// sent; pageIndex keeps the value the caller set.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			mInfomationListView.onRefreshComplete();
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
			return;
		}

		ApiService.getInstance();
		// pageIndex is the 1-based page to fetch.
		ApiService.service.getForInformationPage(
				HeaderUtil.getHeader(), pageIndex, 20,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {
						mInfomationListView.onRefreshComplete();
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						
						if (status == 0) {
							JSONObject object = response
									.getJSONObject("Response");
							
							object.optString("RoundInformationList");
							JSONArray jsonArray = object.optJSONArray("RoundInformationList");
							
							List<InfomationBean> list = new ArrayList<InfomationBean>();
							for(int i = 0 ; i < jsonArray.length() ;i++){
								InfomationBean snb = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), InfomationBean.class);
								list.add(snb);
							}

							// A refresh discards the loaded items before appending, while a page
							// load only appends; for example, 20 items plus a page of 20 gives
							// total 40.
							if (isRefresh) {
								mInfomationList.clear();
								total = 0;
							}
							if (list != null && list.size() > 0) {
								mInfomationList.addAll(list);
							}
							// total is recomputed from the list after each merge rather than
							// summed, so it matches the loaded item count.
							total = mInfomationList.size();
							
							// The banner is rebuilt from the same Response object on every
							// successful load, including page loads.
							initBannerAds(object);
							
							mAdapter.notifyDataSetChanged();
							
							isFristState = true;
							
						} else {
							ToastUtil.show(msg);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						mInfomationListView.onRefreshComplete();
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
					}
					
				});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 设置广告条数据
	 * 
	 * @param obj
	 */
	private void initBannerAds(JSONObject obj) throws JSONException {
		
		mImageUrl = new ArrayList<String>();
		bannerAdsList = new ArrayList<AdFirstBean>();
		
		// A missing RoundImageList leaves both lists empty, and autoPager is still called with the
		// empty list.
		JSONArray jsonArray = obj.optJSONArray("RoundImageList");
		
		if(jsonArray != null){
			
			for(int i = 0 ; i < jsonArray.length() ;i++){
				AdFirstBean adFirstBean = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), AdFirstBean.class);
				bannerAdsList.add(adFirstBean);
				mImageUrl.add(adFirstBean.getPhotoPath());
			}
		}
		
		
		
		AdcolumnUtil.autoPager(getActivity(),
				true, adcolumnRoot, bannerAdsList,
				new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void displayImage(String imageURL,
							ImageView imageView) {
						if (imageURL != null || !"".equals(imageURL)) {
							// Each banner is loaded through Universal Image Loader, which shows
							// pic_banner while loading, for an empty URI or on failure, caches in
							// memory and on disk, and stretches the image to the view.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.pic_banner)
									.showImageForEmptyUri(R.drawable.pic_banner)
									.showImageOnFail(R.drawable.pic_banner)
									.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
									.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
									.cacheOnDisc(true).build();
							ImageUILUtils.displayImageOptions(
									imageURL, imageView, options);
						}
					}

					@Override
					public void onImageClick(int position, View imageView) {
						if (KeyboardUtil.isFastDoubleClick()) {//判断是否是快速点击
							return;
						}
						// Positions beyond the current banner list are ignored.
						if (position < bannerAdsList.size()) {
							AdFirstBean data = bannerAdsList.get(position);
							data.getAdvId();
							String AdvCd = data.getAdvCd();
							data.getAdvName();
							int AdvId = data.getAdvId();
							// Only AdvCd "1" opens a detail page, with AdvId as the "ID" extra;
							// other codes do nothing.
							if (AdvCd.equals("1")) {// 跳转到资讯ID
								Intent itMessage = new Intent(
										mRootView.getContext(),
										CommonBlankActivity.class);
								FragmentBean fb = new FragmentBean(
										new InfomationDetailFragment(),
										InfomationDetailFragment.TAG);
								// The detail fragment is stored in the CurrentUser singleton
								// before the activity starts, alongside the ID extra that
								// InfomationDetailFragment reads in initDatas.
								CurrentUser.getInstance().setTempFragmentBean(
										fb);
								itMessage.putExtra("ID", AdvId);
								startActivity(itMessage);
							}
						}
						

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is ignored. Any other position p opens mInfomationList item p - 2 and passes
		// its Id as the "ID" extra; for example, position 3 opens index 1.
		if (position != 1) {
			Log.e("setOnItemClickListener", "position==" + position);
			Intent itMessage = new Intent(mRootView.getContext(),
					CommonBlankActivity.class);
			FragmentBean fb = new FragmentBean(new InfomationDetailFragment(),
					InfomationDetailFragment.TAG);
			CurrentUser.getInstance().setTempFragmentBean(fb);
			int info_id = mInfomationList.get(position - 2).getId();
			itMessage.putExtra("ID", info_id);
			startActivity(itMessage);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page 1 and replaces the list, because isRefresh is true.
		pageIndex = 1;
		requestDatas(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex becomes the number of pages loaded (total items), so a failed load is asked
		// again. Another page is requested only when the last one was full, e.g. total 40.
		pageIndex = (total + pageSize - 1) / pageSize;
		// With total 35, pageIndex becomes 2 and 35 < 40, so no more data is reported. With total
		// 0, pageIndex becomes 0, the check passes, and page 1 is appended.
		if (total < pageIndex * pageSize) {
			ToastUtil.show("没有更多数据");
			mInfomationListView.onRefreshComplete();
			return;
		}
		pageIndex++;
		requestDatas(false);
	}

}
