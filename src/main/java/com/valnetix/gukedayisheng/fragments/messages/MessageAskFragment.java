/*
 * Lists consultation messages with pull-to-refresh and opens MessageAskDetailFragment for a tapped
 * row. Each load shows a loading dialog, checks the network, and calls getNoticeServiceList with
 * the current time in milliseconds. The reply is parsed with Gson, each entry gets the consult
 * icon, and the entries are appended to datas before the adapter is notified. A successful load
 * also zeroes the stored consult_num count, pulling down clears datas and reloads, and destroying
 * the fragment sends a message-count broadcast.
 */
package com.valnetix.gukedayisheng.fragments.messages;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.MessageSystemAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MessageDetailBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.SharedPreUtils;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知 (如-有意见、建议、投诉。信息都会按系统推送的消息，逐条点击展开) 答复
 */
public class MessageAskFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    public static final String TAG = MessageAskFragment.class.getSimpleName();
    private  int type;
    /**
     * Set to System.currentTimeMillis() at the start of each load and sent with the request.
     */
    private double timeStamp;
    private final int PER_PAGE_COUNT = 20;
    private PullToRefreshListView pullToRefreshListView = null;
    private ListView mListView = null;
    private MessageSystemAdapter mAdapter = null;
    /**
     * Backs the adapter: loads append to it, pull-down clears it, and row clicks index into it.
     */
    private List<MessageDetailBean> datas = null;
    private int pageIndex = 1;
    //等待框
    Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_message_detail, container, false);
        initCommonTitle("咨询消息", false);

        pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_message);
        // BOTH enables both the pull-down and the pull-up gesture; only pull-down triggers a
        // reload.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

    }

    @Override
    protected void initDatas() {
        datas = new ArrayList<>();
        mAdapter = new MessageSystemAdapter(datas);
        mListView.setAdapter(mAdapter);
        getArguments();
        // The first load runs only after the list and adapter exist, so the reply has an adapter
        // to notify.
        requestServiceMsgList();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageAskDetailFragment fragment = new MessageAskDetailFragment();
        Bundle b = new Bundle();
        // position counts one row ahead of datas, so position 1 opens datas index 0. The item's
        // resourceId goes along and becomes the detail screen's icon.
        b.putSerializable("item", datas.get(position - 1));
        fragment.setArguments(b);
        Helper.changeFragment(getActivity(), R.id.fragment_blank, fragment, MessageAskDetailFragment.TAG);
    }


    @Override
    protected void initCommonTitle(String title, boolean isFinish) {
        super.initCommonTitle(title, isFinish);

        // The right title image gets the search icon and an empty click handler but is set
        // INVISIBLE, so nothing shows there.
        ImageView imvRight = (ImageView) mRootView.findViewById(R.id.imv_common_title_right);
        imvRight.setVisibility(View.INVISIBLE);
        imvRight.setImageResource(R.mipmap.appbar_search_btn);
        imvRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
    }


    private void requestServiceMsgList() {
        timeStamp = System.currentTimeMillis();
        //展示等待框
        loadingDialog = DialogUtil.loadingDialog(getActivity());

        // When offline, the refresh indicator and the dialog are closed, the no-network string is
        // shown, and no request is sent.
        if (!NetworkHelper.isNetworkAvailable(getActivity())){
            pullToRefreshListView.onRefreshComplete();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        //请求咨询消息列表
        ApiService.getInstance().service.getNoticeServiceList(HeaderUtil.getHeader(getActivity(), GkApplication.getInstance().getLoginUser()),
                timeStamp, 0, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The indicator and the dialog are closed before Meta is read, so they
                        // close on success and on a non-zero Status alike.
                        pullToRefreshListView.onRefreshComplete();
                    //加载完毕后等待框消失
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            //成功
                            JSONArray object = response.getJSONArray("Response");
                            LogUtil.i("请求咨询消息列表数据:" + object.toString());
                            if (!TextUtils.isEmpty(object.toString())) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<MessageDetailBean>>() {
                                }.getType();
                                List<MessageDetailBean> list = gson.fromJson(object.toString(), listType);
                                if (null != list) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Every parsed entry gets the consult icon id, which
                                        // MessageAskDetailFragment shows because it is not -1.
                                        list.get(i).setResourceId(R.mipmap.message_consult_small_icon);
                                    }
                                    // Entries are appended to what is already listed; only
                                    // onPullDownToRefresh clears datas first.
                                    datas.addAll(list);
                                }
                            }
                            //咨询消息的未读数量清零
                            SharedPreUtils.putInt("consult_num", 0, getActivity());
                            // This runs only on Status 0, after the icons are set and the entries
                            // added, so the list redraws with the new rows.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });


    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The indicator is closed right away; the reload's response, or its offline check, closes
        // it again.
        pullToRefreshListView.onRefreshComplete();
        // The list is cleared and the adapter notified before the reload.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestServiceMsgList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullToRefreshListView.onRefreshComplete();

    }

    @Override
    public void onDestroy() {
        // 发广播刷新消息的数量标记
        Intent intent1 = new Intent();
        // Sent on every destroy, whether or not a load succeeded, and before super.onDestroy while
        // getActivity still returns the host.
        intent1.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        getActivity().sendBroadcast(intent1);
        super.onDestroy();
    }
}
