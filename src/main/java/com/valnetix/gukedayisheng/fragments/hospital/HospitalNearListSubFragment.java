/*
 * Lists nearby hospitals page by page. initDatas starts location updates, and the first non-null
 * fix fills locData, calls requestData and then passes locData to the application. Each request
 * sends pageIndex, the fixed INSTID and the coordinates; a Status 0 response is parsed with Gson
 * and appended to datas behind the adapter. Pull-down resets to page 1 and clears the list,
 * pull-up moves to the next page, and neither sends anything until a fix exists. isFristState is
 * set by the first response rather than by pulls, which decides which toast later responses show.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankSearchActivity;
import com.valnetix.gukedayisheng.adapters.HospitalFamousAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.HospitalFamousListBean;
import com.valnetix.gukedayisheng.bean.MyLocation;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.BaiduLocationHelper;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近医院Fragment
 */
public class HospitalNearListSubFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	public static final String TAG = HospitalNearListSubFragment.class.getSimpleName();
	// 下拉刷新容器
	private PullToRefreshListView pullToRefreshListView = null;

	private ListView mListView = null;

	private RelativeLayout mSearch;

	private HospitalFamousAdapter mAdapter = null;

	/**
	 * The same instance is given to the adapter in initDatas, so it is only changed in place
	 * (appended by responses, cleared by pull-down) and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<HospitalFamousListBean> datas = null;

	/**
	 * Page number sent with each request, starting at 1.
	 */
	private int pageIndex = 1;
	// 用户定位数据
	private BDLocation mLocation;
	// 百度地图辅助类实例
	private BaiduLocationHelper baidu;
	// 自定义经纬度实体对象
	private MyLocation locData = new MyLocation();

	/**
	 * Set by the first non-null fix so that only that fix triggers a request; later fixes just
	 * update locData.
	 */
	boolean isFrist;
	/**
	 * Created anew each time initBaiduMap runs and dismissed on a location error, when there is no
	 * network, or when a response arrives.
	 */
	Dialog loadingDialog;
	//全局的app
	private GkApplication app;
	//请求附近医院列表时传的INSTID参数
	private int INSTID = 1;
	
	/**
	 * Set true at the end of the first response, whatever its Status: that first response shows no
	 * success toast and shows the server Message on failure, and every later one shows a fixed
	 * toast.
	 */
	boolean isFristState;
	
	/**
	 * Uses the same layout and view ids as the famous-hospital list; initDatas needs mListView, so
	 * this runs first.
	 */
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.sub_fragment_hospital_famous, container, false);
		//查找控件
		pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_hospital_famous);
		mSearch = (RelativeLayout)mRootView.findViewById(R.id.layout_hospital_famous_search);
		//设置可以上拉和下拉
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		//设置刷新的监听事件
		pullToRefreshListView.setOnRefreshListener(this);
		//获得listView控件
		mListView = pullToRefreshListView.getRefreshableView();
		//注册item条目的监听事件
		mListView.setOnItemClickListener(this);
		// Clicks on the search bar are handled in onClick.
		mSearch.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		//获取全局的app对象
		app = (GkApplication) getActivity().getApplication();
		//数据列表实例化
		datas = new ArrayList<HospitalFamousListBean>();
		//列表适配器实例化
		mAdapter = new HospitalFamousAdapter(datas);
		//给列表对象设置适配器
		mListView.setAdapter(mAdapter);
		//初始化百度地图
		initBaiduMap();
	}

	/**
	 * @Description 初始化百度地图
	 */
	private void initBaiduMap() {
		//实例化进度提示框
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		//实例化百度辅助类
		baidu = new BaiduLocationHelper(getActivity());
		//注册位置改变的监听事件
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			
			// Runs on every location update. Each non-null fix updates the coordinates; the first
			// one also requests the current page with INSTID, appending the results to datas.
			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				// Stored even when null, so a null fix makes later pulls skip the request until a
				// non-null fix arrives.
				mLocation = location;
				if(location != null){
					//设置定位时间
					baidu.setTime(5000);
					//设置定位的纬度
					locData.setLatitude(latitude);
					//设置定位的经度
					locData.setLontitude(lontitude);
					//第一次定位
					if(!isFrist){
						//状态改变表示已经定位过了
						isFrist = true;
						//请求获取网络数据
						requestData();
						//定位数据赋值给全局的app对象
						app.setLocation(locData);
					}
				}
			}
			
			// Nothing is requested here; the first request still waits for a non-null fix in
			// onChange.
			@Override
			public void onError() {
				//设置进度条消失
				if(loadingDialog != null)
					loadingDialog.dismiss();
				ToastUtil.show("未获取到定位信息！");
			}
		});
		//开启定位
		baidu.start();
	}
	
	//列表被点击的事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//获取需要切换的Fragment
		HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
		//利用bundle传递数据
		Bundle b = new Bundle();
		//把Fragment需要的ID值存放进去
		b.putInt("id", datas.get(position - 1).getId());
		//把数据的距离传递进去
		b.putDouble("Distance", datas.get(position - 1).getDistance());
		//数据传递进去来自哪一个页面的数据
		b.putString("where", "HNEARLIST");
		//保存数据
		f.setArguments(b);
		//切换到新的Fragment
		Helper.changeFragment(getActivity(), R.id.fragment_blank, f , HospitalRehabilitationDetailFragment.TAG);
	}
	
	/**
	 * @Description 获取网络数据
	 */
	private void requestData() {
		//判断是否有网络
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			//设置上拉下拉刷新完成
			pullToRefreshListView.onRefreshComplete();
			//设置进度条图标消失
			if(loadingDialog != null)
				loadingDialog.dismiss();
			//弹出吐丝
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		}else{
			//实例化网络API接口
			ApiService.getInstance();
			//请求网络数据
			ApiService.service.getNearbyHospitalList(HeaderUtil.getHeader(), pageIndex, INSTID , locData.getLatitude(), locData.getLontitude(), new ApiResponHandler() {
				
				// The refresh header and dialog are closed before parsing, so both close even if
				// reading the JSON throws.
				@Override
				public void onData(JSONObject response) throws JSONException {
					//设置上拉下拉刷新完成
					pullToRefreshListView.onRefreshComplete();
					//设置进度条消失
					if(loadingDialog != null)
						loadingDialog.dismiss();
					// Status 0 means success, and only then is Response read; Message is shown
					// only when the first response fails.
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if(status == 0){
						JSONArray object = response.getJSONArray("Response");
						// Logs the raw array before Gson maps each element to a
						// HospitalFamousListBean.
						LogUtil.i("附近医院数据列表:" + object.toString());
			            Gson gson = new Gson();  
		                Type type = new TypeToken<List<HospitalFamousListBean>>() {  
		                }.getType();  
		                List<HospitalFamousListBean> list = gson.fromJson(object.toString(), type);  
		                //判断返回的数据是否为空
		                if(list != null && !list.isEmpty()){
		                	//把返回的数据添加进集合当中
		                	datas.addAll(list);
		                	//设置适配器刷新数据
			            	mAdapter.notifyDataSetChanged();
		                }
		                //判断是否已经加载过
		                if (isFristState) {
							// Shown for every successful response after the first, even when the
							// page was empty.
							ToastUtil.show("加载成功！");
			            }
		                //当前状态改变为true , 表示已经加载过
		                isFristState = true;
					}else{
						//判断是否已经加载过
						if (isFristState) {
							// After the first response, any non-zero Status is reported as no
							// newer data rather than the server's Message.
							ToastUtil.show("无最新数据！");
			            }else{
			            	//加载过之后当前状态为true
			            	isFristState = true;
			            	//弹出吐丝
							ToastUtil.show(msg);
			            }
					}
				}
			});
		}
	}
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//把页码数变回第一页
		pageIndex = 1;
		// Example: after two pull-ups pageIndex is 3; pull-down sets it back to 1 and empties
		// datas, so the reply replaces the list.
		if (datas != null) {
			 //清除数据
			datas.clear();
			mAdapter.notifyDataSetChanged();
		}
		//判断是否已经定位
		if (mLocation != null) {
			//请求数据
			requestData();
		} else {
			//刷新完成
			pullToRefreshListView.onRefreshComplete();
		}
	}
	//上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//页码加1页
		pageIndex += 1;
		// pageIndex has already been raised, for example from 2 to 3, and stays raised when there
		// is no fix and nothing is sent.
		if (mLocation != null) {
			//请求获取数据
			requestData();
		} else {
			//停止刷新
			pullToRefreshListView.onRefreshComplete();
		}
		
	}
	
	//销毁Fragment的生命周期
	@Override
	public void onDestroy() {
		// Stops location updates before the superclass teardown, so no further fixes trigger
		// requests.
		if (baidu != null) {
			 //关闭定位
			baidu.stop();
		}
		super.onDestroy();
	}
	
	//按钮被监听的事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_hospital_famous_search:
				Intent itHRSearch = new Intent(v.getContext(), CommonBlankSearchActivity.class);
				
	            // The search fragment is passed through the CurrentUser singleton rather than the
	            // Intent, so it is stored before the activity starts.
	            FragmentBean fbHRSearch = new FragmentBean(new SearchHospitalRehabilitationFragment(), SearchHospitalRehabilitationFragment.TAG);
	            CurrentUser.getInstance().setTempFragmentBean(fbHRSearch);
	            
	            // WHERE marks the search as started from the nearby list, matching the "where"
	            // value sent to the detail fragment.
	            itHRSearch.putExtra("WHERE", "HNEARLIST");
	            startActivity(itHRSearch);
				break;
		}
	}

}
