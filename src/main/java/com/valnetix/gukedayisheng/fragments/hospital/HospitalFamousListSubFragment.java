/*
 * Shows a paged list of hospitals based on the device's position. initDatas starts location
 * updates, and the first non-null fix stores the coordinates in locData and triggers requestData.
 * Each JSON page is parsed with Gson and appended to datas, the list the adapter reads. Pull-down
 * resets pageIndex to 1 and clears datas before requesting again, while pull-up advances pageIndex
 * and appends the next page; neither pull sends anything until mLocation holds a fix. Tapping a
 * row opens the detail fragment with that row's id and distance, and the search bar opens a search
 * screen.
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
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院康复 - 名医医院列表Fragment
 */
public class HospitalFamousListSubFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = HospitalFamousListSubFragment.class.getSimpleName();

	// 下拉刷新容器
	private PullToRefreshListView pullToRefreshListView = null;
	// 列表对象
	private ListView mListView = null;
	// 搜索按钮
	private RelativeLayout mSearch;
	// 列表适配器
	private HospitalFamousAdapter mAdapter = null;
	// 列表数据
	private List<HospitalFamousListBean> datas = null;
	// 分页下标，默认是第一页
	private int pageIndex = 1;
	// 自定义经纬度实体对象
	private MyLocation locData = new MyLocation();
	// 百度地图辅助类实例
	private BaiduLocationHelper baidu;
	// 用户定位数据
	private BDLocation mLocation;
	
	/**
	 * Created once in initBaiduMap and dismissed on a location error, when there is no network,
	 * and when any response arrives.
	 */
	Dialog loadingDialog;
	
	/**
	 * Set by the first non-null fix so that the automatic request happens once; later fixes only
	 * overwrite the coordinates in locData.
	 */
	boolean isFrist;
	/**
	 * False until the user pulls, so the automatic first load shows no success toast and shows the
	 * server's Message on a non-zero Status; after any pull, fixed toasts are shown instead.
	 */
	boolean isFristState;
	private GkApplication app;

	/**
	 * initDatas sets an adapter on mListView, so this method must have run before it.
	 */
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.sub_fragment_hospital_famous, container, false);
		
		pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_hospital_famous);
		mSearch = (RelativeLayout)mRootView.findViewById(R.id.layout_hospital_famous_search);
		//设置可以上拉和下拉
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		//设置监听
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		//注册列表被点击的监听事件
		mListView.setOnItemClickListener(this);
		//注册搜索按钮的监听事件
		mSearch.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		//获得全局的app
		app = (GkApplication) getActivity().getApplication();
		//初始化数据列表数据
		datas = new ArrayList<HospitalFamousListBean>();
		//初始化适配器
		mAdapter = new HospitalFamousAdapter(datas);
		//设置适配器
		mListView.setAdapter(mAdapter);
		//初始化百度地图
		initBaiduMap();
	}

	/**
	 * @Description 初始化百度地图
	 */
	private void initBaiduMap() {
		//实例化进度对话框
		if(loadingDialog == null)
			loadingDialog = DialogUtil.loadingDialog(getActivity());
		//实例化BaiduLocationHelper实例对象
		baidu = new BaiduLocationHelper(getActivity());
		//注册位置改变的监听事件
		baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
			// Runs on every location update. Only the first non-null fix requests the current page
			// and appends the results to datas. Only pull-down clears the list.
			@Override
			public void onChange(BDLocation location, double latitude, double lontitude) {
				//获得定位的对象赋值给mLocation
				mLocation = location;
				// A null fix still overwrites mLocation above, so pulls made after it skip the
				// request until a non-null fix arrives.
				if(location!=null){
					//设置定位的时间
					baidu.setTime(5000);
					//设置纬度
					locData.setLatitude(latitude);
					//设置经度
					locData.setLontitude(lontitude);
					if(!isFrist){
						isFrist = true;
						// The application receives locData before the first request is sent.
						app.setLocation(locData);
						requestData();
					}
				}
			}
			
			// Nothing is requested here; the first request still waits for a non-null fix in
			// onChange.
			@Override
			public void onError() {
				//取消进度对话框
				if(loadingDialog != null)
					loadingDialog.dismiss();
				ToastUtil.show("未获取到定位信息！");
			}
		});
		baidu.start();
	}

	/**
	 * The code treats position as one past the datas index, so tapping position 1 reads
	 * datas.get(0); the "where" value tells the detail fragment which list the row came from.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//获得需要传递的Fragment
		HospitalRehabilitationDetailFragment f = new HospitalRehabilitationDetailFragment();
		Bundle b = new Bundle();
		//把名医医院Id设置到传递数据中
		b.putInt("id", datas.get(position - 1).getId());
		//把名医医院的距离设置到传递数据中
		b.putDouble("Distance", datas.get(position - 1).getDistance());
		//把来源数据设置进去
		b.putString("where", "HFAMOUSLIST");
		//保存传递的数据
		f.setArguments(b);
		//切入到传递的Fragment
		Helper.changeFragment(getActivity(), R.id.fragment_blank, f , HospitalRehabilitationDetailFragment.TAG);
	}
	
	/**
	 * @Description 请求网络获取数据
	 */
	private void requestData() {
		//判断网络是否可用
		if(!NetworkHelper.isNetworkAvailable(getActivity())){
			//刷新完成
			pullToRefreshListView.onRefreshComplete();
			//关闭进度对话框
			if(loadingDialog != null)
				loadingDialog.dismiss();
			//弹出吐丝
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		}else{
			//实例化API接口
			ApiService.getInstance();
			//请求网络
			ApiService.service.getFamousHospitalList(HeaderUtil.getHeader(), pageIndex, locData.getLatitude() ,locData.getLontitude(), new ApiResponHandler() {
				// Handles every page, whether the first fix or a pull triggered it; the refresh
				// header and dialog are closed before any parsing, so both close even if reading
				// the JSON then throws.
				@Override
				public void onData(JSONObject response) throws JSONException {
					//刷新完成，即隐藏Header和Footer
					pullToRefreshListView.onRefreshComplete();
					//关闭进度对话框
					if(loadingDialog != null)
						loadingDialog.dismiss();
					// Status 0 means success, and only then is the Response array read; Message is
					// used only for the failure toast.
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					//错误码，若为0，则命令执行成功
					int status = meta.getInt("Status");
					//判断Status是为0
					if(status == 0){
						JSONArray object = response.getJSONArray("Response");
						Gson gson = new Gson();
						Type type = new TypeToken<List<HospitalFamousListBean>>() {  
		                }.getType();
		                // Gson maps each element of the Response array to a
		                // HospitalFamousListBean, using the list type captured by the TypeToken.
		                List<HospitalFamousListBean> list = gson.fromJson(object.toString(), type); 
		                if(list != null && !list.isEmpty()){
		                	//获取返回的数据塞进去
		                	datas.addAll(list);
		                	//通知适配器，返回的数据更新数据了
			            	mAdapter.notifyDataSetChanged();
		                }
						//判断isFristState是否为true
			            if (isFristState) {
							// After a pull, an empty page still shows this success toast, because
							// the toast does not depend on the list size.
							ToastUtil.show("加载成功！");
			            }
					}else{
						//判断isFristState是否为true
						if (isFristState) {
							// After a pull, any non-zero Status is reported as no more data
							// instead of the server's Message.
							ToastUtil.show("无更多数据！");
			            }else{
			            	//弹出服务器返回的吐丝
							ToastUtil.show(msg);
			            }
					}
				}
			});
		}
	}

	/**
	 * Example: after three pull-ups pageIndex is 4; pull-down sets it back to 1 and empties datas,
	 * so the next response replaces the list instead of extending it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//页码下标默认所有的数据都是第一页开始
		pageIndex = 1;
		//数据列表添加的数据信息清空
		if (datas != null) {
			datas.clear();
			// The adapter holds this same list, so it is notified right away and draws the emptied
			// list before the new page arrives.
			mAdapter.notifyDataSetChanged();
		}
		//设置为true，表示不是第一次加载
		isFristState = true;
		if (mLocation != null) {
			requestData();
		} else {
			// Without a fix, the refresh header is still closed so that the pull indicator does
			// not stay open.
			pullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * pageIndex is raised before the fix check, for example from 2 to 3, and stays raised even
	 * when no request is sent.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//页码加1页
		pageIndex += 1;
		//设置为true，表示不是第一次加载
		isFristState = true;
		if (mLocation != null) {
			requestData();
		} else {
			pullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Stops location updates before the superclass teardown, so no further onChange calls request
	 * pages for this fragment.
	 */
	@Override
	public void onDestroy() {
		//判断定位实例是否为null
		if (baidu != null) {
			//停止定位
			baidu.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//搜索按钮
			case R.id.layout_hospital_famous_search:
				// The fragment to show travels through the CurrentUser singleton, not the Intent,
				// so it is stored before startActivity; WHERE marks the search as coming from this
				// list.
				Intent itHRSearch = new Intent(v.getContext(), CommonBlankSearchActivity.class);
				
	            FragmentBean fbHRSearch = new FragmentBean(new SearchHospitalRehabilitationFragment(), SearchHospitalRehabilitationFragment.TAG);
	            CurrentUser.getInstance().setTempFragmentBean(fbHRSearch);
	            
	            itHRSearch.putExtra("WHERE", "HFAMOUSLIST");
	            startActivity(itHRSearch);
				break;
		}
	}

}
