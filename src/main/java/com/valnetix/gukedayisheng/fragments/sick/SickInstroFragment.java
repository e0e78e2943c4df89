/*
 * Shows a disease description in a list header above a SickInstroAdapter list, filled from one
 * request by disease id. The name argument only sets the title, falling back to the generic title
 * when empty, and id goes to the request. The adapter is set while still empty, before the network
 * check, so the list and header stay on screen even when the check fails. On a status-0 reply the
 * description is rendered as HTML into the header and the whole SickInstroBean goes to the
 * adapter.
 */
package com.valnetix.gukedayisheng.fragments.sick;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.SickInstroAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.SickInstroBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病简介：描述加五段可收起的内容（病因、临床症状、检查、诊断与鉴别、预防和预后）；参数 name、id
 */
public class SickInstroFragment extends BaseFragment {

    public static final String TAG = SickInstroFragment.class.getSimpleName();

    private ListView mListView;
    private TextView mTxvDesc;
    private SickInstroAdapter mAdapter = null;
    /**
     * Disease id for the request; 0 when the argument is missing.
     */
    private int id;
    private Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_sick_instro, container, false);
        String name = null;
        Bundle b = getArguments();
        if (b != null) {
            name = b.getString("name");
            id = b.getInt("id");
        }
        initCommonTitle(TextUtils.isEmpty(name) ? "疾病简介" : name, false);
        mListView = (ListView) mRootView.findViewById(R.id.lsv_fragment_sick_instro);
        View head = inflater.inflate(R.layout.lsv_item_fragment_sick_instro_1, mListView, false);
        mTxvDesc = (TextView) head.findViewById(R.id.txv_fragment_sick_instro_desc);
        // The header is not selectable, so taps on the description are not list item clicks.
        mListView.addHeaderView(head, null, false);
    }

    @Override
    protected void initDatas() {
        mAdapter = new SickInstroAdapter();
        mListView.setAdapter(mAdapter);
        // Offline shows a toast and leaves the empty list with its header; nothing retries later.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.getDiseaseIntroById(HeaderUtil.getHeader(), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                dismissLoading();
                if (getActivity() == null) {
                    return;
                }
                ResponseData result = ResponseData.parserResponse(response);
                if (result.status != 0) {
                    ToastUtil.show(result.message);
                    return;
                }
                SickInstroBean bean = new Gson().fromJson(result.response.toString(), SickInstroBean.class);
                if (bean == null) {
                    return;
                }
                // A null description leaves the header text unset; Html.fromHtml renders the
                // server's markup, so tags in it are styled rather than shown as text.
                if (bean.getDissDesc() != null) {
                    mTxvDesc.setText(Html.fromHtml(bean.getDissDesc()));
                }
                // The adapter receives the whole bean and draws the sections from it.
                mAdapter.setDatas(bean);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissLoading();
                super.onFinish();
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
