/*
 * Assembles the Header sent with API requests from the stored client id, system and app version, a
 * timestamp, a fixed OS type and the logged-in user's token and id. The two overloads fill the
 * header identically. The no-argument one takes its context and user from GkApplication.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;

import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.api.Header;
import com.valnetix.gukedayisheng.bean.User;

/**
 * 功能描述：  获取用户信息<br/>
 */
public class HeaderUtil {
	
	/**
	 * 功能描述：  获取请求头信息 <br/>
	 * 参          数：@param context
	 * 参          数：@param user
	 * 参          数：@return 
	 * 返          回：Header
	 */
	public static Header getHeader(Context context, User user) {
	    // A null context yields a null header, so callers must handle null.
	    if (context == null) {
            return null;
        } 
		Header header = new Header();
		// Uses the "clientid" value from SpfUtil, or "0" when none has been stored.
		header.setDeviceId(SpfUtil.getInstance(context).get("clientid","0"));
		header.setOSVersion(DeviceUtil.getSystemVersion());
		header.setTimestamp(DeviceUtil.getCurrentTimeMillis());
		header.setAppVersion(DeviceUtil.getCurrVersion(context));
		header.setOSType(2);
		// With no user, the header carries a null token and user id 0.
		if (user != null) {
    		header.setToken(user.getToken());
    		header.setUserId(user.getId());
		} else {
    		header.setToken(null);
            header.setUserId(0);
		} 
		return header;
	}
	
	/**
	 * 功能描述：  重载方法 <br/>
	 * 参          数：@return 
	 * 返          回：Header
	 */
	public static Header getHeader() {
        Context context = GkApplication.getInstance().getApplicationContext();
        User user = GkApplication.getInstance().getLoginUser();
        // The login user is read before this check, so getLoginUser runs even when the method
        // returns null.
        if (context == null) {
            return null;
        } 
        Header header = new Header();
        header.setDeviceId(SpfUtil.getInstance(context).get("clientid","0"));
        header.setOSVersion(DeviceUtil.getSystemVersion());
        header.setTimestamp(DeviceUtil.getCurrentTimeMillis());
        header.setAppVersion(DeviceUtil.getCurrVersion(context));
        header.setOSType(2);
        if (user != null) {
            header.setToken(user.getToken());
            header.setUserId(user.getId());
        } else {
            header.setToken(null);
            header.setUserId(0);
        } 
        return header;
    }

}
