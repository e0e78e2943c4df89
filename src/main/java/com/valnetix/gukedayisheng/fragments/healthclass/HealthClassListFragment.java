/*
 * Loads health video categories from the server and shows them in a list refreshed by pulling
 * down, with each category as a label row followed by rows holding up to two of its items.
 * initViews inflates the layout and allows pulling from the start only. initDatas creates the
 * shared lists and the adapter and wires the refresh listener. requestDatas checks connectivity,
 * fetches the data, flattens the response into datas and notifies the adapter. A pull-down clears
 * outBean, baseDatas and datas before refetching, so each response rebuilds the list from an empty
 * state.
 */
package com.valnetix.gukedayisheng.fragments.healthclass;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.HealthClassListAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.HealthAllListBaseBean;
import com.valnetix.gukedayisheng.bean.HealthAllListBean;
import com.valnetix.gukedayisheng.bean.HealthOutBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthClassListFragment extends BaseFragment
{
    public static final String TAG = HealthClassListFragment.class.getSimpleName();

    private PullToRefreshListView mInfomationListView;
    private HealthClassListAdapter mAdapter = null;
    /**
     * These carry items across loop iterations: the item at an even index waits in leftBean until
     * the next odd index completes its row.
     */
    private HealthAllListBaseBean leftBean,rightBean;
    private List<HealthAllListBaseBean> baseDatas = null;// json里面的list
    private List<HealthOutBean> outBean = null;// json最外层的{}

    /**
     * These are the flattened rows the adapter displays: type 0 rows carry a whole category, and
     * type 1 rows carry a left item and a right item that may be null.
     */
    private List<HealthAllListBean> datas = null;
    /**
     * Stays false until the first successful response, so the success toast is skipped on the
     * initial load and shown on later refreshes.
     */
    boolean isFristState;
    Dialog loadingDialog;


    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container)
    {
        mRootView = inflater.inflate(R.layout.fragment_health_class_list, container, false);
        mInfomationListView = (PullToRefreshListView) mRootView.findViewById(R.id.health_class_listview);
        // Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
        mInfomationListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void initDatas()
    {
        // onData appends to outBean and datas and notifies mAdapter, so the lines below must have
        // run before any response is handled.
        requestDatas();
        outBean = new ArrayList<>();
        datas = new ArrayList<>();
        baseDatas = new ArrayList<>();
        mAdapter = new HealthClassListAdapter(datas, mRootView.getContext());
        mInfomationListView.setAdapter(mAdapter);
        mInfomationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Clearing before the request keeps outBean's indices aligned with the next
                // response, which the loop in onData relies on.
                if (datas != null && baseDatas != null)
                {
                    baseDatas.clear();
                    datas.clear();
                    outBean.clear();
                    mAdapter.notifyDataSetChanged();
                }
                requestDatas();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });

    }

    private void requestDatas() {
        // A dialog is created on every call; both the offline branch and onData dismiss it, and
        // both call onRefreshComplete so the pull indicator stops either way.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            mInfomationListView.onRefreshComplete();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        ApiService.getInstance().service.getForHealthVideoList(HeaderUtil.getHeader(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException
            {
                mInfomationListView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    JSONArray object = response.getJSONArray("Response");
                    Type type = new TypeToken<List<HealthOutBean>>() {
                    }.getType();
                    List<HealthOutBean> outList = new Gson().fromJson(object.toString(), type);
                    // outBean is empty before this addAll, either new or cleared by a pull-down,
                    // so outBean.get(i) below is the same group as outList.get(i).
                    outBean.addAll(outList);

                    // Each group yields one label row and then ceil(n/2) item rows. For a group of
                    // 5 items, j=0 sets left, j=1 adds (0,1), j=2 sets left, j=3 adds (2,3), and
                    // j=4 is even and last in an odd-sized group so (4,null) is added, giving 1+3
                    // rows.
                    for(int i = 0; i<outList.size();i++){
                        datas.add(new HealthAllListBean(0, outBean.get(i)));//先把lab放在typefa里
                        for (int j = 0; j < outBean.get(i).getList().size(); j++){
                            if (j % 2 == 0) {     //能取到偶数的
                                leftBean = outBean.get(i).getList().get(j);
                                // Only the last item of an odd-sized group reaches here unpaired;
                                // in an even-sized group each left item is emitted when the
                                // following odd index is reached.
                                if (outBean.get(i).getList().size() % 2 == 1 && j == outBean.get(i).getList().size() - 1){
                                    datas.add(new HealthAllListBean(1, leftBean, null));
                                }
                            } else {    //能取到奇数的
                                rightBean = outBean.get(i).getList().get(j);
                                datas.add(new HealthAllListBean(1, leftBean, rightBean));
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    if (isFristState) {
                        ToastUtil.show("加载成功！");
                    }
                    isFristState = true;

                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
