/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, sex, birthday and city.
 * initDatas fills the labels from a User passed in the activity Intent and registers a receiver
 * that can set the city label. Row clicks open a dialog through showDialog, or a birthday or city
 * popup. Each save sends one ApiService request behind the shared loadingDialog and updates the
 * label when Meta.Status is 0. The avatar passes through several steps: camera or gallery, then
 * crop, then a PNG written to external storage, then an upload token, then a Qiniu upload, and
 * finally the resulting URL is saved on the server.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.WheelView.MySetCitywheel;
import com.valnetix.gukedayisheng.WheelView.SelectBirthday;
import com.valnetix.gukedayisheng.WheelView.WheelView;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.CityBean;
import com.valnetix.gukedayisheng.bean.ProvinceBean;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.MyProperUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.StringUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataFragment extends BaseFragment implements View.OnClickListener{

	public final static String TAG = MyDataFragment.class.getSimpleName();
	private RelativeLayout mRl_my_headpic_set;
	private RelativeLayout mRl_my_name_set;
	private RelativeLayout mRl_my_sex_set;
	private RelativeLayout mRl_my_birthday_set;
	private RelativeLayout mRl_my_city_set;
	private CircleImageView mCiv_my_headpic;
	private TextView mTv_my_name;
	private TextView mTv_my_sex;
	private TextView mTv_my_birthday;
	private TextView mTv_my_city;
	/**
	 * Profile read from the "MYINFO" extra in initDatas; may stay null if the extra is absent. The
	 * birthday click and the city wheel read it, and updataBirthday writes the saved time back so
	 * the next birthday popup starts from it.
	 */
	private User datas = null;
	private RadioButton mCb_male_check;
	private RadioButton mCb_female_check;
	/**
	 * Value sent by saveDatasForSex: 1 for male, 2 for female. initSexSet resets it to 1 each time
	 * the sex dialog opens, so confirming without touching a choice sends 1.
	 */
	private int sex = 1;//默认值设为男
	private EditText mEt_name_set_name;
	private RelativeLayout mRl_takePhoto;
	private RelativeLayout mRl_fromPhone;
	private RelativeLayout mRl_pic_set_cancle;
	/**
	 * Holds only the dialog most recently created by showDialog. Each cancel() in onClick,
	 * onActivityResult and the save handlers acts on whichever dialog that is at the moment.
	 */
	private Dialog dialog;
	/**
	 * Request codes for startActivityForResult: camera capture, gallery pick (both are then sent
	 * to the cropper), and the crop result.
	 */
	private static final int PHOTO_GRAPH=1;// 拍照 
	private static final int PHOTO_ZOOM = 2; // 缩放 
	private static final int PHOTO_RESOULT = 3;// 结果 
	private static final String IMAGE_UNSPECIFIED = "image/*"; 
	/**
	 * First the camera's output file, then replaced in onActivityResult by the file holding the
	 * cropped image; updatePicToQiniu uploads whatever this points to when it runs.
	 */
	private File file;
	GkApplication app;
	/**
	 * Reference to this fragment, passed as the owner to SelectBirthday and MySetCitywheel; inside
	 * anonymous handlers `this` would mean the handler instead.
	 */
	private MyDataFragment myDataFragment;
	/**
	 * Built by requestCityListByProvinceId; requestprovinceList calls updateAreas on it, so the
	 * wheel must have been created first.
	 */
	private MySetCitywheel mycity;
	/**
	 * Screen width in pixels, set in initDatas and used to size the dialogs as a fraction of the
	 * screen.
	 */
	private int width;
	/**
	 * Any message toggles the soft keyboard; the activity check covers the fragment having
	 * detached during the 800 ms delay set by initNameSet.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				controlKeyboard(getActivity());
			}
		};
	};
	
	@Override
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot false; the container only supplies layout parameters.
		mRootView = inflater.inflate(R.layout.fragment_my_data, container,false);
		ImageView iv_back = (ImageView) mRootView.findViewById(R.id.imv_my_data_back);
		mRl_my_headpic_set = (RelativeLayout) mRootView.findViewById(R.id.rl_my_headpic_set);
		mRl_my_name_set = (RelativeLayout) mRootView.findViewById(R.id.rl_my_name_set);
		mRl_my_sex_set = (RelativeLayout) mRootView.findViewById(R.id.rl_my_sex_set);
		mRl_my_birthday_set = (RelativeLayout) mRootView.findViewById(R.id.rl_my_birthday_set);
		mRl_my_city_set = (RelativeLayout) mRootView.findViewById(R.id.rl_my_city_set);
		mCiv_my_headpic = (CircleImageView) mRootView.findViewById(R.id.civ_my_headpic);
		mTv_my_name = (TextView) mRootView.findViewById(R.id.tv_my_name);
		mTv_my_sex = (TextView) mRootView.findViewById(R.id.tv_my_sex);
		mTv_my_birthday = (TextView) mRootView.findViewById(R.id.tv_my_birthday);
		mTv_my_city = (TextView) mRootView.findViewById(R.id.tv_my_data_city);
		myDataFragment = this;
		
		iv_back.setOnClickListener(this);
		mRl_my_headpic_set.setOnClickListener(this);
		mRl_my_name_set.setOnClickListener(this);
		mRl_my_sex_set.setOnClickListener(this);
		mRl_my_birthday_set.setOnClickListener(this);
		mRl_my_city_set.setOnClickListener(this);
	}

	/**
	 * Runs after initViews, since it writes into the views found there.
	 */
	@Override
	protected void initDatas() {
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		
		app = (GkApplication) getActivity().getApplication();
		// If the extra is missing, the labels keep whatever text the layout gives them.
		datas = (User) getActivity().getIntent().getSerializableExtra("MYINFO");
		if(datas != null){
			mTv_my_name.setText(datas.getNickName());
			// Sex code 1 shows 男 and 2 shows 女; any other value leaves the label unchanged.
			if(datas.getSex() == 1){
				mTv_my_sex.setText("男");
			}else if (datas.getSex() == 2) {
				mTv_my_sex.setText("女");
			}
			String url = datas.getPhotoPath();
			if(!TextUtils.isEmpty(url)){
				ImageLoader.getInstance().displayImage(url, mCiv_my_headpic, GkApplication.imageOptionsHead);
			}else{
				mCiv_my_headpic.setImageResource(R.mipmap.default_head0);
			}
			// Birthday is epoch milliseconds, with 0 meaning not set; a set value is shown as
			// yyyy-MM-dd in the device time zone.
			if(datas.getBirthday() != 0){
				SimpleDateFormat format =   new SimpleDateFormat("yyyy-MM-dd");
				Date d1=new Date(datas.getBirthday());                     
				String t1=format.format(d1);
				mTv_my_birthday.setText(t1);
			}else{
				mTv_my_birthday.setText("点击选择");
			}
			// An empty city name shows the prompt text 点击选择 instead.
			if(!datas.getCityName().equals("")){
				mTv_my_city.setText(datas.getCityName());
			}else{
				mTv_my_city.setText("点击选择");
			}
		}
		// Registered on the hosting activity so city-name broadcasts can update the label;
		// onDestroy unregisters it.
		receiver = new MyDataFragmentBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyDataFragmentBroadcastReceiver.Name);
        getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		// Handles both the main rows and the controls inside the name and avatar dialogs, because
		// initNameSet and initHeadPicSet register this fragment as their click listener.
		switch (v.getId()) {
		case R.id.rl_takephoto:
			dialog.cancel();
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
			// Timestamped file in the external storage root; the "_temp.jpg" suffix is what the
			// cleanup loop in onActivityResult matches later.
			file = new File(Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"_temp.jpg");
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent,PHOTO_GRAPH); 
			break;
		case R.id.tl_from_phone:
			dialog.cancel();
			// Gallery pick; its result comes back under PHOTO_ZOOM and is passed straight to the
			// cropper.
			Intent intent1 = new Intent(Intent.ACTION_PICK,null);  
            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);  
            startActivityForResult(intent1, PHOTO_ZOOM); 
			break;
		case R.id.rl_pic_set_cancle:
			dialog.cancel();
			break;
		case R.id.bt_name_set_sure:
			updataName();
			break;
		// Closes the screen and broadcasts the MyMainBroadcastReceiver action; onDestroy sends the
		// same broadcast again.
		case R.id.imv_my_data_back:
			getActivity().finish();
			Intent intent2 = new Intent();
			intent2.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
	        getActivity().sendBroadcast(intent2);
			break;
		case R.id.rl_my_headpic_set:
			initHeadPicSet();
			break;
		case R.id.rl_my_name_set:
			initNameSet();
			break;
		case R.id.rl_my_sex_set:
			initSexSet();
			break;
		case R.id.rl_my_birthday_set:
			// Stays empty when no birthday is stored, and is passed to SelectBirthday as the
			// initial date.
			String t1 = "";
			if(datas.getBirthday() != 0){
				SimpleDateFormat format =   new SimpleDateFormat("yyyy-MM-dd");
				Date d1=new Date(datas.getBirthday());                     
				t1=format.format(d1);
			}
			SelectBirthday birth = new SelectBirthday(getActivity(),myDataFragment,t1);
			birth.showAtLocation(mRootView.findViewById(R.id.root_view_f_info), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_my_city_set:
			// Province id 0 asks for both the province list and a city list, which is the only
			// case that builds the city wheel.
			requestCityListByProvinceId(0);
			break;
		default:
			break;
		}
	}
	
	////////////获取城市//////
	Dialog loadingDialog;
	/**
	 * Fetches the location lists and, on success with id 0, shows the city wheel preselected with
	 * the user's current city id.
	 */
	private void requestCityListByProvinceId(final int provinceId) {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {			
			// Called only for its effect, before the static ApiService.service field is read.
			ApiService.getInstance();
			ApiService.service.getForCityList(HeaderUtil.getHeader(),provinceId,0, new DialogResponHandler(null) {

				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
	            	String msg = meta.getString("Message");
	            	int status = meta.getInt("Status");
	            	// Meta.Status 0 is the only success case; any other status just shows the
	            	// server's Message text.
	            	if(status == 0)
	            	{
	            		try {
	            			JSONObject object = response.getJSONObject("Response");
	            			// Responses for a non-zero id are accepted here but build nothing.
	            			if(provinceId == 0){
	            				JSONArray provinceObject = object.getJSONArray("ProvList"); 
	            				 Gson gson1 = new Gson();  
		                            // An anonymous TypeToken subclass keeps the generic
		                            // List<ProvinceBean> type, so Gson can build typed beans from
		                            // the JSON array text.
		                            Type type1 = new TypeToken<List<ProvinceBean>>() {  
		                            }.getType();  
		                            List<ProvinceBean> list = gson1.fromJson(provinceObject.toString(), type1);
		                            
		                            JSONArray cityObject = object.getJSONArray("CityList"); 
		            				 Gson gson = new Gson();  
			                            Type type = new TypeToken<List<CityBean>>() {  
			                            }.getType();  
			                            List<CityBean> list2 = gson.fromJson(cityObject.toString(), type);
			                            
			                            
	                            mycity = new MySetCitywheel(getActivity(),
	                            		myDataFragment,datas.getCityId(),list,list2);
	                            mycity.showAtLocation(mRootView.findViewById(R.id.root_view_f_info), Gravity.BOTTOM, 0, 0);
	            			}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}else
		        	 {
		        		 ToastUtil.show(msg);
		        	 }
				}
	        });
		}
	
	}

	/**
	 * Called with a chosen province id to refresh the wheel's area list without rebuilding the
	 * wheel. It first dismisses any loading dialog still showing, so selecting several provinces
	 * quickly does not stack loading dialogs.
	 */
	public void requestprovinceList(final int provinceId) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {			
			ApiService.getInstance();
			ApiService.service.getForCityList(HeaderUtil.getHeader(),provinceId,0, new DialogResponHandler(null) {

				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
	            	String msg = meta.getString("Message");
	            	int status = meta.getInt("Status");
	            	if(status == 0)
	            	{
	            		try {
	            			JSONObject object = response.getJSONObject("Response");
	            			JSONArray cityObject = object.getJSONArray("CityList"); 
	            				 Gson gson = new Gson();  
		                            Type type = new TypeToken<List<CityBean>>() {  
		                            }.getType();  
		                            List<CityBean> list2 = gson.fromJson(cityObject.toString(), type);
	                            // Replaces the areas of the existing wheel; this needs the wheel
	                            // built by an earlier id-0 request.
	                            mycity.updateAreas(list2);
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}else
		        	 {
		        		 ToastUtil.show(msg);
		        	 }
				}
	        });
		}
	
	}
	
	
	/**
	 * Drives the avatar flow: a camera result or a gallery result each start the cropper, and the
	 * crop result is saved to a file and uploaded. A cancelled result at any step stops the flow.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// 结果码不等于取消时候 
		if (resultCode != Activity.RESULT_CANCELED) { 
			// Checked before the data null test because a camera asked for EXTRA_OUTPUT commonly
			// returns null data; the image is already in file.
			if (requestCode==PHOTO_GRAPH) { 
				startPhotoZoom(Uri.fromFile(file)); 
			}  
			if(data != null){
				if (requestCode == PHOTO_ZOOM) { 
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTO_RESOULT) { 
					dialog.cancel();
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Because startPhotoZoom asks for return-data, the cropped bitmap arrives
						// in the "data" extra.
						Bitmap photo = extras.getParcelable("data"); 
						ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						// Deletes every file in the external storage root whose name ends in
						// "_temp.jpg", including the camera capture, before writing the new file.
						String path = Environment.getExternalStorageDirectory().toString();
						File f = new File(path);
						if(f!=null){
						      File[] file = f.listFiles();
						      if(file != null) for(File fileDel : file){
						    	  if(fileDel!=null&&fileDel.toString().endsWith("_temp.jpg")){
						    		  fileDel.delete();
						    	  }
						      }
						}
						
						// New timestamped file; the bitmap is written into it in PNG format even
						// though the name ends in .jpg, and PNG ignores the quality value of 100.
						file = new File(Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+"_temp.jpg");
						FileOutputStream iStream = null;
							try {
								iStream = new FileOutputStream(file);
								photo.compress(Bitmap.CompressFormat.PNG, 100, iStream); 
								iStream.close();
								if(file!=null&&file.getPath()!=null){
									LogUtil.i("file",file+"");
									// The upload starts only after the file has been written and
									// closed; any write error shows 保存失败！ and nothing is uploaded.
									requestQiniuToken();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								ToastUtil.show("保存失败！");
							} catch (IOException e){
								e.printStackTrace();
								ToastUtil.show("保存失败！");
							} finally {
								if (iStream != null) {
									try {
										iStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
					}	
				}
			}
		}
		
	
	
	}
	
	/**
	 * First step of the upload: gets an upload token from the app server, then passes it to
	 * updatePicToQiniu.
	 */
	private void requestQiniuToken() {
		loadingDialog = DialogUtil.loadingDialog(getActivity());
		if (!NetworkHelper.isNetworkAvailable(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
		} else {			
			ApiService.getInstance();
			ApiService.service.getQiNiuToken(HeaderUtil.getHeader(), new DialogResponHandler(null) {

				@Override
				public void onData(JSONObject response) throws JSONException {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject meta = response.getJSONObject("Meta");
	            	String msg = meta.getString("Message");
	            	int status = meta.getInt("Status");
	            	if(status == 0)
	            	{
	            		// optString gives an empty string when Token is missing, and that empty
	            		// string is still passed to the upload.
	            		String qiniuToken = response.getJSONObject("Response").optString("Token");
	            		updatePicToQiniu(qiniuToken);
	            	} else if (status == 100) {
	            		Intent intent = new Intent();
						// 广播的唯一标示
						intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
						// 发出广播
						getActivity().sendBroadcast(intent);
        	 		} else {
        	 			ToastUtil.show(msg);	
        	 		}        	 		
				}
	        });
		}
	}
	
	/**
	 * Uploads file with the given token. Files over the 512 KiB threshold go up in 256 KiB chunks,
	 * so a 300 KiB file takes a single request and a 1 MiB file takes 4 chunks. The upload host
	 * comes from the "qiniuUploadHost" property of the app config file.
	 */
	private void updatePicToQiniu(String qiniuToken){
		//七牛token
		String token  = qiniuToken;
		
		//配置文件
		Configuration config = new Configuration.Builder()
		.chunkSize(256 * 1024)  //分片上传时，每片的大小
		.putThreshhold(512 * 1024)  // 启用分片上传阀值
		.connectTimeout(10) // 链接超时
		.responseTimeout(60) // 服务器响应超时
		.recorder(null)  // recorder分片上传时，已上传片记录器
		.zone(new FixedZone(new String[]{MyProperUtil.getProperties(getActivity(), app.appConfigFile).getProperty("qiniuUploadHost")}))
		.useHttps(false)
		.build();
		UploadManager uploadManager = new UploadManager(config);
		// A null key leaves the object name to the upload service; the name it picks comes back as
		// "key" in the response.
		String key = null;
		uploadManager.put(file, key, token,new UpCompletionHandler() {
			
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
							// When info.isOK() is false, the failure is shown as a toast and the
							// head picture on the server stays unchanged.
							if(info.isOK()){
								String backcllkey = response.optString("key");
								// The saved head picture URL is the file host prefix of
								// appConfig.properties followed by the key returned by the upload.
								updataHeadPic(MyProperUtil.getProperties(getActivity(), app.appConfigFile).getProperty("qiniuFileUrl")+backcllkey);
								
							}else{
								ToastUtil.show(info.toString());
							}
					}
					}, null);
	};
	
	///////上传头像调用的方法****************
	 public void startPhotoZoom(Uri uri) {  
	        // Asks the system cropper for a square crop (4:4) scaled to 400 × 400 px and returned
	        // inline as a bitmap; the result comes back under PHOTO_RESOULT.
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
	        intent.putExtra("crop", "true");  
	        intent.putExtra("aspectX", 4);  
	        intent.putExtra("aspectY", 4);   
	        intent.putExtra("outputX", 400);  
	        intent.putExtra("outputY", 400);  
	        intent.putExtra("return-data", true);   
	        startActivityForResult(intent, PHOTO_RESOULT);
	    }
	 
	 //保存生日
	public void initBirthdaySet(String birthday) {
		if(birthday.equals("0000")){
			ToastUtil.show("您所选的日期大于今天！");
		}else{
			Date date = StringUtil.getDateTime(birthday, "yyyy-MM-dd");
			// Adds 3,600,000 ms, which is one hour, to the parsed local midnight. For example,
			// "1990-05-01" is sent as 01:00 on that day in the device time zone.
			long time = date.getTime()+3600000;
			updataBirthday(time,birthday);
		}
	}
	//更新用户所在的省市
	public void updateCity(int id,final String CityName) {
			loadingDialog = DialogUtil.loadingDialog(getActivity());
			if (!NetworkHelper.isNetworkAvailable(getActivity())) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			} else {
				ApiService.getInstance();
				ApiService.service.updataUserCity(HeaderUtil.getHeader(),id,new DialogResponHandler("保存失败！") {
					
					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
		            	String msg = meta.getString("Message");
		            	int status = meta.getInt("Status");
		            	if(status == 0)
		            	{
		            		ToastUtil.show("保存成功！");
		            		mTv_my_city.setText(CityName);
		            	} else if (status == 100) {
		            		Intent intent = new Intent();
							// 广播的唯一标示
							intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							// 发出广播
							getActivity().sendBroadcast(intent);
	        	 		} else {
	        	 			ToastUtil.show(msg);	
	        	 		} 
					}
				});
			}
	
	}
	
	/**
	 * Opens the name editor at 7/8 of the screen width (945 px on a 1080 px screen), filled with
	 * the current name. It queues a keyboard toggle for 800 ms later; the handler ignores the
	 * message code.
	 */
	private void initNameSet(){
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_name_set, null);
		showDialog(contentView,width*7/8);
		handler.sendEmptyMessageDelayed(1234, 800);//打开键盘
		mEt_name_set_name = (EditText) contentView.findViewById(R.id.et_name_set_name);
		mEt_name_set_name.setText(mTv_my_name.getText().toString());
		Button mBt_name_set_sure = (Button) contentView.findViewById(R.id.bt_name_set_sure);
		
		mEt_name_set_name.setOnClickListener(this);
		mBt_name_set_sure.setOnClickListener(this);
		mEt_name_set_name.requestFocus();
		mEt_name_set_name.setFocusable(true);
	}
	
	/**
	 * Opens the avatar source chooser at 10/11 of the screen width (1080 × 10 / 11 = 981 px with
	 * integer division), anchored to the bottom of the screen.
	 */
	private void initHeadPicSet(){
		View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
		showDialog(contentView01,width*10/11);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
		mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
		mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
		mRl_takePhoto.setOnClickListener(this);
		mRl_fromPhone.setOnClickListener(this);
		mRl_pic_set_cancle.setOnClickListener(this);
	}
	
	/**
	 * Opens the sex chooser. Checking either radio clears the other and sets sex, and tapping a
	 * row does the same, so sex always matches the last choice made.
	 */
	private void initSexSet(){
		sex = 1;
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex_set, null);
		showDialog(contentView,width*7/8);
		mCb_male_check = (RadioButton) contentView.findViewById(R.id.rb_male_check);
		mCb_female_check = (RadioButton) contentView.findViewById(R.id.rb_female_check);
		RelativeLayout mRl_mail = (RelativeLayout) contentView.findViewById(R.id.rl_mail);
		RelativeLayout mRl_femail = (RelativeLayout) contentView.findViewById(R.id.rl_femail);
		Button mBt_sex_sure = (Button) contentView.findViewById(R.id.bt_my_data_sex_sure);
		mCb_male_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mCb_female_check.setChecked(false);
					sex = 1;
				}
			}
		});
		mCb_female_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mCb_male_check.setChecked(false);
					sex = 2;
				}
			}
		});
		mRl_mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCb_male_check.setChecked(true);
				mCb_female_check.setChecked(false);
				sex = 1;
			}
		});
		mRl_femail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCb_male_check.setChecked(false);
				mCb_female_check.setChecked(true);
				sex = 2;
			}
		});
		mBt_sex_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveDatasForSex();
			}
		});
	}
	//保存性别
	private void saveDatasForSex(){
			loadingDialog = DialogUtil.loadingDialog(getActivity());
			if (!NetworkHelper.isNetworkAvailable(getActivity())) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			} else {
				ApiService.getInstance();
				ApiService.service.updataUserSex(HeaderUtil.getHeader(),sex,new DialogResponHandler("保存失败！") {
					
					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
		            	String msg = meta.getString("Message");
		            	int status = meta.getInt("Status");
		            	if(status == 0)
		            	{
		            		if(sex == 2){
								mTv_my_sex.setText("女");
							}else{
								mTv_my_sex.setText("男");
							}
							dialog.cancel();
							ToastUtil.show("保存成功！");
		            	} else if (status == 100) {
		            		Intent intent = new Intent();
							// 广播的唯一标示
							intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							// 发出广播
							getActivity().sendBroadcast(intent);
	        	 		} else {
	        	 			ToastUtil.show(msg);	
	        	 		} 
					}
				});
			}
	}
	
	//保存姓名
	private void updataName(){
		if(mEt_name_set_name.getText().toString().equals("")){
			ToastUtil.show("姓名不能为空，请重新输入！");
		}else{
			loadingDialog = DialogUtil.loadingDialog(getActivity());
			if (!NetworkHelper.isNetworkAvailable(getActivity())) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			} else {
				ApiService.getInstance();
				ApiService.service.updataUserName(HeaderUtil.getHeader(),mEt_name_set_name.getText().toString(),new DialogResponHandler("保存失败！") {
					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
		            	String msg = meta.getString("Message");
		            	int status = meta.getInt("Status");
		            	if(status == 0)
		            	{
		            		// Reads the text field again when the reply arrives, so the label
		            		// shows the field's contents at that moment.
		            		mTv_my_name.setText(mEt_name_set_name.getText().toString());
		            		dialog.cancel();
		            		ToastUtil.show("保存成功！");
		            	} else if (status == 100) {
		            		Intent intent = new Intent();
							// 广播的唯一标示
							intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							// 发出广播
							getActivity().sendBroadcast(intent);
	        	 		} else {
	        	 			ToastUtil.show(msg);	
	        	 		} 
					}
					
				});
			}
		}
	}
	
	//更新生日
		private void updataBirthday(final long time,final String birthday){
			loadingDialog = DialogUtil.loadingDialog(getActivity());
			if (!NetworkHelper.isNetworkAvailable(getActivity())) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			} else {
				ApiService.getInstance();
				ApiService.service.updataUserBirthday(HeaderUtil.getHeader(),time,new DialogResponHandler("保存失败！") {

					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
		            	String msg = meta.getString("Message");
		            	int status = meta.getInt("Status");
		            	if(status == 0)
		            	{
		            		datas.setBirthday(time);
		            		mTv_my_birthday.setText(birthday);
		    				ToastUtil.show("保存成功！");
		            	} else if (status == 100) {
		            		Intent intent = new Intent();
							// 广播的唯一标示
							intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							// 发出广播
							getActivity().sendBroadcast(intent);
	        	 		} else {
	        	 			ToastUtil.show(msg);	
	        	 		} 
					}
					
				});;
			}
		}
	//保存头像
		private void updataHeadPic(final String shareURL){
			loadingDialog = DialogUtil.loadingDialog(getActivity());
			if (!NetworkHelper.isNetworkAvailable(getActivity())) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
			} else {
				ApiService.getInstance();
				ApiService.service.updataUserPhotoPath(HeaderUtil.getHeader(),shareURL,new DialogResponHandler(null) {

					@Override
					public void onData(JSONObject response) throws JSONException {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						JSONObject meta = response.getJSONObject("Meta");
		            	String msg = meta.getString("Message");
		            	int status = meta.getInt("Status");
		            	if(status == 0)
		            	{
		            		dialog.cancel();
		            		if(!TextUtils.isEmpty(shareURL)){
		    					ImageLoader.getInstance().displayImage(shareURL, mCiv_my_headpic,GkApplication.imageOptionsHead);
		    				} 
							app.getLoginUser().setPhotoPath(shareURL);
							Intent intent = new Intent();
				            intent.setAction("com.valnetix.gukedayisheng.broadcast.FirstFragmentBroadcastReceiver");
					        getActivity().sendBroadcast(intent);
					        ToastUtil.show("保存成功！");
		            	} else if (status == 100) {
		            		Intent intent = new Intent();
							// 广播的唯一标示
							intent.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
							// 发出广播
							getActivity().sendBroadcast(intent);
	        	 		} else {
	        	 			ToastUtil.show(msg);	
	        	 		} 
					}
				});
			}
		}
	
	/** A request made behind loadingDialog: a failure closes it and shows failureText, if any. */
	private abstract class DialogResponHandler extends ApiResponHandler {
		/**
		 * A null value means a failure only dismisses the loading dialog and shows no message.
		 */
		private final String failureText;

		DialogResponHandler(String failureText) {
			this.failureText = failureText;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Runs the base failure handling before this fragment's cleanup.
			super.onFailure(statusCode, headers, responseString, throwable);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (failureText != null) {
				ToastUtil.show(failureText);
			}
		}
	}

	/**
	 * Creates a new dialog on each call and assigns it to the dialog field, with a fixed width and
	 * content-sized height; a tap outside the dialog cancels it.
	 */
	private void showDialog(View contentView,int widths) {
		dialog = new Dialog(getActivity(),R.style.NormalDialog2);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths,ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	public static String [] yearContent = null; 
    public static String [] monthContent = null;//月
    public static String [] dayContent = null;//日
    
	private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    
	/**
	 * Created and registered in initDatas; onDestroy unregisters it only when it exists and the
	 * activity is still attached.
	 */
	public MyDataFragmentBroadcastReceiver receiver;

	/**
	 * Besides unregistering the receiver, it broadcasts the MyMainBroadcastReceiver action on
	 * every destroy, not only when back is pressed.
	 */
	@Override
	public void onDestroy() {
		if (getActivity() != null && receiver != null){
			getActivity().unregisterReceiver(receiver);
			
		}
		Intent intent = new Intent();
		intent.setAction("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver");
        getActivity().sendBroadcast(intent);
		super.onDestroy();
	}
		
	/**
	 * Receives the action in Name and puts the "cityName" extra into the city label without
	 * calling the server.
	 */
	public class MyDataFragmentBroadcastReceiver extends BroadcastReceiver {
		
		/**
		 * 广播注册值
		 */
		public final static String Name = "com.valnetix.gukedayisheng.broadcast.MyDataFragmentBroadcastReceiver";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mTv_my_city.setText(intent.getStringExtra("cityName"));
		}
	}
	/*** 
	 * 显示或隐藏键盘 
	 * @param context 
	 */
	public static void controlKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
