/*
 * Shows short toasts through the application context, either as plain text or as a caller-built
 * view.
 */
package com.valnetix.gukedayisheng.util;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valnetix.gukedayisheng.GkApplication;

/**
 * 用于显示Toast
 *
 */
public class ToastUtil {


    public static void show(String message)
    {
        Toast.makeText(GkApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(View view) {
        Toast toast = new Toast(GkApplication.getInstance().getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // A custom view toast sits centered at the bottom with a 60 pixel vertical offset.
        toast.setGravity(Gravity.BOTTOM, 0, 60);
        toast.show();
    }
}
