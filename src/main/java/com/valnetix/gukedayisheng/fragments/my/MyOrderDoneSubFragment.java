/*
 * Shows a paged, pull-to-refresh list of orders fetched from the user order-list service, always
 * passing 4 as the list argument. initViews builds the list and the empty-state view. initDatas
 * then binds an adapter to the shared datas list and requests page 1, and it needs initViews to
 * have run first because it uses mListView. Pulling down resets to page 1 and clears the rows;
 * pulling up moves to the next page. Each successful response appends to datas and redraws the
 * list, while an offline or failed request rolls pageIndex back so the same page is asked for
 * again.
 */
package com.valnetix.gukedayisheng.fragments.my;

import android.app.Dialog;
import android.content.Intent;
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
 * 我的页面-健康订单--已完成
 */
public class MyOrderDoneSubFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = MyOrderDoneSubFragment.class.getSimpleName();
    private PullToRefreshListView pullToRefreshListView = null;
    private ListView mListView = null;
    private MyOrderAllAdapter mAdapter = null;
    private List<MyOrderBean> datas = null;
    /**
     * One-based page number sent with every request. onPullUpToRefresh raises it before
     * requesting; the offline and failure paths lower it again, but never below 1.
     */
    private int pageIndex = 1;
    private int total = 0; // 数据总量

    private LinearLayout mLlBlank;

    /**
     * Stays true only until the first status-0 response. An empty first page therefore shows the
     * blank view, while an empty later page, the end of the list, leaves the rows already shown.
     */
    private boolean firstLoad = true;//是否是第一次加载
    Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.sub_fragment_recommend_doctor, container, false);
        pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_recommend_doctor);
        // BOTH turns on both callbacks below: pull-down reloads from page 1 and pull-up loads the
        // next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);

        mLlBlank = (LinearLayout) mRootView.findViewById(R.id.ll_blank);
        ImageView iv_blank_pic = (ImageView) mRootView.findViewById(R.id.iv_blank_pic);
        iv_blank_pic.setImageResource(R.drawable.my_order_none_icon);//空的图片
        TextView tv_blank_text = (TextView) mRootView.findViewById(R.id.tv_blank_text);//空的文字
        tv_blank_text.setText("没有您的订单消息哦~");
    }

    @Override
    protected void initDatas() {
        datas = new ArrayList<>();
        // The adapter holds the same list object as datas. Later addAll or clear calls, followed
        // by notifyDataSetChanged, redraw the rows without a new adapter. The 4 given here matches
        // the argument of the list request.
        mAdapter = new MyOrderAllAdapter(datas, getActivity(), 4);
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
        // The dialog is created before the network check so that both the offline exit and the
        // response callbacks can dismiss it.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            pullToRefreshListView.onRefreshComplete();
            if (loadingDialog != null)
                loadingDialog.dismiss();
            // Undoes the increment from onPullUpToRefresh. For example, a pull-up from page 2 sets
            // 3, going offline sets it back to 2, and the next pull-up asks for page 3 again.
            if (pageIndex > 1)
                pageIndex -= 1;
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        // Asynchronous: onData or onFailure runs later, using whatever pageIndex and datas hold at
        // that moment.
        ApiService.getInstance().service.getUserOrderListById(HeaderUtil.getHeader(), pageIndex, 4, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The refresh indicator and the dialog are ended first, whatever status the
                // response carries.
                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                ResponseData result = ResponseData.parserResponse(response);
                // Status 0 means the rows can be read, 100 sends the user to login, and any other
                // status only shows the server message.
                if (result.status == 0) {
                    Gson gson = new Gson();
                    //解析List<MyOrderBean>
                    Type type = new TypeToken<List<MyOrderBean>>() {
                    }.getType();

                    // A payload that is not a JSONArray leaves datas unchanged, yet firstLoad is
                    // still cleared and the adapter still notified below.
                    if (result.response instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) result.response;
                        LogUtil.i("我的订单--已完成 数据列表:" + jsonArray.toString());
                        // The TypeToken keeps the generic element type, so Gson builds MyOrderBean
                        // objects instead of generic maps.
                        List<MyOrderBean> list = gson.fromJson(jsonArray.toString(), type);
                        if (list != null && list.size() > 0) {
                            datas.addAll(list);
                        } else {
                            // For example, if the first load returns [], the list is hidden and
                            // the blank view shown. If page 3 later returns [], nothing changes
                            // visibly.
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
                    Intent intent = new Intent(getActivity(), LoginHomeActivity.class);
                    intent.putExtra("WHERE", "HEALTHCLASSDETAIL");
                    // The login screen is started for a result with request code 10 and the WHERE
                    // extra set as shown.
                    startActivityForResult(intent, 10);
                } else {
                    ToastUtil.show(result.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // A failed page load rolls the page back, just like the offline path, so a retry
                // requests the same page.
                if (pageIndex > 1)
                    pageIndex -= 1;
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting before the request makes it ask for page 1, and clearing datas makes the
        // response replace the old rows instead of being appended after them.
        pageIndex = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request goes out; the offline and failure paths decrement it
        // back.
        pageIndex += 1;
        requestData(true);
    }

}
