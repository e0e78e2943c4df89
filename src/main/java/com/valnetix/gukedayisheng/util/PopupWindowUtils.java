/*
 * Static helpers for popups: one inflates a layout into a focusable, wrap-content PopupWindow, and
 * the other shows a given view in a dialog sized to 7/8 of the screen width. The private
 * constructor blocks instantiation.
 */
package com.valnetix.gukedayisheng.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valnetix.gukedayisheng.R;

/** 
 * 功能描述： PopupWindow
 */
public class PopupWindowUtils { 
    private PopupWindowUtils(){};
    
    
    
    public static PopupWindow sharePopupWindow(Context context, int layoutId) {  
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);  
        // The popup is focusable. With a background drawable set, it can be dismissed by touching
        // outside it or pressing back. The caller must still show it.
        PopupWindow mPop = new PopupWindow(contentView,  
                ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT, true);  
        mPop.setBackgroundDrawable(new BitmapDrawable());  
        return mPop;  
    }  
    
    public static void showEditView(Context context, View view) {
        
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The view is added after show(), at 7/8 of the display width with integer division, so a
        // 1080-pixel width gives 945. A view that already has a parent makes addContentView throw.
        Dialog dialog = new Dialog(context, R.style.Dialog);  
        dialog.setCanceledOnTouchOutside(false);  
        dialog.show();  
        dialog.addContentView(view, new ViewGroup.LayoutParams(width*7/8,ViewGroup.LayoutParams.WRAP_CONTENT));
    }


  

}
