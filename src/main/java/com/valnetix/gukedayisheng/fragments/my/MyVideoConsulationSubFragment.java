/*
 * Shows the user's consultations as a paged pull-to-refresh list and opens a group chat for a
 * tapped row. requestData loads a page into datas. Every successful reply, every resume and every
 * listened IM broadcast runs IMMsgAsyncTask, which reads stored IM conversations off the main
 * thread, moves matching consultations to the front, and builds a new adapter through
 * initDatas(list). Pulling down or receiving the refresh broadcast restarts from page 1 and
 * replaces the list, while pulling up appends the next page. pageIndex, isFirstLoad and datas are
 * shared by all these paths.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.MyVideoConsulationAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MyPictureVideoConsulationBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.yuntongxun.im.GroupChatActivity;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoConsulationSubFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String TAG = MyVideoConsulationSubFragment.class.getSimpleName();

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView mListView = null;
	private MyVideoConsulationAdapter mAdapter = null;
	/**
	 * Consultation rows in display order. Page loads append to this list and IMMsgAsyncTask
	 * reorders it in place.
	 */
	private List<MyPictureVideoConsulationBean> datas = new ArrayList<MyPictureVideoConsulationBean>();
	/**
	 * Scratch list, rebuilt on each conversation pass, that holds the matched rows in conversation
	 * order.
	 */
	private List<MyPictureVideoConsulationBean> Tempdatas = null;
	/**
	 * Next page to request. It starts at 1 and advances after each array reply.
	 */
	private int pageIndex = 1;
	Dialog loadingDialog;
	/**
	 * True until a non-empty page arrives after a reset. It decides whether an empty page shows
	 * the blank layout or a no-more-data toast.
	 */
	private boolean isFirstLoad = true;
	private LinearLayout mLlBlank;
	/**
	 * Registered on the activity in initViews and unregistered in onDestroy.
	 */
	public RefreshBroadcastReceiver receiver;
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.sub_fragment_recommend_doctor, container, false);
		pullToRefreshListView = (PullToRefreshListView)
				mRootView.findViewById(R.id.lsv_fragment_recommend_doctor);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mLlBlank = (LinearLayout) mRootView.findViewById(R.id.ll_blank);
		// Registered through BaseFragment. These are the same five actions that onReceiveBroadcast
		// reacts to.
		registerReceiver(new String[]{"com.voice.demo.INTENT_IM_RECIVE",
				"com.voice.demo.INTENT_DELETE_GROUP_MESSAGE",
				"com.voice.demo.INTENT_REMOVE_FROM_GROUP",
				"com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE",
				"com.voice.demo.INTENT_JOIN_GROUP_SUCCESS"});
		requestData(false);
		
		receiver=new RefreshBroadcastReceiver();
		IntentFilter intentfilter=new IntentFilter();
		intentfilter.addAction(RefreshBroadcastReceiver.Name);
		getActivity().registerReceiver(receiver, intentfilter);
	}

	@Override
	public void onDestroy() {
		if(getActivity() !=null && receiver !=null){
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Left empty: the adapter is only built through initDatas(list) after a conversation pass.
	 */
	@Override
	protected void initDatas() {
		
	}

	/**
	 * Each call builds a fresh adapter over datas and the given conversations, so the previous
	 * adapter is replaced rather than updated. conversationList is null when no conversations were
	 * found.
	 */
	protected void initDatas(ArrayList<IMConversation> conversationList) {
		mAdapter = new MyVideoConsulationAdapter(datas,conversationList);
		mListView.setAdapter(mAdapter);
		if(datas.size()>0){
			mAdapter.notifyDataSetChanged();
		}
	}

	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), GroupChatActivity.class);
		// Row numbers run one ahead of datas: position 1 reads datas index 0.
		intent.putExtra("orderId", datas.get(position - 1).getId());
		intent.putExtra("doctorId", datas.get(position - 1).getDoctorId());
		intent.putExtra("doctorName", datas.get(position - 1).getFullName());
		intent.putExtra("doctorRank", datas.get(position - 1).getPostName());
		intent.putExtra("doctorPic", datas.get(position - 1).getPhotoPath());
		intent.putExtra("status", datas.get(position - 1).getStatus());
		intent.putExtra("canTuWen", datas.get(position - 1).getCanTuWen());
		intent.putExtra("cosid", 3);
		intent.putExtra("groupId", datas.get(position - 1).getVoipAccount());
		getActivity().startActivity(intent);
	}

	/**
	 * Loads page pageIndex. isRefresh clears datas only once a successful array reply arrives, so
	 * a failed reload keeps the old rows.
	 */
	private void requestData(final boolean isRefresh) {
		loadingDialog =DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			// The spinner is stopped here too, or a pull would stay in progress with no request
			// sent.
			pullToRefreshListView.onRefreshComplete();
			if(loadingDialog !=null){
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		ApiService.getInstance();
		ApiService.service.getUserConsultList(HeaderUtil.getHeader(), pageIndex, 3, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {

				pullToRefreshListView.onRefreshComplete();
				if(loadingDialog !=null){
					loadingDialog.dismiss();
				}

				ResponseData result = com.valnetix.gukedayisheng.api.ResponseData.parserResponse(response);
				if (result.status == 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<MyPictureVideoConsulationBean>>() {
					}.getType();
					if (result.response instanceof JSONArray) {
						JSONArray list = (JSONArray) result.response;
						List<MyPictureVideoConsulationBean> datalist = gson.fromJson(list.toString(), type);
						// Advances for every array reply, empty ones included. For example, after
						// an empty page 3 the next pull-up asks for page 4.
						pageIndex++;
						if (isRefresh) {
							datas.clear();
						}
						if (datalist != null && datalist.size() > 0) {
							
							datas.addAll(datalist);
							isFirstLoad = false;
							pullToRefreshListView.setVisibility(View.VISIBLE);
							mLlBlank.setVisibility(View.GONE);

						} else {
							// Example: a reload that returns no rows shows the blank layout, but
							// an empty page after page 1 had rows only shows a toast.
							if(isFirstLoad){
								pullToRefreshListView.setVisibility(View.GONE);
								mLlBlank.setVisibility(View.VISIBLE);
							}else{
								ToastUtil.show("没有更多数据了");
							}
						}
					}
					// Runs after every status-0 reply, even one without an array, so the adapter
					// is rebuilt and the conversation order applied again.
					initConversation();
				}else if(result.status==100){
					ToastUtil.show(result.message);
					Intent intent = new Intent(getActivity(),LoginHomeActivity.class);
					intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
					startActivityForResult(intent, 10);
				} else {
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
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting both values makes the reply replace datas and lets an empty result show the
		// blank layout.
		isFirstLoad = true;
		pageIndex = 1;
		requestData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the adapter and the row order on every resume, for example after returning from
		// a chat.
		initConversation();
	}

	@Override
	protected void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Any of the five registered actions triggers a rebuild of the conversation order.
		if ((intent != null && ("com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction()) ||
				"com.voice.demo.INTENT_DELETE_GROUP_MESSAGE".equals(intent.getAction()) ||
				"com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction())))
				|| "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE".equals(intent.getAction())
				|| "com.voice.demo.INTENT_JOIN_GROUP_SUCCESS".equals(intent.getAction())
				){
			initConversation();
		}

	}

	/**
	 * 初始化会话列表
	 */
	private void initConversation(){
		new IMMsgAsyncTask().execute();
	}

	/**
	 * Reads conversations from CCPSqliteManager in doInBackground and reorders datas in
	 * onPostExecute on the main thread. A query exception is printed and the result is null.
	 */
	class IMMsgAsyncTask extends AsyncTask<Void, Void, ArrayList<IMConversation>> {

		@Override
		protected ArrayList<IMConversation> doInBackground(Void... params) {
			ArrayList<com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation> imconversationList = null;
			try {
				imconversationList = CCPSqliteManager.getInstance().queryIMConversation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imconversationList;
		}

		@Override
		protected void onPostExecute(ArrayList<com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation> result) {
			super.onPostExecute(result);
			// A null or empty result still rebuilds the adapter, with a null conversation list and
			// datas in their current order.
			if (result !=null && !result.isEmpty()) {
				Tempdatas = new ArrayList<MyPictureVideoConsulationBean>();
				for (int j = 0; j < result.size(); j++) {
					String getId = result.get(j).getId();
					int orderId = result.get(j).getOrderId();
					if (datas.size()>0) {
						for(int i=0;i<datas.size();i++){
							// A row matches when its VoipAccount equals the conversation id and
							// its id equals the conversation's order id. Only the first matching
							// row is moved.
							if(getId.equals(datas.get(i).getVoipAccount()) && orderId==datas.get(i).getId()){
								Tempdatas.add(Tempdatas.size(), datas.get(i));
								datas.remove(i);
								break;
							}
						}
					}

				}
				// Matched rows go to the front in conversation order and the rest keep their
				// relative order. Example: datas [A,B,C] with conversations matching C and then A
				// becomes [C,A,B].
				datas.addAll(0, Tempdatas);
				initDatas(result);
			}else {
				initDatas(null);
			}
		}

	}
	
	
	/**
	 * Refresh broadcast: performs the same reset and reload from page 1 as a pull-down.
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver{
		public static final String Name="com.valnetix.gukedayisheng.broadcast.refreshMessage";
		@Override
		public void onReceive(Context context, Intent intent) {
			isFirstLoad = true;
			pageIndex = 1;
			requestData(true);
		}
		
	}

}
