/*
 * Builds a five-row list framed by a header holding the disease name and a footer with an
 * ask-a-doctor button, then fills it from one request by disease id. Arguments are read in
 * initViews because channel decides the title bar there, while id and liftId stay in fields for
 * the adapter, the request and the footer button. initDatas gives the adapter five empty
 * SearchSickDetailBean rows before the reply arrives; on a status-0 reply the whole SickDetailBean
 * goes to the adapter and the disease name replaces the title and the header tag.
 */
package com.valnetix.gukedayisheng.fragments.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.CurrentUser;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonBlankActivity;
import com.valnetix.gukedayisheng.adapters.SearchSickDetailAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.FragmentBean;
import com.valnetix.gukedayisheng.bean.SearchSickDetailBean;
import com.valnetix.gukedayisheng.bean.SickDetailBean;
import com.valnetix.gukedayisheng.fragments.doctor_choose.DoctorChooseFragment;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病详情：简介、症状、亚健康、推荐医生和相关疑问五段（参数 id 疾病，liftId 一级分类，channel 1 为独立页面）
 */
public class SearchSickDetailFragment extends BaseFragment {

    public static final String TAG = SearchSickDetailFragment.class.getSimpleName();

    private ListView mListView;
    private TextView mTxvTag;
    private SearchSickDetailAdapter mAdapter = null;
    /**
     * Disease id; 0 when the argument is missing, since Bundle.getInt defaults to 0.
     */
    private int id;
    private int liftId;
    /**
     * Only the value 1 changes anything: it is the one case in which initCommonTitle gets true.
     */
    private int channel;
    private Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_search_sick_detail, container, false);
        Bundle b = getArguments();
        if (b != null) {
            id = b.getInt("id");
            liftId = b.getInt("liftId");
            channel = b.getInt("channel");
        }
        // A missing channel reads as 0 and gives false, as SickSortFragment's launch does, since
        // it passes no channel.
        initCommonTitle("疾病详情", channel == 1);
        mListView = (ListView) mRootView.findViewById(R.id.lsv_fragment_search_sick);

        View head = inflater.inflate(R.layout.lsv_item_sick_detail_head, mListView, false);
        mTxvTag = (TextView) head.findViewById(R.id.txv_fragment_search_sick_tag);
        // On older Android versions header and footer views must be added before setAdapter, which
        // here happens in initDatas; isSelectable false keeps taps on them from counting as item
        // clicks.
        mListView.addHeaderView(head, null, false);

        View foot = inflater.inflate(R.layout.lsv_item_sick_detail_foot, mListView, false);
        foot.findViewById(R.id.btn_fragment_search_sick_detail_ask_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 问医生：本病的医生列表
                Intent itDoctor = new Intent(getActivity(), CommonBlankActivity.class);
                // The doctor list gets this disease's id; id is read when the button is tapped, so
                // it is the value loaded in initViews.
                Bundle b = new Bundle();
                b.putInt("tag", 1);
                b.putInt("intentType", 7);
                b.putInt("id", id);
                DoctorChooseFragment f = new DoctorChooseFragment();
                f.setArguments(b);
                // The intent carries no extras: the fragment and its arguments travel through
                // CurrentUser.
                CurrentUser.getInstance().setTempFragmentBean(new FragmentBean(f, DoctorChooseFragment.TAG));
                startActivity(itDoctor);
            }
        });
        mListView.addFooterView(foot, null, false);
    }

    @Override
    protected void initDatas() {
        // The adapter draws exactly five rows, one per section.
        List<SearchSickDetailBean> rows = new ArrayList<SearchSickDetailBean>();
        for (int i = 0; i < 5; i++) {
            rows.add(new SearchSickDetailBean());
        }
        mAdapter = new SearchSickDetailAdapter(rows, getActivity());
        // Both ids go to the adapter before the request, so they are set from the very first draw.
        mAdapter.setDissId(id);
        mAdapter.setLiftId(liftId);
        mListView.setAdapter(mAdapter);
        requestDatas();
    }

    private void requestDatas() {
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.getDiseaseDetailById(HeaderUtil.getHeader(), id, new ApiResponHandler() {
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
                SickDetailBean bean = new Gson().fromJson(result.response.toString(), SickDetailBean.class);
                // A null bean, from an empty reply body, leaves the placeholder rows untouched.
                if (bean == null) {
                    return;
                }
                // The title text view belongs to the title bar initCommonTitle set up inside
                // mRootView.
                TextView title = (TextView) mRootView.findViewById(R.id.txv_common_title_content);
                // An empty name keeps the generic title and leaves the header tag unset.
                if (!TextUtils.isEmpty(bean.getDissName())) {
                    title.setText(bean.getDissName());
                    mTxvTag.setText(bean.getDissName());
                }
                // The adapter gets the whole bean at once; the five placeholder rows stay in
                // place.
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
