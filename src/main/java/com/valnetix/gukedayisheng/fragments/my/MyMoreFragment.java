/*
 * Builds the "more" settings screen with a version label, a back button, share, update check and
 * logout. initViews inflates the layout and routes the four clickable views to onClick. initDatas
 * reads the application, the version name and the optional "type" argument, and hides logout when
 * nobody is logged in. An update check runs only with a network and goes through the Umeng update
 * agent, whose listener shows dialogs that are built once and kept in fields. onDestroyView
 * removes that listener if this screen set it. Logout asks for confirmation, then clears the user,
 * shuts down the call components, sends two broadcasts and finishes the activity.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hisun.phone.core.voice.CCPCall;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.util.DeviceUtil;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.yuntongxun.ui.CCPHelper;

import java.io.File;

public class MyMoreFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = MyMoreFragment.class.getSimpleName();
	
	private ImageView mImv_my_more_back;
	private RelativeLayout mRl_my_more_share;
	private RelativeLayout mRl_my_more_update;
	private Button mBt_my_more_quite_login;
	private TextView mTv_my_more_vesion;
	/**
	 * Assigned only in initDatas, and onClick's logout case reads it, so initDatas must have run
	 * before any click reaches that case.
	 */
	GkApplication app;
	/**
	 * Holds the "no update" dialog, built on the first such result and shown again on later ones.
	 */
	Dialog dialog;
	/**
	 * Holds the "new version" dialog, built on the first update-found result and shown again on
	 * later ones.
	 */
	Dialog dialog1;
	/**
	 * Holds the mobile-data warning, rebuilt on each confirm made while on a mobile connection.
	 */
	Dialog dialog2;
	/** True while the update listener set by this screen is the agent's listener. */
	private boolean updateListenerSet;
	/**
	 * Taken from the "type" argument and left at 0 when there are no arguments; a value of 1 makes
	 * back pop the back stack, and any other value finishes the activity.
	 */
	private int type;
	private int width;
	
	/* (non-Javadoc)
	 * @see com.valnetix.gukedayisheng.base.BaseFragment#initViews(android.view.LayoutInflater, android.view.ViewGroup)
	 */
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.fragment_my_more, container,
				false);
		mImv_my_more_back=(ImageView) mRootView.findViewById(R.id.imv_my_more_back);
		mRl_my_more_share = (RelativeLayout) mRootView.findViewById(R.id.rl_my_more_share);
		mRl_my_more_update = (RelativeLayout) mRootView.findViewById(R.id.rl_my_more_update);
		mBt_my_more_quite_login = (Button) mRootView.findViewById(R.id.bt_my_more_quite_login);
		mTv_my_more_vesion= (TextView) mRootView.findViewById(R.id.tv_my_more_vesion);
		
		mImv_my_more_back.setOnClickListener(this);
		mRl_my_more_share.setOnClickListener(this);
		mRl_my_more_update.setOnClickListener(this);
		mBt_my_more_quite_login.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see com.valnetix.gukedayisheng.base.BaseFragment#initDatas()
	 */
	@Override
	protected void initDatas() {
		app=(GkApplication) getActivity().getApplication();
		WindowManager wm = (WindowManager) getActivity()
	            .getSystemService(Context.WINDOW_SERVICE);
	    width = wm.getDefaultDisplay().getWidth();
		mTv_my_more_vesion.setText("v"+DeviceUtil.getCurrVersionName(getActivity()));
		Bundle b=getArguments();
		if(b!=null){
			type=b.getInt("type");
		}
		// The button is hidden only when the screen opens; onClick still checks the login state
		// because it can change while the screen is shown.
		if(!app.isUserLogin()){
			mBt_my_more_quite_login.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_my_more_back://返回
			if(type==1){
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
				getActivity().finish();
			}
			break;
		case R.id.rl_my_more_share://分享
			DialogUtil.showCodeShareDialog(getActivity());
			break;
		case R.id.rl_my_more_update://软件更新
			initUpdate();
			break;
		case R.id.bt_my_more_quite_login://退出
			if(app.isUserLogin()){
				Exitapp();
			}else{
				ToastUtil.show("您尚未登录！");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * <p>函数名称：Exitapp</p>
	 * <p>函数作用：弹出退出登录确认框</p>
	 */
	private void Exitapp() {
		// Unlike the update dialogs, this dialog is built anew on each call and is not kept in a
		// field.
		final Dialog exitDialog=new Dialog(getActivity(),
				R.style.NormalDialog2);
		View view=DialogUtil.showDialog(getActivity(), R.layout.dialog_my_class_delete, exitDialog);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_dialog_mes_title);
		tv_title.setText("您确定退出吗？");
		view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();
			}
		});
		view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();
				// Once the user is cleared, isUserLogin turns false, so a second tap on the logout
				// button gets the "not logged in" toast.
				app.setLoginUser(null);//修改登录状态；
				//退出时释放云通讯
				CCPHelper.getInstance().release();
				CCPCall.shutdown();
				ToastUtil.show("退出登录成功！");
		        // Both broadcasts carry only an action and no extras, so receivers registered for
		        // those actions learn of the logout and nothing else.
		        Intent intent = new Intent();
		        intent.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
		        getActivity().sendBroadcast(intent);
		        Intent intent2 = new Intent();
		        intent2.setAction("com.valnetix.gukedayisheng.broadcast.FirstFragmentBroadcastReceiver");
		        getActivity().sendBroadcast(intent2);
				getActivity().finish();
			}
		});
	}
	
	/**
	 * <p>函数名称：initUpdate</p>
	 * <p>函数作用：有网络时检查更新</p>
	 */
	private void initUpdate() {
		// Without a network only a toast is shown, and no listener is set on the update agent.
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity().getResources().getString(
					R.string.no_network));
		} else {
			UMupdata();
		}
	}
	/**
	 * UM更新
	 */
	private void UMupdata() {
		// Auto popup is turned off so that the listener below decides every dialog, and checks are
		// allowed on non-Wi-Fi connections.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setRichNotification(true);
		// The flag is set before the listener is installed so that onDestroyView knows it must
		// clear it.
		updateListenerSet = true;
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				// The result can arrive after the fragment is detached, and every branch below
				// needs a Context.
				if (getActivity() == null) {
					return;
				}
				View view = null;
				TextView title;
				float targetSize;
				switch (updateStatus) {
				case 0: // has update
					// Later update-found results reuse this dialog as built, with the version,
					// size and updateInfo captured from the first response.
					if (dialog1 == null) {
						dialog1 = new Dialog(getActivity(),
								R.style.NormalDialog2);
						view = DialogUtil.showDialog(getActivity(),
								R.layout.dialog_my_more_update, dialog1);
						title=(TextView) view.findViewById(R.id.tv_dialog_mes_title);
						title.setText("发现新版本: v"+ updateInfo.version);
						// target_size is a byte count given as text, and the result is in
						// megabytes truncated to two decimals: 3000000 → 300000000 / 1024 = 292968
						// → / 1024 = 286 → / 100f = 2.86. The 100L keeps the multiply in long, and
						// a non-numeric size throws NumberFormatException.
						targetSize = ((Integer.parseInt(updateInfo.target_size) * 100L) / 1024) / 1024 / (float) 100;
						/**
						 * 点击取消按钮监听器
						 */
						view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog1.dismiss();
							}
						});
						view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog1.dismiss();
								// 更新
								if (NetworkHelper.isMobile(getActivity())) {
									dialog2=new Dialog(getActivity(),R.style.NormalDialog2);
									View view2=DialogUtil.showDialog(getActivity(), R.layout.dialog_my_more_update_message, dialog2);
									TextView tv_subtitle=(TextView) view2.findViewById(R.id.tv_subtitle);
									tv_subtitle.setText("本次下载将消耗您" + targetSize	+ "M数据流量");
									/**
									 * 点击不更新按钮监听器
									 */
									view2.findViewById(R.id.bt_dialog_download_cancle).setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog2.dismiss();
											
										}
									});
									/**
									 * 点击确定更新按钮监听器
									 */
									view2.findViewById(R.id.bt_dialog_download_ok).setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog2.dismiss();
											UmengUpdateAgent.setUpdateUIStyle(1);
											// An already downloaded package is installed instead
											// of being fetched again.
											File file = UmengUpdateAgent.downloadedFile(getActivity(), updateInfo);
											if (file == null) {// 文件目前没下载
												UmengUpdateAgent.startDownload(getActivity(), updateInfo);
											} else {
												UmengUpdateAgent.startInstall(getActivity(), file);
											}
										}
									});
								} else {
									UmengUpdateAgent.setUpdateUIStyle(1);
									File file = UmengUpdateAgent.downloadedFile(getActivity(), updateInfo);
									if (file == null) {// 文件目前没下载
										UmengUpdateAgent.startDownload(getActivity(), updateInfo);
									} else {
										UmengUpdateAgent.startInstall(getActivity(), file);
									}
								}
							}
						});
						
					} else {
						// Checking isShowing avoids showing a dialog that is already visible.
						if (!dialog1.isShowing()) {
							dialog1.show();
						}
					}
					break;
				case 1: // has no update
					if (dialog == null) {
						dialog = new Dialog(getActivity(), R.style.NormalDialog2);
						DialogUtil.showDialog(getActivity(),
								R.layout.dialog_message_noupdate, dialog);
					} else {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
					break;
				case 2: // none wifi
					ToastUtil.show("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					ToastUtil.show("网络链接超时！");
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The agent keeps its listener past this view, so clearing it stops later results from
		// calling into a destroyed screen.
		if (updateListenerSet) {
			UmengUpdateAgent.setUpdateListener(null);
			updateListenerSet = false;
		}
	}

}
