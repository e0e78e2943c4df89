/*
 * Shows the top-level message list, built from one home-page request that yields up to two rows: a
 * system-message row and a consultation row. requestMessageList clears and refills datas, then
 * refreshes mAdapter. It runs once from initDatas and again whenever refreshBroadcastReceiver gets
 * its action, which MessageSystemFragment sends when it is destroyed. Tapping a row reads the type
 * set on it (0 or 1) and swaps in the matching detail fragment. initDatas uses mListView from
 * initViews, so initViews must run first, and the receiver registered there is unregistered in
 * onDestroy.
 */
package com.valnetix.gukedayisheng.fragments.messages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.MessageAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MessageBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.SharedPreUtils;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.Header;

/**
 * 消息一级页面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String         TAG         = MessageFragment.class.getSimpleName();

    private ListView                   mListView   = null;
    private MessageAdapter             mAdapter    = null;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged. When both rows are present, the
     * system row comes first.
     */
    private List<MessageBean>          datas       = null;

    /**
     * Empty-state view, shown only when a status-0 response yields no rows.
     */
    private LinearLayout               mLlBlank;

    /**
     * Dialog for the current request; each requestMessageList call replaces it, and it is
     * dismissed when there is no network, on failure, or on data.
     */
    Dialog loadingDialog;
    @Override
    protected void initDatas() {
        // The list must exist before the adapter is built on it and before the first request fills
        // it.
        datas = new ArrayList<MessageBean>();
        mAdapter = new MessageAdapter(datas);
        mListView.setAdapter(mAdapter);
        // First load; later loads come from the broadcast receiver.
        requestMessageList();
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_message, container, false);
        initCommonTitle(getString(R.string.title_message), true);
        mListView = (ListView) mRootView.findViewById(R.id.lsv_fragment_message);
        mListView.setOnItemClickListener(this);

        //接受广播
        receiver = new refreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(refreshBroadcastReceiver.Name);
        // Registered on the host activity so that MessageSystemFragment's broadcast from its
        // onDestroy reloads this list and its counts; onDestroy below unregisters it.
        getActivity().registerReceiver(receiver, intentFilter);

        mLlBlank = (LinearLayout) mRootView.findViewById(R.id.ll_blank);
    }

    @Override
    public void onClick(View v) {
    }

    public refreshBroadcastReceiver receiver;
    /**
     * Inner receiver, so onReceive can call this fragment's requestMessageList; its Name action is
     * the one MessageSystemFragment sends.
     */
    public class refreshBroadcastReceiver extends BroadcastReceiver {

        public static final String  Name = "com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent with the Name action reloads the whole list, picking up counts changed in
            // SharedPreUtils.
            requestMessageList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageBean messageBean = datas.get(position);
        // position indexes datas directly: with both rows present, position 0 is the system row
        // (type 0) and position 1 the consultation row (type 1).
        int type = messageBean.getType();
        // type comes from requestMessageList's setType calls: 0 opens MessageSystemFragment and 1
        // opens MessageAskFragment, each passed the same value under the "type" argument; any
        // other value does nothing.
        switch (type) {
            case 0:
                MessageSystemFragment detailFragment = new MessageSystemFragment();
                Bundle bDetail = new Bundle();
                bDetail.putInt("type", 0);
                detailFragment.setArguments(bDetail);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, detailFragment, MessageSystemFragment.TAG);
                break;
            case 1:
                MessageAskFragment asklFragment = new MessageAskFragment();
                Bundle bAsk = new Bundle();
                bAsk.putInt("type", 1);
                asklFragment.setArguments(bAsk);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, asklFragment, MessageAskFragment.TAG);
                    break;
            default:
                break;
        }
    }

    /*** 获取消息列表 */
    private void requestMessageList() {
        // The dialog is created before the network check, so both the early return and the
        // callbacks have one to dismiss.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // Without a network the request is skipped and datas is untouched, so the list keeps its
        // previous rows.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        ApiService.getInstance();
        ApiService.service.getNoticeHomePage(HeaderUtil.getHeader(getActivity(), GkApplication.getInstance().getLoginUser()),
                                             new ApiResponHandler() {
                                                 @Override
                                                 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                     // Keeps the base handler's failure handling, then
                                                     // dismisses the dialog; datas is left unchanged.
                                                     super.onFailure(statusCode, headers, responseString, throwable);
                                                     if (loadingDialog != null) {
                                                         loadingDialog.dismiss();
                                                     }
                                                 }

                                                 @Override
                                                 public void onData(JSONObject response) throws JSONException {
                                                     if (loadingDialog != null) {
                                                         loadingDialog.dismiss();
                                                     }
                                                     // A Meta object with Message and Status is required,
                                                     // and a missing key throws JSONException out of
                                                     // onData. Status 0 means success; any other status
                                                     // shows Message as a toast.
                                                     JSONObject meta = response.getJSONObject("Meta");
                                                     String meeage = meta.getString("Message");
                                                     int status = meta.getInt("Status");
                                                     if (status == 0) {
                                                         // Cleared only on success, so a rejected or failed
                                                         // request leaves the old rows on screen.
                                                         datas.clear();
                                                         JSONObject object = response.getJSONObject("Response");

                                                         Gson gson = new Gson();
                                                         // optString gives an empty string for a missing key,
                                                         // so a response without SysMessage just omits the
                                                         // system row.
                                                         String sysMessage = object.optString("SysMessage");
                                                         if (!TextUtils.isEmpty(sysMessage)) {
                                                             // Gson fills the message fields from the server
                                                             // JSON. Icon, unread count and type are then set
                                                             // locally, and the count is read from the
                                                             // "system_num" preference that MessageSystemFragment
                                                             // sets to 0 after it loads.
                                                             MessageBean mbSystem = gson.fromJson(sysMessage, MessageBean.class);
                                                             if (mbSystem != null) {
                                                                 mbSystem.setResourceId(R.mipmap.messagelist_system_icon);
                                                                 mbSystem.setCount(SharedPreUtils.getInt("system_num", getActivity()));
                                                                 mbSystem.setType(0);
                                                                 datas.add(mbSystem);
                                                             }
                                                         }

                                                         String servMessage = object.optString("ServMessage");
                                                         if (!TextUtils.isEmpty(servMessage)) {
                                                             // Same steps for the consultation row, with the
                                                             // "consult_num" count and type 1.
                                                             MessageBean mbServ = gson.fromJson(servMessage, MessageBean.class);
                                                             if (mbServ != null) {
                                                                 mbServ.setResourceId(R.mipmap.messagelist_consult_icon);
                                                                 mbServ.setCount(SharedPreUtils.getInt("consult_num", getActivity()));
                                                                 mbServ.setType(1);
                                                                 datas.add(mbServ);
                                                             }
                                                         }
                                                         // Example: a response with only SysMessage gives one
                                                         // row and hides the blank view; with neither key,
                                                         // datas is empty and the blank view shows.
                                                         if (datas.size() > 0) {
                                                             mLlBlank.setVisibility(View.GONE);
                                                         } else {
                                                             mLlBlank.setVisibility(View.VISIBLE);
                                                         }
                                                         mAdapter.notifyDataSetChanged();
                                                     } else {
                                                         ToastUtil.show(meeage);
                                                     }
                                                 }
                                             });
    }

    /*** 注销广播 */
    @Override
    public void onDestroy() {
        // Removes the receiver added in initViews before the fragment is torn down, so refresh
        // broadcasts stop reaching it.
        if (this != null) {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
        super.onDestroy();
    }
}
