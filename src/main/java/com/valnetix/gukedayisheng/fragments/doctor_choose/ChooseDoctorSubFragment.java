/*
 * Lists doctors in a pull-to-refresh list, 20 per page, and opens a doctor's detail screen on
 * click. The caller's arguments set a type, an id and a position. Types 1, 7 and 3 load doctors by
 * that id through one endpoint, and every other type loads area-recommended doctors through
 * another. Pull-down reloads page 1 and replaces the list. Pull-up requests the next page only
 * when the count loaded so far fills every page requested, and on failure it steps pageIndex back
 * so the same page is requested again next time.
 */
package com.valnetix.gukedayisheng.fragments.doctor_choose;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.SickVirtueChooseDoctorAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.RecommendDoctorBean;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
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
 * 该Fragment用来选择医生
 */
public class ChooseDoctorSubFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final String TAG = ChooseDoctorSubFragment.class.getSimpleName();
    /**
     * Only requestData creates this dialog, for each request that gets past the id check, and
     * every path after that dismisses it.
     */
    Dialog loadingDialog;
    // 下拉列表
    private PullToRefreshListView pullToRefreshListView = null;
    private ListView mListView = null;
    private SickVirtueChooseDoctorAdapter mAdapter = null;
    private List<RecommendDoctorBean> datas = null;

    /**
     * Stored for the owner through setFragmentHandler; nothing else in this class reads it.
     */
    private Handler handler = null;
    // 传入指令
    private int intentType = -1;
    /**
     * One-based page number sent with each request. It is reset to 1 on pull-down and advanced
     * before a pull-up load, then stepped back if that load fails.
     */
    private int pageIndex = 1;
    /**
     * The id sent as the filter. It stays -1 only when no arguments bundle was set, because
     * Bundle.getInt returns 0 for a missing key.
     */
    private int inputId = -1;
    private int inputPos = -1;

    // 已加载的数据总数
    private int total =0;

    /**
     * 设置Handler
     */
    public void setFragmentHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /* 接受传入的实参 */
        Bundle b = getArguments();
        if (b != null) {
            // Read in onAttach so the values are set before initDatas picks an endpoint.
            this.intentType = b.getInt("intentType");
            this.inputId = b.getInt("id");
            this.inputPos = b.getInt("position");
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.sub_fragment_sick_choose_doctor, container, false);

        pullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_fragment_sick_choose_doctor);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initDatas() {

        datas = new ArrayList<>();
        mAdapter = new SickVirtueChooseDoctorAdapter(datas);
        mListView.setAdapter(mAdapter);

        /* 上下文逻辑控制部分 */
        if (intentType == 1) {
            requestData(true);
        } else if (intentType == 7) {
            requestData(true);
        } else if (intentType == 3) {
            requestData(true);
        } else {
            // 选区域推荐医生
            requestDataByArea(true);
        }
    }

    /**
     * 跳转到指定医生详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        DoctorMainFragment f = new DoctorMainFragment();
        Bundle b = new Bundle();
        // The index is shifted by one, so list row 1 maps to datas[0]; the list view's first row
        // is not one of the loaded doctors.
        b.putInt("id", datas.get(position-1).getId());
        f.setArguments(b);

        Helper.changeFragment(getActivity(), R.id.fragment_blank, f, DoctorMainFragment.TAG);
    }

    /**
     * 对外提供获取intentType的方法
     *
     */
    public int getIntentType() {
        // Lets the owner tell which kind of list this screen shows; the area picker opens it with
        // type 2.
        return this.intentType;
    }

    /**
     * 对外提供获取该页面类型的方法
     */
    public int getPos() {
        return this.inputPos;
    }

    private void requestData(final boolean isRefresh) {

        // Without an id, no request is made and the refresh spinner is stopped so the list does
        // not stay busy.
        if (inputId == -1) {
            ToastUtil.show("参数出现异常");
            pullToRefreshListView.onRefreshComplete();
        } else {
            loadingDialog = DialogUtil.loadingDialog(getActivity());

            // Offline, the request is dropped: the spinner stops, the dialog closes and a
            // pull-up's page step is undone.
            if( !NetworkHelper.isNetworkAvailable(getActivity())){
                ToastUtil.show(getActivity().getResources().getString(R.string.no_network));

                pullToRefreshListView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!isRefresh) {
                    pageIndex--;
                }
            } else {
                ApiService.getInstance();
                ApiService.service.getDoctorListByDissId(HeaderUtil.getHeader(), pageIndex, inputId, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        pullToRefreshListView.onRefreshComplete();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ResponseData result = ResponseData.parserResponse(response);

                        if (result.status == 0) {
                            Gson gson = new Gson();
                            Type t = new TypeToken<List<RecommendDoctorBean>>() {
                            }.getType();

                            // A response that is not a JSON array keeps the current list, though
                            // the adapter is still notified.
                            if (result.response instanceof JSONArray) {
                                JSONArray object = (JSONArray) result.response;
                                List<RecommendDoctorBean> list = gson.fromJson(object.toString(), t);

                                // A refresh replaces the list and restarts the count. A next-page
                                // load appends, so total grows by the page size, for example 20 +
                                // 20 = 40 after two full pages.
                                if (isRefresh) {
                                    datas.clear();
                                    total = 0;
                                }

                                if ((null != list) && (list.size() > 0)) {
                                    datas.addAll(list);
                                    total += list.size();
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(result.message);
                            // A server error on a next-page load undoes the increment, so the next
                            // pull-up asks for the same page again.
                            if (!isRefresh) {
                                pageIndex--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        pullToRefreshListView.onRefreshComplete();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // A transport failure is handled like an error status: the spinner stops,
                        // the dialog closes and a pull-up's page step is undone.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取区域推荐医生
     */
    private void requestDataByArea(final boolean isRefresh) {

        // Here an invalid id only shows the toast; this method creates no dialog and does no
        // network check.
        if (inputId == -1) {
            ToastUtil.show("参数出现异常");
        } else {
            ApiService.getInstance();
            ApiService.service.getDoctorListByRecommendByArea(HeaderUtil.getHeader(), pageIndex, inputId, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    pullToRefreshListView.onRefreshComplete();

                    ResponseData result = ResponseData.parserResponse(response);

                    if (result.status == 0) {
                        Gson gson = new Gson();
                        Type t = new TypeToken<List<RecommendDoctorBean>>() {
                        }.getType();

                        // Parsing and paging follow requestData: a refresh clears the list and
                        // total, and a next-page load appends.
                        if (result.response instanceof JSONArray) {
                            JSONArray object = (JSONArray) result.response;
                            List<RecommendDoctorBean> list = gson.fromJson(object.toString(), t);

                            if (isRefresh) {
                                datas.clear();
                                total = 0;
                            }

                            if ((null != list) && (list.size() > 0)) {
                                datas.addAll(list);
                                total += list.size();
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(result.message);
                        if (!isRefresh) {
                            pageIndex--;
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    pullToRefreshListView.onRefreshComplete();
                    // Undoes a failed next-page step so pageIndex still names the last loaded
                    // page.
                    if (!isRefresh) {
                        pageIndex--;
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts paging from the first page; the load below then clears the list and total when
        // it succeeds.
        pageIndex = 1;
        /* 上下文逻辑控制部分 */
        if (intentType == 1) {
            requestData(true);
        } else if (intentType == 7) {
            requestData(true);
        } else if (intentType == 3) {
            requestData(true);
        } else {
            // 选区域推荐医生
            requestDataByArea(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 已加载数量不足整页时认为没有更多数据
        if (total < pageIndex * 20) {
            ToastUtil.show("没有更多数据");

            pullToRefreshListView.onRefreshComplete();
        } else {
            // Advanced before the request so the request sends the new page; failure paths step it
            // back.
            pageIndex++;

            if (intentType == 1) {
                requestData(false);
            } else if (intentType == 7) {
                requestData(false);
            } else if (intentType == 3) {
                requestData(false);
            } else {
                // 选区域推荐医生
                requestDataByArea(false);
            }
        }
    }

}
