/*
 * Builds a doctor's home page list from two requests. One loads the home data into DoctorMainBean
 * and hands it to DoctorMainAdapter; the other loads the first ten evaluations into the same bean.
 * initDatas creates the adapter, picks the title style from channel and starts requestDatas. The
 * home request starts requestDoctorComment from both its success path and onFinish. Both requests
 * share loadingDialog, and each new one dismisses the previous dialog.
 */
package com.valnetix.gukedayisheng.fragments.doctors;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.DoctorMainAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.DoctorEvaluateBean;
import com.valnetix.gukedayisheng.bean.DoctorMainBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMainFragment extends BaseFragment{
	public static final String TAG = DoctorMainFragment.class.getSimpleName();
	private ListView mListView = null;
	private DoctorMainAdapter mAdapter = null;
	/**
	 * Filled by the home response, or created by the comment callback; the adapter reads from it,
	 * so changes need notifyDataSetChanged.
	 */
	private DoctorMainBean datas;
	/**
	 * Never changed in this class, so every comment request asks for page 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_doctor_main, container, false);
		mListView = (ListView) mRootView.findViewById(R.id.lsv_fragment_doctor_main);
	
	}

	@Override
	protected void initDatas() {
		mAdapter = new DoctorMainAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		Bundle b = getArguments();
		if(b!=null){
			int doctorId = b.getInt("id");
			// Defaults to 0; only channel 1 passes true to initCommonTitle.
			int channel = b.getInt("channel", 0 );
			LogUtil.i("channel:"+channel);
			if(channel==1)
				initCommonTitle("医生", true);
			else
				initCommonTitle("医生",false);
			requestDatas(doctorId);
			mAdapter.setdoctorId(doctorId);
			
		}
	}
	Dialog loadingDialog;
	private void requestDatas(final int doctorId) {
		// The dialog is created before the network check, so the no-network path must dismiss it.
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}

		ApiService.getInstance();
		ApiService.service.getDoctorHomePage(HeaderUtil.getHeader(),doctorId, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				JSONObject meta;
				// Reads Meta and Response directly instead of through ResponseData; a missing key
				// makes getJSONObject throw JSONException, which onData declares.
				meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject object= response.getJSONObject("Response");
					Gson gson = new Gson();
					if (object != null) {
						
						datas = gson.fromJson(object.toString(), DoctorMainBean.class);
						if(datas!=null){
							mAdapter.setData(datas,getActivity());
							mAdapter.notifyDataSetChanged();
							requestDoctorComment(doctorId);
							
						}
					}
				
				}else{
					ToastUtil.show(msg);
				}
			}
			@Override
			public  void onFinish() {
				super.onFinish();
				// Runs after success or failure, so comments load even when the home request
				// fails; on success this is a second comment request.
				requestDoctorComment(doctorId);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			

		});
	}
	/**
	 * Takes over the dialog field shared with the home request, closing its dialog first.
	 */
	private void requestDoctorComment(final int doctorId) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}

		ApiService.getInstance();
		ApiService.service.getDoctorCommentByPage(HeaderUtil.getHeader(),doctorId,pageIndex,10, new ApiResponHandler() {

			@Override
			public void onData(JSONObject response) throws JSONException {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ResponseData result = ResponseData.parserResponse(response);
				if(result.status == 0 ){
					Gson gson = new Gson();
				
					
						JSONArray object= (JSONArray) result.response;
						if (object.length()>0) {
							Type typeOne = new TypeToken<List<DoctorEvaluateBean>>() {}.getType();  
						
							List<DoctorEvaluateBean> list = gson.fromJson(object.toString(), typeOne);
							if (list != null && !list.isEmpty()) {
								  // If no home data has arrived, a bean built with argument 2
								  // holds only the evaluations and is given to the adapter.
								  if(datas==null){
									  datas=new DoctorMainBean(2);
									  datas.setEvaluateList(list);
									  mAdapter.setData(datas,getActivity());
									  mAdapter.notifyDataSetChanged();
								  }else{
									  // Each reply sets the whole page on the existing bean, so
									  // the adapter shows the newest page.
									  datas.setEvaluateList(list); 
									  mAdapter.notifyDataSetChanged();
								  }
								

							}
						}
				}else{
					ToastUtil.show(result.message);
				}
			}
			@Override
			public  void onFinish() {
				// Closes the dialog whatever the outcome.
				super.onFinish();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			});	}

	
	

	
}
