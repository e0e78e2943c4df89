/*
 * Shows a paged, pull-to-refresh list of orders fetched from the user order-list service, always
 * passing 2 as the list argument. initViews builds the list and the empty-state view and registers
 * a broadcast receiver on the host activity; initDatas binds an adapter to the shared datas list
 * and requests page 1. Pull-down and a received broadcast both reset to page 1, clear the rows and
 * reload, while pull-up requests the next page. Successful responses append to datas, and offline
 * or failed requests roll pageIndex back. onDestroy unregisters the receiver from the same
 * activity it was registered on.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.LoginHomeActivity;
import com.valnetix.gukedayisheng.adapters.MyOrderAllAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MyOrderBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.LogUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面-健康订单--待服务
 */
public class MyOrderServerSubFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = MyOrderServerSubFragment.class.getSimpleName();
    private PullToRefreshListView pullToRefreshListView = null;
    private ListView mListView = null;
    private MyOrderAllAdapter mAdapter = null;
    private List<MyOrderBean> datas = null;
    /**
     * One-based page sent with each request. Pull-up raises it; the offline and failure paths
     * lower it again, but never below 1.
     */
    private int pageIndex = 1;
    private int total = 0; // 数据总量

    private LinearLayout mLlBlank;

    /**
     * True until the first status-0 response, so only an empty first page swaps in the blank view.
     */
    private boolean firstLoad = true;//是否是第一次加载
    /**
     * An inner class, so onReceive can reset this fragment's pageIndex, datas and adapter
     * directly. It stays null until initViews runs.
     */
    public RefreshBroadcastReceiver receiver;//广播接收者

    Dialog loadingDialog;
    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.sub_fragment_recommend_doctor, container, false);
        pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_recommend_doctor);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

        mLlBlank = (LinearLayout) mRootView.findViewById(R.id.ll_blank);
        ImageView iv_blank_pic = (ImageView) mRootView.findViewById(R.id.iv_blank_pic);
        iv_blank_pic.setImageResource(R.drawable.my_order_none_icon);//空的图片
        TextView tv_blank_text = (TextView) mRootView.findViewById(R.id.tv_blank_text);//空的文字
        tv_blank_text.setText("没有您的订单消息哦~");

        //注册广播Receiver
        receiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RefreshBroadcastReceiver.Name);
        // Registered on the activity rather than the fragment, so it keeps receiving until
        // onDestroy unregisters it. Only intents whose action equals RefreshBroadcastReceiver.Name
        // match this filter.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initDatas() {
        datas = new ArrayList<>();
        // The adapter shares the datas list object, and its 2 matches the argument of the list
        // request below.
        mAdapter = new MyOrderAllAdapter(datas, getActivity(), 2);
        mListView.setAdapter(mAdapter);
        requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * 请求订单列表
     */
    private void requestData(boolean isRefresh) {
        // The dialog is created before the network check so every exit path can dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())){
            // Undoes the pull-up increment. For example, a pull-up from page 2 sets 3, going
            // offline sets it back to 2, and the next pull-up retries page 3.
            if (pageIndex > 1) pageIndex--;
            pullToRefreshListView.onRefreshComplete();
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        // Asynchronous: the callbacks run later and use whatever pageIndex and datas hold then.
        ApiService.getInstance().service.getUserOrderListById(HeaderUtil.getHeader(), pageIndex, 2, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                ResponseData result = ResponseData.parserResponse(response);
                // Status 0 reads the rows, 100 opens login with request code 10, and any other
                // status only shows the server message.
                if (result.status == 0) {
                    Gson gson = new Gson();
                    //解析List<MyOrderBean>
                    Type type = new TypeToken<List<MyOrderBean>>() {
                    }.getType();

                    // A payload that is not a JSONArray adds no rows, but firstLoad is still
                    // cleared and the adapter notified.
                    if (result.response instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) result.response;
                        LogUtil.i("我的订单--待服务 数据列表:" + jsonArray.toString());
                        // The TypeToken keeps the generic element type, so Gson builds MyOrderBean
                        // objects instead of generic maps.
                        List<MyOrderBean> list = gson.fromJson(jsonArray.toString(), type);
                        if (list != null && list.size() > 0) {
                            datas.addAll(list);
                            // When rows arrive, the list is shown and the blank view hidden. This
                            // undoes an empty state left by an earlier empty first load once a
                            // refresh or broadcast brings rows.
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            mLlBlank.setVisibility(View.GONE);
                        } else {
                            // An empty first page shows the blank view; an empty later page, such
                            // as page 3 returning [], keeps the rows already listed.
                            if (firstLoad) {
                                pullToRefreshListView.setVisibility(View.GONE);
                                mLlBlank.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    firstLoad = false;
                    mAdapter.notifyDataSetChanged();
                } else if (result.status == 100) {
                    ToastUtil.show(result.message);
                    Intent intent =new Intent(getActivity(), LoginHomeActivity.class);
                    intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
                    startActivityForResult(intent, 10);
                } else {
                    ToastUtil.show(result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed page load is rolled back the same way as the offline path, so a retry
                // asks for the same page.
                if (pageIndex > 1) pageIndex--;
                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting before the request makes it fetch page 1, and clearing datas makes the
        // response replace the old rows rather than follow them.
        pageIndex = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request goes out; the offline and failure paths lower it back.
        pageIndex+=1;
        requestData(true);
    }

    @Override
    public void onDestroy() {
        // The receiver is null if initViews never ran, so this check avoids unregistering one that
        // was never registered, which would throw. The activity check covers a fragment that is no
        // longer attached.
        if (this.getActivity() != null && this.receiver!=null)
            this.getActivity().unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    /**
     * 内部广播接收者
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        /**
         * A sender must use exactly this action string for the filter set up in initViews to
         * deliver the intent here.
         */
        public static final String Name ="com.valnetix.gukedayisheng.broadcast.refreshServerBroadcastReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {

            // Does the same reset as a pull-down: back to page 1, clear the rows, redraw, then
            // reload. This lets other screens force this list to refresh.
            pageIndex = 1;
            datas.clear();
            mAdapter.notifyDataSetChanged();
            requestData(true);

        }
    }

}
