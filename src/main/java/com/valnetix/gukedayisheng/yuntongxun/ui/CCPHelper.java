package com.valnetix.gukedayisheng.yuntongxun.ui;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.bean.User;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMChatMessageDetail;

/**
 * The logged-in user's connection to the Yuntongxun IM service (VoIP account of the login user):
 * registration, sending texts to a consult's group, and release on log-out or exit. Send results
 * update the local message store. All callbacks come on the main thread.
 */
public class CCPHelper implements DeviceListener {
    /** Registration result: logged in. */
    public static final int WHAT_ON_CONNECT = 8192;
    /** Registration result: failed or ended; msg "KICKEDOFF" when another device took the account. */
    public static final int WHAT_ON_DISCONNECT = 8193;

    /** Hears the registration result. */
    public interface RegistCallBack {
        void onRegistResult(int status, String msg);
    }

    /** Hears the result of each sent message (state: IMChatMessageDetail.STATE_IM_*). */
    public interface SendCallBack {
        void onSendResult(String messageId, int imState);
    }

    private static CCPHelper instance;

    private Device device;
    private boolean connected;
    private RegistCallBack registCallBack;
    private SendCallBack sendCallBack;

    public static synchronized CCPHelper getInstance() {
        if (instance == null) {
            instance = new CCPHelper();
        }
        return instance;
    }

    /** Logs the login user's VoIP account in; the result goes to the callback. */
    public void registerCCP(RegistCallBack callBack) {
        release();
        registCallBack = callBack;
        connected = false;
        User user = GkApplication.getInstance().isUserLogin() ? GkApplication.getInstance().getLoginUser() : null;
        String account = user == null ? null : user.getVoipAccount();
        String password = user == null ? null : user.getVoipPwd();
        device = CCPCall.createDevice(this, account, password);
    }

    public boolean isConnected() {
        return device != null && connected;
    }

    public void setSendCallBack(SendCallBack callBack) {
        sendCallBack = callBack;
    }

    /** Sends a text to a group; returns the message id, or null when not registered. */
    public String sendInstanceMessage(String groupId, String text, String userData) {
        if (!isConnected()) {
            return null;
        }
        return device.sendInstanceMessage(groupId, text, null, userData);
    }

    /** Logs out of the IM service. */
    public void release() {
        if (device != null) {
            device.release();
            device = null;
        }
        connected = false;
        registCallBack = null;
    }

    @Override
    public void onConnected() {
        connected = true;
        if (registCallBack != null) {
            registCallBack.onRegistResult(WHAT_ON_CONNECT, "");
        }
    }

    @Override
    public void onDisconnect(String reason) {
        connected = false;
        if (registCallBack != null) {
            registCallBack.onRegistResult(WHAT_ON_DISCONNECT, reason);
        }
    }

    @Override
    public void onSendInstanceMessage(String msgId, int reason) {
        int state = reason == 0 ? IMChatMessageDetail.STATE_IM_SEND_SUCCESS : IMChatMessageDetail.STATE_IM_SEND_FAILED;
        CCPSqliteManager.getInstance().updateIMMessageSendStatus(msgId, state);
        if (sendCallBack != null) {
            sendCallBack.onSendResult(msgId, state);
        }
    }
}
