/*
 * Runs the app's process-wide setup once at launch and then acts as a shared holder for state that
 * many screens read. onCreate sets the static instance first, then creates the voice temp
 * directory on external storage and empties it on first use. After that it initializes push, the
 * config file, the crash handler, maps, the API service with the configured server URL, analytics,
 * and the image-loader option sets, in that order. The logged-in user and location are cached in
 * fields and mirrored into preferences, so the getters can rebuild them after the process
 * restarts.
 */
package com.valnetix.gukedayisheng;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.hisun.phone.core.voice.Build;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.bean.MyLocation;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.util.CrashHandler;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.SpfUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPUtil;
import com.valnetix.gukedayisheng.yuntongxun.preferences.CCPPreferenceSettings;
import com.valnetix.gukedayisheng.yuntongxun.preferences.CcpPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GkApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the framework has called it.
     */
    private static GkApplication instance = null;

    /**
     * Asset name handed to ConfigManager.init; the server URL passed to ApiService is read from
     * the config loaded from it.
     */
    public String appConfigFile="appConfig.properties";
    /**
     * Null means either not yet loaded or logged out; isUserLogin fills it lazily from
     * preferences.
     */
    private User loginUser=null;
    
    /**
     * Lazy cache; getLocation refills it from the JSON stored under "LOCATION".
     */
    private MyLocation location=null;
    /**
     * Besides its own use, this set becomes the ImageLoader default in initImageLoader, so it must
     * be built before that call.
     */
    public static DisplayImageOptions imageOptions;
    public static DisplayImageOptions imageOptionsHead;
    public static DisplayImageOptions imageOptionsAd;
    public static DisplayImageOptions imageOptionsInfList;
    public static DisplayImageOptions imageOptionsHosList;
    public static DisplayImageOptions imageOptionsVideoList;
    
    //--------------群组---------------------
    public static ArrayList<String> interphoneIds = null;
    //讨论组ID
    public static ArrayList<String> chatRoomIds = null;
    
    //--------------用户状态---------------------
    boolean isDeveloperMode = false;
    boolean isChecknet = false;
    public boolean isDeveloperMode() {
        return isDeveloperMode;
    }

    public void setDeveloperMode(boolean developerMode) {
        this.isDeveloperMode = developerMode;
    }

    public boolean isChecknet() {
        return isChecknet;
    }

    public void setChecknet(boolean checknet) {
        this.isChecknet = checknet;
    }

    /**
     * Returns the application instance
     * 
     * @return the application instance
     */
    public static GkApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step so that code reaching getInstance during the rest of
        // initialization gets a non-null value.
        instance = this;
        initSQLiteManager();
        // Runs before the first-use check because getVoiceStore depends on vStore; with no
        // external storage it only shows a toast and vStore stays null.
        initFileStore();
        PushManager.getInstance().initialize(getApplicationContext());
        SharedPreferences shared = CcpPreferences.getSharedPreferences();
        boolean firstUse =  shared.getBoolean(CCPPreferenceSettings.SETTINGS_FIRST_USE.getId(),
                (Boolean)CCPPreferenceSettings.SETTINGS_FIRST_USE.getDefaultValue());
        // On first launch, everything under the voice directory is deleted and the flag is cleared
        // so this happens once; if saving the flag throws, the exception is ignored and the
        // cleanup repeats on the next launch.
        if (firstUse) {
            // getVoiceStore retries initFileStore and can still return null, hence the check.
            if(this.getVoiceStore() != null){
                CCPUtil.delAllFile(this.getVoiceStore().getAbsolutePath());
            }
            try {
                CcpPreferences.savePreference(CCPPreferenceSettings.SETTINGS_FIRST_USE, false, true);
            }catch (Exception e){
            }
        }
        ConfigManager.getInstance().init(this, appConfigFile);
        // The callback only logs a message before the handler finishes with the exception.
        CrashHandler.getInstance().init(GkApplication.this,
                new CrashHandler.IUncaughtExceptionWork() {
                    @Override
                    public void doBeforeExceptionComplete() {
                        LogUtil.i("Ezreal", "异常发生了!先保存数据");
                    }
                });
        
        SDKInitializer.initialize(getApplicationContext());
        ApiService.getInstance().init(this,ConfigManager.getInstance().getConfig().getServerUrl());
        // Analytics setup: debug logging on, automatic activity-duration tracking off, and the
        // library's own uncaught-exception capture turned off.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.updateOnlineConfig(this);
        
        // The six option sets differ only in the placeholder shown while loading, for an empty URI
        // and on failure; only this one also decodes as RGB_565, which uses 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .showImageOnLoading(R.mipmap.ic_launcher) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 构建完成
        imageOptionsHead = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .showImageOnLoading(R.mipmap.default_head0) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_head0)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_head0) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 构建完成
        imageOptionsAd = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.pic_banner) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_banner)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_banner) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 构建完成
        imageOptionsInfList = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.pic_information_list) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_information_list)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_information_list) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 构建完成
        imageOptionsHosList = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.pic_hospital) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_hospital)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_hospital) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 构建完成
        imageOptionsVideoList = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.pic_vedio) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_vedio)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_vedio) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build(); // 构建完成
        // Must follow the option builders above, otherwise the default display options would be
        // null.
        initImageLoader(getApplicationContext());
        
        // The lists are allocated only when null, so existing contents are never replaced here.
        if(interphoneIds == null)interphoneIds = new ArrayList<String>();
        if(chatRoomIds == null)chatRoomIds = new ArrayList<String>();//讨论组ID
    }

    /**
     * A 3-thread-priority loader (NORM_PRIORITY 5 minus 2), with a disk cache of 50 * 1024 * 1024
     * = 52,428,800 bytes and MD5-named files; LIFO makes the most recently requested images load
     * first, and only one size per URI is kept in memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(imageOptions)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory(); 
        // Only a hint to the VM; the collection is not guaranteed to run.
        System.gc();
    }
    /**
     * 设置当前登录用户。
     * @param user
     */
    public void setLoginUser(User user){
        // The cache is updated first; a null user clears the stored fields, otherwise all twenty
        // fields are written under the same keys that isUserLogin reads and removeSettingUser
        // resets.
        loginUser=user;
        if(user==null){
            removeSettingUser();
        }else{
            SharedPreferences.Editor spe= getSharedPreferencesEditor();
            spe.putInt("Id", user.getId());
            spe.putInt("CollNum", user.getCollNum());
            spe.putInt("Sex", user.getSex());
            spe.putInt("BoneNum", user.getBoneNum());
            spe.putInt("OrderNum", user.getOrderNum());
            spe.putInt("EvalNum", user.getEvalNum());
            spe.putLong("Birthday", user.getBirthday());
            spe.putString("CityName", user.getCityName());
            spe.putString("InviteCode", user.getInviteCode());
            spe.putString("PhotoPath", user.getPhotoPath());
            spe.putString("NickName", user.getNickName());
            spe.putString("Telephone", user.getTelephone());
            spe.putString("Token", user.getToken());
            spe.putString("EMail", user.getEMail());
            spe.putInt("CityId", user.getCityId());
            spe.putInt("ProvId", user.getProvId());
            spe.putString("VoipAccount", user.getVoipAccount());
            spe.putString("VoipPwd", user.getVoipPwd());
            spe.putString("SubAccountSid", user.getSubAccountSid());
            spe.putString("SubToken", user.getSubToken());
            // commit writes synchronously, so the values are on disk before this method returns;
            // its boolean result is ignored.
            spe.commit();
            
        }
        
    }
    /**
     * 获取当前登录用户。
     * @return
     */
    public User getLoginUser(){
        return loginUser;
    }
    /**
     * 判断用户是否登录。
     * @return 如果="true",用户已登录;如果="false"，用户未登录。
     */
    public boolean isUserLogin(){
        // Returns true at once if a user is cached; otherwise the stored Token decides, e.g. after
        // removeSettingUser the Token is null and this returns false without building a user.
        boolean islogin=false;
        SharedPreferences settings=getSharedPreferences();
        String Token=settings.getString("Token", null);
        if(loginUser==null){
        	// Token is the only key checked; every other field falls back to 0 or null when
        	// absent.
        	if(Token==null) return islogin;
            loginUser=new User();
            loginUser.setId(settings.getInt("Id", 0));
            loginUser.setCollNum(settings.getInt("CollNum", 0));
            loginUser.setSex(settings.getInt("Sex", 0));
            loginUser.setOrderNum(settings.getInt("OrderNum", 0));
            loginUser.setBoneNum(settings.getInt("BoneNum", 0));
            loginUser.setEvalNum(settings.getInt("EvalNum", 0));
            loginUser.setCityName(settings.getString("CityName", null));
            loginUser.setBirthday(settings.getLong("Birthday", 0));
            loginUser.setInviteCode(settings.getString("InviteCode", null));
            loginUser.setPhotoPath(settings.getString("PhotoPath", null));
            loginUser.setNickName(settings.getString("NickName", null));
            loginUser.setTelephone(settings.getString("Telephone", null));
            loginUser.setToken(settings.getString("Token", null));
            loginUser.setEMail(settings.getString("EMail", null));
            loginUser.setCityId(settings.getInt("CityId", 0));
            loginUser.setProvId(settings.getInt("ProvId", 0));
            loginUser.setVoipAccount(settings.getString("VoipAccount", null));
            loginUser.setVoipPwd(settings.getString("VoipPwd", null));
            loginUser.setSubAccountSid(settings.getString("SubAccountSid", null));
            loginUser.setSubToken(settings.getString("SubToken", null));
        }
        // At this point loginUser is always non-null, since it was either cached or just rebuilt.
        if(loginUser!=null){
            islogin=true;
        }
        return islogin;
    }
    /**
     * 设置用户当前的位置。
     * @param location
     */
    public void setLocation(MyLocation location){
        // Gson writes a null location as the string "null", which getLocation later parses back to
        // null.
        String myLocationJson = new Gson().toJson(location);
        SpfUtil.getInstance(this).put("LOCATION",myLocationJson);
        this.location=location;
    }
    /**
     * 获取用户当前的位置。
     * @return
     */
    public MyLocation getLocation() {
        // An empty string means nothing was ever saved, so null is returned.
        if(this.location==null){
            String myLocationj=SpfUtil.getInstance(this).get("LOCATION","");
            if(!"".equals(myLocationj)) this.location = new Gson().fromJson(myLocationj,MyLocation.class);
        }
        return this.location;
    }
    
    
    public static final String VALUE_DIAL_VOIP_INPUT = "VoIPInput";
    public String getUser_Agent(){
        String ua = "Android;"+ this.getOSVersion() +";"; 
        ua+="3.6.3.4;";
        ua += Build.LIBVERSION.FULL_VERSION+";";
        ua+=this.getVendor()+"-"+this.getDevice()+";";
        ua += this.getDevicNO()+";";
        ua += System.currentTimeMillis()+";";
        Log4Util.d("CCP_Demo", "User_Agent : " + ua);
        return ua;
    }
    public String getDevicNO() {
        // Prefers the IMEI, then the MAC address, then a single space so the user-agent field is
        // never empty; getImei is queried twice.
        return !TextUtils.isEmpty(getImei()) ? getImei() : !TextUtils.isEmpty(getMacAddress()) ? getMacAddress() : " ";
    }
    
    /**
     * 获取用户IMEI号
     * @return null or IMEI号
     */
    public String getImei() {
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            return tm.getDeviceId();
        }

        return null;
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (null != wifi) {
            // Returns null when there is no connection info or no MAC address.
            WifiInfo info = wifi.getConnectionInfo();
            if (null != info) {
                if (null != info.getMacAddress())
                    return info.getMacAddress();
                else
                    return null;
            }
        }
        return null;
    }
    
    public  String getDevice() {
        return android.os.Build.MODEL;
    }
    
    public  String getVendor() {
        return android.os.Build.BRAND;
    }
    
    public  int getSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    private File vStore;

    /**
     * Re-runs initFileStore when unset or deleted; if the directory still cannot be created, the
     * previous File (possibly non-existent) or null is returned.
     */
    public File getVoiceStore(){
        if(vStore == null || vStore.exists() == false){
            this.initFileStore();
        }
        return vStore;
    }
    private void initFileStore(){
        // Without external storage vStore is left unchanged.
        if(!CCPUtil.isExistExternalStore()){
            ToastUtil.show("储存卡已拔出，语音功能将暂时不可用");
        }else {
            File vTreasureDir = new File(Environment.getExternalStorageDirectory(), "gukedayisheng/.voiceTemp");
            boolean directorysUpdate = false;
            if (vTreasureDir.exists() == false){
                directorysUpdate = vTreasureDir.mkdirs();
                // On mkdirs failure the method returns without assigning vStore.
                if(!directorysUpdate){
                    Toast.makeText(getApplicationContext(), "Path to file could not be created", Toast.LENGTH_SHORT).show();
                    return  ;
                }
            }
            vStore = vTreasureDir;
        }
    }

    public void initSQLiteManager(){
        CCPSqliteManager.getInstance();
        Log4Util.d("CCP_Demo","CCPApplication.initSQLiteManager");
    }
    
    public   String getOSVersion(){
          // A fixed string regardless of the device; getSDKVersion reports the real API level.
          return "android 4.4.2";
      } 
    
    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public String getVersion() {
        // "0.0.0" is returned if the package lookup fails.
        String version="0.0.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    /*获取版本号(内部识别号 )*/
    public int getVersionCode() {
        // Falls back to 1 if the package lookup fails.
        int versionCode=1;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /*
     * 设置音频模式。
     * @param int mode
     */
    public void setAudioMode(int mode) {
        // mode is passed straight to AudioManager.setMode, so it should be one of its MODE_*
        // constants.
        AudioManager am = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if(am != null){
            am.setMode(mode);
        }   
    }
    /**
     * 拨打电话。
     * @param String phoneNum
     */
    public void startCalling(String phoneNum){
        try {  
            // ACTION_CALL dials immediately and needs the CALL_PHONE permission; NEW_TASK is
            // required because this starts an activity from the application context. Any failure
            // is only printed.
            Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel://"+ phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            startActivity(intent);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }
    public void quitApp() {
        // Ends the process at once; all static and cached state above is lost.
        System.exit(0);
    }

    /**
     * Static map shared by every caller; getMediaMsgList returns this same live map, not a copy.
     */
    public static HashMap<String, InstanceMsg> rMediaMsgList = new HashMap<String, InstanceMsg>();
    public InstanceMsg getMediaData(String iM){
        return iM != null ? rMediaMsgList.get(iM) : null ;
    }
    public void putMediaData(String iM,InstanceMsg obj){
        // Null keys or values are never stored, so a null from getMediaData always means absent.
        if(iM == null || obj ==null){
            return;
        }
        rMediaMsgList.put(iM, obj);
    }
    public void removeMediaData(String iM){
        if(iM != null){
            rMediaMsgList.remove(iM);
        }
    }
    public HashMap<String, InstanceMsg> getMediaMsgList(){
        return rMediaMsgList;
    }


    /**
     * Per-instance scratch map with the same rules as the media map: null keys and values are
     * rejected.
     */
    private HashMap<String,Object> dataMap = new HashMap<String,Object>();

    public void putData(String key , Object obj){
        if(key == null || obj == null){
            return;
        }
        dataMap.put(key,obj);
    }
    public void removeData(String key){
        if(key != null){
            dataMap.remove(key);
        }
    }
    public Object getData(String key){
        return key != null ? dataMap.get(key) : null ;
    }
    
    public SharedPreferences.Editor getSharedPreferencesEditor(){
        // The same file as getSharedPreferences(), so login fields and setting params share it.
        SharedPreferences cCPreferences = getSharedPreferences("com.voice.demo.preference",MODE_PRIVATE);
        SharedPreferences.Editor edit = cCPreferences.edit();
        return edit;
    }
    public SharedPreferences getSharedPreferences(){
        return getSharedPreferences("com.voice.demo.preference",MODE_PRIVATE);
    }
    public String getSettingParams(String key){
        SharedPreferences settings = getSharedPreferences();
        // A missing key yields "" rather than null.
        return settings.getString(key, "");
    }
    public void saveSettingParams(String key,String value) {
        SharedPreferences settings =getSharedPreferences();
        settings.edit().putString(key, value).commit();
    }
    public void clearSettingParams() {
        SharedPreferences settings =getSharedPreferences();
        // Also wipes the stored login fields, but does not clear the cached loginUser.
        settings.edit().clear().commit();
    }
    /**
     * 删除设置用户。
     */
    public void removeSettingUser(){
        // Writing null strings removes those keys, so Token reads back as null; the loginUser
        // field itself is not touched here.
        SharedPreferences.Editor spe= getSharedPreferencesEditor();
        spe.putInt("Id", 0);
        spe.putInt("CollNum", 0);
        spe.putInt("Sex", 0);
        spe.putInt("BoneNum", 0);
        spe.putInt("OrderNum", 0);
        spe.putInt("EvalNum", 0);
        spe.putLong("Birthday", 0);
        spe.putString("CityName", null);
        spe.putString("InviteCode", null);
        spe.putString("PhotoPath", null);
        spe.putString("NickName", null);
        spe.putString("Telephone", null);
        spe.putString("Token", null);
        spe.putString("EMail", null);
        spe.putInt("CityId", 0);
        spe.putInt("ProvId", 0);
        spe.putString("VoipAccount", null);
        spe.putString("VoipPwd", null);
        spe.putString("SubAccountSid", null);
        spe.putString("SubToken", null);
        spe.commit();
    }
    /**
     * 删除设置参数。
     */
    public void removeSettingParam(String key){
        // Uses a separate preferences file from the one the other setting methods use.
        SharedPreferences settings=getSharedPreferences("Dynamic_Time_Preferences", Context.MODE_PRIVATE);
        settings.edit().remove(key).commit();
    }
}
