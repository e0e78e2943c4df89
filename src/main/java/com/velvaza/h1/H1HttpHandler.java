/*
 * Base Handler that turns the status codes posted by H1HttpTask into callbacks. handleMessage
 * switches on msg.what, and RESULT_OK passes the response text to the abstract result. Cancel,
 * failure and network-error codes show a short toast when a context was given, and unknown codes
 * are ignored.
 */
package com.velvaza.h1;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public abstract class H1HttpHandler extends Handler {

    private Context context=null;

    /**
     * The implicit no-argument Handler constructor binds to the calling thread's Looper, so create
     * this on the UI thread for callbacks and toasts to run there; a null context skips the
     * toasts.
     */
    public H1HttpHandler(Context context){
        this.context=context;
    }

    public static final int RESULT_OK=0x11001;
    public static final int CONNECTING=0x11002;
    public static final int CANCEL=0x11003;
    public static final int RESULT_FAIL=0x11004;
    public static final int NETWORK_ERROR=0x11005;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case CONNECTING:
                connect();
                break;
            case CANCEL:
                connectCancel();
                break;
            case RESULT_FAIL:
                connectFail();
                break;
            case RESULT_OK:
                result(String.valueOf(msg.obj));
                break;
            case NETWORK_ERROR:
                networkError();
                break;
        }
    }

    /**
     * 接口请求结果
     * @param result
     */
    public abstract void result(String result);

    public void connect(){
    }

    public void connectCancel(){
        if(context!=null)Toast.makeText(context,"请求已取消",Toast.LENGTH_SHORT).show();
    }

    public void connectFail(){
        if(context!=null)Toast.makeText(context,"连接失败",Toast.LENGTH_SHORT).show();
    }

    public void networkError(){
        if(context!=null)Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
    }
}
