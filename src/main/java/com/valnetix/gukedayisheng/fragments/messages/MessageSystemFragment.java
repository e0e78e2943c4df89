/*
 * Shows system messages in a pull-to-refresh list and opens a detail fragment for a tapped item.
 * requestSystemMsgList sends the current time in milliseconds as a stamp and appends the returned
 * items to datas, each with the small system icon. It then sets the "system_num" preference to 0.
 * Pulling down clears datas and requests again, while pulling up only ends the refresh state. On
 * destroy the fragment broadcasts MessageFragment's refresh action, so that screen reloads and
 * shows the reset count.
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

public class MessageSystemFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {


    public static final String                    TAG                     = MessageSystemFragment.class.getSimpleName();
    private final int                             PER_PAGE_COUNT          = 20;

    private PullToRefreshListView                 pullToRefreshListView   = null;
    private ListView                              mListView               = null;
    private MessageSystemAdapter                  mAdapter                = null;
    /**
     * Backing list for mAdapter; responses are appended to it, and only a pull-down clears it
     * before a reload.
     */
    private List<MessageDetailBean>               datas                   = null;
    private int                                   pageIndex               = 1;

    private int                                   type;
    /**
     * Set from System.currentTimeMillis() at the start of each request and passed to
     * getNoticeSystemList.
     */
    private double                                timeStamp;
    Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_message_detail, container, false);

        initCommonTitle("系统消息", false);

        pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_message);
        // BOTH enables the pull-down and pull-up gestures, handled by the two OnRefreshListener2
        // callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        // Item clicks are listened for on the inner ListView from getRefreshableView, whose
        // positions onItemClick receives.
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initDatas() {
        datas = new ArrayList<MessageDetailBean>();
        mAdapter = new MessageSystemAdapter(datas);
        mListView.setAdapter(mAdapter);
        requestSystemMsgList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageAskDetailFragment fragment = new MessageAskDetailFragment();
        Bundle b = new Bundle();
        // Click positions are taken as one past the datas index: position 1 maps to datas.get(0).
        // The chosen item is passed whole as a Serializable under "item".
        b.putSerializable("item", datas.get(position - 1));
        fragment.setArguments(b);
        Helper.changeFragment(getActivity(), R.id.fragment_blank, fragment, MessageAskDetailFragment.TAG);
    }

    @Override
    protected void initCommonTitle(String title, boolean isFinish) {
        super.initCommonTitle(title, isFinish);
        ImageView imvRight = (ImageView) mRootView.findViewById(R.id.imv_common_title_right);
        imvRight.setVisibility(View.INVISIBLE);
        imvRight.setImageResource(R.mipmap.appbar_search_btn);
        imvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void requestSystemMsgList() {
        // A fresh stamp for every request, including each pull-down reload.
        timeStamp = System.currentTimeMillis();
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            // The refresh state is ended here too, so a pull-down without network does not stay
            // stuck refreshing.
            pullToRefreshListView.onRefreshComplete();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }

        ApiService.getInstance();
        ApiService.service.getNoticeSystemList(HeaderUtil.getHeader(getActivity(), GkApplication.getInstance().getLoginUser()),
                                               timeStamp,
                                               0,
                                               new ApiResponHandler() {
                                                   @Override
                                                   public void onData(JSONObject response) throws JSONException {
                                                       // The refresh state and dialog are ended before any
                                                       // parsing, so they close even when a missing JSON
                                                       // key makes onData throw.
                                                       pullToRefreshListView.onRefreshComplete();
                                                       if (loadingDialog != null) {
                                                           loadingDialog.dismiss();
                                                       }
                                                       JSONObject meta = response.getJSONObject("Meta");
                                                       String meeage = meta.getString("Message");
                                                       int status = meta.getInt("Status");
                                                       if (status == 0) {
                                                           JSONArray jsonArr = response.getJSONArray("Response");
                                                           LogUtil.i("请求系统消息列表数据:" + jsonArr.toString());
                                                           // An empty array still parses, to an empty list, and
                                                           // adds no rows.
                                                           if (!TextUtils.isEmpty(jsonArr.toString())) {
                                                               // TypeToken keeps the generic
                                                               // List<MessageDetailBean> type for Gson.
                                                               Type listType = new TypeToken<List<MessageDetailBean>>() {
                                                               }.getType();
                                                               List<MessageDetailBean> list = (List<MessageDetailBean>) new Gson().fromJson(jsonArr.toString(),
                                                                                                                                            listType);
                                                               if (list != null) {
                                                                   for (int i = 0; i < list.size(); i++) {
                                                                       // Every parsed item gets the same small system icon.
                                                                       list.get(i).setResourceId(R.mipmap.message_system_small_icon);
                                                                   }
                                                                   // Items go after any existing rows;
                                                                   // onPullDownToRefresh clears datas first, so a
                                                                   // reload starts from an empty list.
                                                                   datas.addAll(list);
                                                               }
                                                           }
                                                           // Reset on every status-0 response, even an empty
                                                           // one; MessageFragment reads this count for its
                                                           // system row when it reloads.
                                                           SharedPreUtils.putInt("system_num", 0, getActivity());
                                                           mAdapter.notifyDataSetChanged();
                                                       } else {
                                                           ToastUtil.show(meeage);
                                                       }
                                                   }
                                               });
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The list is emptied and redrawn before the new request, so old rows disappear while it
        // loads. The refresh state is ended at once, and the request's loading dialog shows
        // progress instead.
        pullToRefreshListView.onRefreshComplete();
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestSystemMsgList();
    }

    // 上拉：仅结束刷新状态
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No further page is requested; this only releases the pull-up gesture.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        // Sent on the host activity; MessageFragment's receiver catches this action and reloads
        // its list, so the system row shows the count reset on load.
        Intent intent1 = new Intent();
        intent1.setAction(MessageFragment.refreshBroadcastReceiver.Name);
        getActivity().sendBroadcast(intent1);
        super.onDestroy();
    }
}
