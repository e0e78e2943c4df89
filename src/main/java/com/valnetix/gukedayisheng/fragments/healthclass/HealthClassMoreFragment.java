/*
 * Shows one health video category as a two-column grid loaded page by page, 20 items per request,
 * with pull-down to reload and pull-up to fetch the next page. The category id and title come from
 * the hosting activity's intent. requestDatas sends pageIndex and id, and onData appends the
 * results to datas, the list behind the adapter. pageIndex is advanced before a pull-up request
 * and rolled back when the request cannot be sent or fails, so the next pull-up retries the same
 * page. Tapping a cell replaces the current fragment with a detail fragment for that video.
 */
package com.valnetix.gukedayisheng.fragments.healthclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.HealthClassListMoreAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.HealthClassListMoreBean;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshGridView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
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

public class HealthClassMoreFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = HealthClassMoreFragment.class.getSimpleName();
    private PullToRefreshGridView mHealthClassMoreGridView;
    private HealthClassListMoreAdapter mAdapter = null;
    private TextView mTv_title;
    private List<HealthClassListMoreBean> datas = null;
    private String videoCdName;
    /**
     * Stays false until the first response is handled, and it decides which toast later responses
     * show.
     */
    boolean isFristState;
    Dialog loadingDialog;
    /**
     * This is the 1-based number of the page last requested: pull-down resets it to 1 and pull-up
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Category id taken from the intent extra "ID", defaulting to 0 when that extra is absent.
     */
    private int id;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container)
    {
        mRootView = inflater.inflate(R.layout.fragment_health_class_more, container, false);

        ImageView iv_back = (ImageView) mRootView.findViewById(R.id.imv_health_class_more_back);
        mTv_title = (TextView) mRootView.findViewById(R.id.imv_health_class_more_title);
        ImageView iv_share = (ImageView) mRootView.findViewById(R.id.imv_health_class_more_share);

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // The share button is disabled and onClick has no case for it, so only the back button
        // responds.
        iv_share.setEnabled(false);

        mHealthClassMoreGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.health_class_more_gridview);
        mHealthClassMoreGridView.getRefreshableView().setNumColumns(2);
        mHealthClassMoreGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initDatas()
    {
        id = getActivity().getIntent().getIntExtra("ID",0);
        videoCdName = getActivity().getIntent().getStringExtra("VIDEOCDNAME");
        mTv_title.setText(videoCdName);
        datas = new ArrayList<>();
        // onData appends to datas and notifies mAdapter, so the adapter created on the next line
        // must be in place before a response is handled.
        requestDatas();
        mAdapter = new HealthClassListMoreAdapter(datas, mRootView.getContext());
        mHealthClassMoreGridView.setAdapter(mAdapter);

        mHealthClassMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                HealthClassDetailFragment f = new HealthClassDetailFragment();
                Bundle b = new Bundle();
                // position is used directly as an index into datas, the same list the adapter
                // shows.
                int VIDEO_ID = datas.get(position).getId();
                b.putInt("VIDEO_ID", VIDEO_ID);
                f.setArguments(b);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, f, HealthClassDetailFragment.TAG);
            }
        });

        mHealthClassMoreGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // Resetting to the first page and dropping the loaded items makes the reload
                // replace the contents instead of appending to them.
                pageIndex = 1;
                if (datas != null)
                {
                    datas.clear();
                }
                mAdapter.notifyDataSetChanged();
                requestDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // Incrementing first makes requestDatas ask for the next page; each failure path
                // in requestDatas undoes this.
                pageIndex = pageIndex + 1;
                requestDatas();
            }
        });

    }

    private void requestDatas()
    {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkHelper.isNetworkAvailable(getActivity()))
        {
            mHealthClassMoreGridView.onRefreshComplete();
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            // This rolls back the page advanced by a pull-up. For example, page 3 becomes 4 on
            // pull-up and returns to 3 here, so the next pull-up asks for page 4 again; page 1 is
            // never lowered.
            if (pageIndex > 1)
            {
                pageIndex = pageIndex - 1;
            }
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }

        ApiService.getInstance().service.getHealthVideoByPage(HeaderUtil.getHeader(), pageIndex ,20, id, new ApiResponHandler()
        {
            // On an HTTP-level failure, this stops the indicator, closes the dialog and rolls back
            // the page, just like the offline branch.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                mHealthClassMoreGridView.onRefreshComplete();
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                if (pageIndex > 1)
                {
                    pageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException
            {
                mHealthClassMoreGridView.onRefreshComplete();
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // A status error reported by the server also undoes the page increment.
                if (status != 0 && pageIndex > 1)
                {
                    pageIndex = pageIndex - 1;
                }
                if (status == 0)
                {
                    JSONArray object = response.getJSONArray("Response");
                    LogUtil.i("健康课分类列表数据:" + object.toString());
                    Type type = new TypeToken<List<HealthClassListMoreBean>>()
                        {
                        }
                        .getType();
                    List<HealthClassListMoreBean> list = new Gson().fromJson(object.toString(), type);
                    // An empty page leaves datas unchanged but still counts as success, so
                    // pageIndex stays advanced.
                    if (list != null && !list.isEmpty())
                    {
                        datas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (isFristState)
                    {
                        ToastUtil.show("加载成功！");
                    }
                    isFristState = true;

                }
                else if (isFristState)
                {
                    // A failed status after the first response shows a fixed "no new data" toast
                    // instead of the server's message.
                    ToastUtil.show("无最新数据！");
                }
                else
                {
                    // On the very first response, an error shows the server's Message and marks
                    // the first response as handled.
                    isFristState = true;
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is handled, and it finishes the hosting activity rather than
        // popping a fragment.
        switch (v.getId())
        {
            case R.id.imv_health_class_more_back:
                getActivity().finish();
                break;
        }
    }
}
