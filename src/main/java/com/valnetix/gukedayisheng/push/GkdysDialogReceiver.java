package com.valnetix.gukedayisheng.push;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.util.DialogUtil;

/**
 * Receives ACTION, sent when the server answers Status 100 (the login is gone: logged in on another
 * device, or never logged in) or the IM client is kicked off. Forgets the stale login and shows
 * dialog_login_orther_place over whatever screen is up; its button opens LoginHomeActivity with the
 * sender's "WHERE" (default: back to that screen after login).
 */
public class GkdysDialogReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog";

    /** The dialog on screen, so a burst of broadcasts shows one dialog. */
    private static Dialog showing;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        GkApplication app = GkApplication.getInstance();
        if (app.getLoginUser() != null) {
            app.setLoginUser(null);
            context.sendBroadcast(new Intent("com.valnetix.gukedayisheng.broadcast.MyMainBroadcastReceiver"));
        }
        final Context appContext = context.getApplicationContext();
        // One dialog at a time for this running app.
        if (showing != null && showing.isShowing() && showing.getContext().getApplicationContext() == appContext) {
            return;
        }
        final String where = intent.getStringExtra(LoginHomeActivity.WHERE) == null
                ? "HEALTHCLASSDETAIL" : intent.getStringExtra(LoginHomeActivity.WHERE);
        final Dialog dialog = new Dialog(appContext, R.style.NormalDialog2);
        // Not tied to an activity: shown as an app alert window (SYSTEM_ALERT_WINDOW, targetSdk 22).
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (showing == dialog) {
                    showing = null;
                }
            }
        });
        showing = dialog;
        View view = DialogUtil.showDialog(appContext, R.layout.dialog_login_orther_place, dialog);
        view.findViewById(R.id.bt_dialog_login_orther_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent login = new Intent(appContext, LoginHomeActivity.class);
                login.putExtra(LoginHomeActivity.WHERE, where);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(login);
            }
        });
    }
}
