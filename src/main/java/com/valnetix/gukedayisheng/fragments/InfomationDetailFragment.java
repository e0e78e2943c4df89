/*
 * Shows one news item in a WebView. initDatas reads the launching activity's intent: an "ID" extra
 * of 0 means the "Url" extra is loaded directly, and any other ID is sent to the detail API, whose
 * response supplies the link URL to load. The parsed detail bean is kept in datas so the share
 * button can pass it to the share dialog, while the back button finishes the host activity.
 */
package com.valnetix.gukedayisheng.fragments;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.InfomationDetailBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.Header;

/**
 * 资讯详情
 */
public class InfomationDetailFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = InfomationDetailFragment.class.getSimpleName();
	
	/**
	 * Created at the start of requestDatas and dismissed on each way out of it: no network,
	 * request failure or data arrival.
	 */
	Dialog loadingDialog;
	
	/**
	 * webview
	 */
	private WebView mWebView;
	
	/**
	 * 上个界面传过来的资讯ID，为0时直接加载传入的Url，否则通过ID获取详情数据
	 */
	private int info_id;
	
	private InfomationDetailBean datas = null;
	
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_infomation_detail, container, false);
		
		ImageView iv_back = (ImageView)mRootView.findViewById(R.id.imv_infomatin_detail_back);
		iv_back.setOnClickListener(this);
		
		ImageView iv_share = (ImageView)mRootView.findViewById(R.id.imv_infomation_detail_title_share);
		iv_share.setOnClickListener(this);
		
		mWebView = (WebView)mRootView.findViewById(R.id.webView);
	}
	
	@Override
	protected void initDatas() {
		
		// A missing extra yields the default 0, so the Url path is taken.
		info_id = getActivity().getIntent().getIntExtra("ID", 0);
		
		if(info_id == 0){
			initWeb(getActivity().getIntent().getStringExtra("Url"));
		}else{
			requestDatas();
		}
		
	}
	private void requestDatas(){
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		// With no network the dialog just shown is dismissed and no request is sent.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			return;
		}
		
		ApiService.getInstance();
		ApiService.service.getInformationDetail(
				HeaderUtil.getHeader(), info_id,
				new ApiResponHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onData(JSONObject response) throws JSONException {
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						// Meta.Status 0 means success; any other status shows Meta.Message as a
						// toast. A missing Meta or Response key throws JSONException out of
						// onData.
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							JSONObject object = response.getJSONObject("Response");
							LogUtil.i("资讯详情数据:"+object.toString());
							if(object!=null){
								datas = new Gson().fromJson(object.toString(),
										InfomationDetailBean.class);
								if(datas!=null){
									initWeb(datas.getLinkUrl());
								}
							}
						}else{
							ToastUtil.show(msg);
						}
					}
				});
	}
	
	private void initWeb(String url){
		// A null URL, such as a missing Url extra or a bean without LinkUrl, leaves the WebView
		// empty.
		if(url != null){
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(url);
			// Calling the default WebViewClient behaviour makes clicked links load inside this
			// WebView instead of being handed to another app.
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return super.shouldOverrideUrlLoading(view, url);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_infomatin_detail_back:
			getActivity().finish();
			break;
		case R.id.imv_infomation_detail_title_share:
			// Passes datas as it stands, which is null when the page was opened with a Url or
			// before the detail response has been parsed.
			DialogUtil.showShareDialog(getActivity(), datas);
			break;
		default:
			break;
		}
		
	}

}
