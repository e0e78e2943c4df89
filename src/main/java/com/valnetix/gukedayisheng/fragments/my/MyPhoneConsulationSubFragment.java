/*
 * Shows the user's consultations in a pull-to-refresh list, fetched from the server one page at a
 * time, then reorders them using conversations read from the local IM database. requestData fills
 * the shared datas list and advances pageIndex. After a status-0 response it starts
 * IMMsgAsyncTask, which moves items that have a matching local conversation to the top and
 * rebuilds the adapter through initDatas. Pull-down and the refresh broadcast reset paging to page
 * 1; IM broadcasts and onResume only rerun the local conversation pass. Tapping a row opens
 * GroupChatActivity with that item's details.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.MyPhoneViewConsulationAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MyPictureVideoConsulationBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.yuntongxun.im.GroupChatActivity;
import com.valnetix.gukedayisheng.yuntongxun.manager.CCPSqliteManager;
import com.valnetix.gukedayisheng.yuntongxun.modle.IMConversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhoneConsulationSubFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    public final static String TAG = MyPhoneConsulationSubFragment.class.getSimpleName();

    private PullToRefreshListView pullToRefreshListView = null;
    private ListView mListView = null;
    private MyPhoneViewConsulationAdapter mAdapter = null;

    /**
     * Backing list given to every adapter built in initDatas; paging appends to it, a refresh
     * clears it, and the conversation pass reorders it in place.
     */
    private List<MyPictureVideoConsulationBean> datas = new ArrayList<MyPictureVideoConsulationBean>();
    /**
     * Scratch list rebuilt on each conversation pass; it collects the items that have a local
     * conversation, in conversation order.
     */
    private List<MyPictureVideoConsulationBean> Tempdatas = null;

    /**
     * Page number sent with the next request: it starts at 1, grows by one after each array
     * response, and pull-down or the refresh broadcast set it back to 1.
     */
    private int pageIndex = 1;

    private LinearLayout mLlBlank;
    Dialog loadingDialog;

    /**
     * Stays true until a page returns items; while it is true, an empty page shows the blank view
     * instead of the "no more data" toast.
     */
    private boolean isFirstLoad = true;
    public RefreshBroadcastReceiver receiver;

    // 会话列表展示
    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.sub_fragment_recommend_doctor,
                container, false);

        pullToRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.lsv_fragment_recommend_doctor);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page; each goes to its own OnRefreshListener2 callback.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

        mLlBlank = (LinearLayout) mRootView.findViewById(R.id.ll_blank);

        // 广播
        registerReceiver(new String[] { "com.voice.demo.INTENT_IM_RECIVE",
                "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE",
                "com.voice.demo.INTENT_REMOVE_FROM_GROUP",
                "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE",
                "com.voice.demo.INTENT_JOIN_GROUP_SUCCESS"});

        // First load is not a refresh, so datas is kept and page 1 is fetched, because pageIndex
        // starts at 1.
        requestData(false);

        // 注册一个接收消息的广播
        receiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RefreshBroadcastReceiver.Name);
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it; the filter holds only the receiver's Name action.
        this.getActivity().registerReceiver(receiver, filter);

    }

    /**
     * Left empty; the list is bound by the overload below once the local conversations are known.
     */
    @Override
    protected void initDatas() {

    }

    // 显示会话列表中的未读信息条数及最后一条信息
    protected void initDatas(ArrayList<IMConversation> result) {

        // Builds a new adapter on every conversation pass from the current datas and the
        // conversation list, which is null when none were found.
        mAdapter = new MyPhoneViewConsulationAdapter(datas, result);
        mListView.setAdapter(mAdapter);

        if (datas.size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The code maps list position 1 to datas index 0, so each extra is read from position - 1. The
     * extras carry the item's order, doctor and group account; cosid is fixed at 2 here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), GroupChatActivity.class);
        intent.putExtra("orderId", datas.get(position - 1).getId());
        intent.putExtra("doctorId", datas.get(position - 1).getDoctorId());
        intent.putExtra("doctorName", datas.get(position - 1).getFullName());
        intent.putExtra("doctorRank", datas.get(position - 1).getPostName());
        intent.putExtra("doctorPic", datas.get(position - 1).getPhotoPath());
        intent.putExtra("status", datas.get(position - 1).getStatus());
        intent.putExtra("canTuWen", datas.get(position - 1).getCanTuWen());
        intent.putExtra("cosid", 2);
        intent.putExtra("groupId", datas.get(position - 1).getVoipAccount());

        getActivity().startActivity(intent);

    }

    /**
     * Shows a loading dialog, then fetches page pageIndex; isRefresh decides whether datas is
     * cleared before the new page is added. The no-network, data and failure paths each complete
     * the pull-to-refresh and dismiss the dialog.
     */
    private void requestData(final boolean isRefresh) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            pullToRefreshListView.onRefreshComplete();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(
                    R.string.no_network));
            return;
        }
        // Sends the auth header, the current page and the fixed value 2.
        ApiService.getInstance().service.getUserConsultList(HeaderUtil
                .getHeader(), pageIndex, 2, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResponseData result = ResponseData.parserResponse(response);
                if (result.status == 0) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MyPictureVideoConsulationBean>>() {
                    }.getType();
                    if (result.response instanceof JSONArray) {
                        JSONArray object = (JSONArray) result.response;
                        List<MyPictureVideoConsulationBean> list = gson
                                .fromJson(object.toString(), type);
                        // The page advances even when the array is empty. After the first load of
                        // page 1, the next pull-up asks for page 2.
                        pageIndex++;
                        // Clearing waits for a successful array response, so a refresh that fails
                        // or returns no array leaves the old rows in place.
                        if (isRefresh) {
                            datas.clear();
                        }
                        if (list != null && list.size() > 0) {

                            datas.addAll(list);
                            isFirstLoad = false;
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            mLlBlank.setVisibility(View.GONE);
                        } else {
                            // Example: a pull-down that returns an empty array leaves this flag
                            // true and shows the blank view, while an empty pull-up after rows
                            // were shown only shows the toast.
                            if (isFirstLoad == true) {
                                pullToRefreshListView.setVisibility(View.GONE);
                                mLlBlank.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show("没有更多数据了");
                            }
                        }

                    }
                    // Runs after any status-0 response, even one without an array, so the list is
                    // rebound and reordered against the local conversations.
                    initConversation();

                }  else if (result.status == 100) {
                    // Status 100 shows the server message and opens the login screen with request
                    // code 10.
                    ToastUtil.show(result.message);

                    Intent intent = new Intent(getActivity(),
                            LoginHomeActivity.class);
                    intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
                    startActivityForResult(intent, 10);
                } else {
                    ToastUtil.show(result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

        });
    }

    /**
     * Resets paging and the first-load flag so that page 1 replaces the list and an empty result
     * brings back the blank view.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isFirstLoad = true;
        pageIndex = 1;
        requestData(true);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends the page named by the current pageIndex, which the previous array response
        // already advanced.
        requestData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns only the local conversation pass, without a network request, so the order
        // reflects the database as it is on return.
        initConversation();
    }

    @Override
    protected void onReceiveBroadcast(final Intent intent) {
        super.onReceiveBroadcast(intent);

        // These are the actions registered through the base class in initViews; a match reruns the
        // local conversation pass.
        if (intent != null
                && ("com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction())
                    || "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE".equals(intent
                            .getAction())
                    || "com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent
                            .getAction()))
                || "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE"
                        .equals(intent.getAction())
                || "com.voice.demo.INTENT_JOIN_GROUP_SUCCESS".equals(intent
                        .getAction())) {
            initConversation();
        }
    }

    // 从本地数据库读取会话列表
    private void initConversation() {
        // Each call starts a new task that reads the database off the main thread and rebinds the
        // list in onPostExecute.
        new IMMsgAsyncTask().execute();

    }

    class IMMsgAsyncTask extends
            AsyncTask<Void, Void, ArrayList<IMConversation>> {

        @Override
        protected ArrayList<IMConversation> doInBackground(Void... arg0) {
            ArrayList<IMConversation> queryIMConversation = null;
            try {
                queryIMConversation = CCPSqliteManager.getInstance()
                        .queryIMConversation();

            } catch (Exception e) {
                // Any exception leaves the result null, which onPostExecute handles the same way
                // as an empty table.
                e.printStackTrace();
            }
            return queryIMConversation;
        }

        @Override
        protected void onPostExecute(ArrayList<IMConversation> result) {
            super.onPostExecute(result);
            // Moves each item whose voip account equals a conversation id, and whose id equals
            // that conversation's order id, to the front in conversation order. Example: datas [A,
            // B, C] with conversations matching C then A gives Tempdatas [C, A], and datas becomes
            // [C, A, B].
            if (result != null && !result.isEmpty()) {
                Tempdatas = new ArrayList<MyPictureVideoConsulationBean>();
                for (int i = 0; i < result.size(); i++) {
                    String mPhoneAndUserName = result.get(i).getId();
                    int mOrderId = result.get(i).getOrderId();
                    if (datas.size() > 0) {
                        for (int j = 0; j < datas.size(); j++) {

                            String temp3 = datas.get(j).getVoipAccount();

                            if ((mPhoneAndUserName.equals(temp3))
                                    && (mOrderId == datas.get(j).getId())) {

                                Tempdatas.add(Tempdatas.size(), datas.get(j));

                                // Removing the match and breaking at once keeps the index loop
                                // valid and moves at most one item per conversation.
                                datas.remove(j);

                                break;
                            }
                        }
                    }

                }
                datas.addAll(0, Tempdatas);
                initDatas(result);
            } else {
                // With no conversations, datas keeps its order and the adapter receives null for
                // the conversation list.
                initDatas(null);
            }
        }

    }

    /**
     * Listens on the host activity for the refresh action and reloads from page 1, the same as a
     * pull-down.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gukedayisheng.broadcast.refreshMessage";

        @Override
        public void onReceive(Context context, Intent intent) {
            isFirstLoad = true;
            pageIndex = 1;
            requestData(true);
        }
    }

    /**
     * Undoes the activity-level registration made in initViews; the getActivity check skips it
     * when the fragment is no longer attached.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

}
