/*
 * Runs one combined search and shows all results in a single list. initDatas copies the "search"
 * argument into the box and searches its trimmed text at once; later searches come from the search
 * button. startSearch rejects empty text and a missing network, shows a loading dialog, and on a
 * status-0 reply either builds a new SearchContentAdapter from the parsed SearchContentBean or,
 * when the doctor, disease and question lists are all empty, swaps the list for a no-result
 * message naming the keyword. The dialog is closed in both onData and onFinish.
 */
package com.valnetix.gukedayisheng.fragments.search;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.SearchContentAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.SearchContentBean;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合搜索：一次搜索医生、疾病和问题（从首页搜索栏进入，参数 search 为输入的文字）
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SearchFragment.class.getSimpleName();

    private ClearEditText mEdtSearch;
    private TextView mTxvEmpty;
    private ListView mListView;
    /**
     * Replaced by a new adapter on each successful search rather than refilled.
     */
    private SearchContentAdapter mAdapter = null;
    /**
     * The latest loading dialog; dismissLoading closes it.
     */
    private Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_search_detail, container, false);
        ImageView imvBack = (ImageView) mRootView.findViewById(R.id.imv_common_title_back);
        imvBack.setOnClickListener(this);
        mRootView.findViewById(R.id.txv_fragment_search).setOnClickListener(this);
        mEdtSearch = (ClearEditText) mRootView.findViewById(R.id.edt_fragment_search_content);
        mTxvEmpty = (TextView) mRootView.findViewById(R.id.tv_noresult_keyword);
        mListView = (ListView) mRootView.findViewById(R.id.lsv_fragment_search_detail);
    }

    @Override
    protected void initDatas() {
        String search = null;
        Bundle b = getArguments();
        if (b != null) {
            search = b.getString("search");
        }
        // A missing or empty argument leaves the box empty and runs nothing. The box gets the
        // untrimmed text but the trimmed text is searched: " knee " shows with its spaces and
        // searches "knee".
        if (!TextUtils.isEmpty(search)) {
            mEdtSearch.setText(search);
            startSearch(search.trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_common_title_back:
                Helper.forceHideKeyboard(getActivity(), v);
                getActivity().finish();
                break;
            case R.id.txv_fragment_search:
                Helper.forceHideKeyboard(getActivity(), v);
                // The button searches the box's current text trimmed, so whitespace-only input
                // becomes empty and gets the empty-content toast.
                startSearch(mEdtSearch.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void startSearch(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show("搜索内容不能为空");
            return;
        }
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        // The dialog is shown only after both checks pass, so neither early return leaves one
        // open.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.searchDisDocQue(HeaderUtil.getHeader(), keyword, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The dialog is closed before the detached check, so it does not outlive the
                // request when the user has already left.
                dismissLoading();
                if (getActivity() == null) {
                    return;
                }
                // Any non-zero status shows the server's message and leaves the previous results
                // on screen.
                ResponseData result = ResponseData.parserResponse(response);
                if (result.status != 0) {
                    ToastUtil.show(result.message);
                    return;
                }
                SearchContentBean bean = new Gson().fromJson(result.response.toString(), SearchContentBean.class);
                // A null bean and null lists both count as no result; isEmpty treats null and
                // empty lists alike.
                if (bean == null || (isEmpty(bean.getDocList()) && isEmpty(bean.getDisList())
                        && isEmpty(bean.getQesdisList()))) {
                    mListView.setVisibility(View.GONE);
                    // The message embeds the keyword exactly as searched, already trimmed.
                    mTxvEmpty.setText("没有找到与“" + keyword + "”相关的内容");
                    mTxvEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                // Each search gets a fresh adapter holding the bean and the keyword.
                mAdapter = new SearchContentAdapter(getActivity());
                mAdapter.setData(bean, getActivity());
                mAdapter.setKeyword(keyword);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mTxvEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Closing here as well as in onData is harmless, since dismissLoading does nothing
                // when the dialog is already gone.
                dismissLoading();
                super.onFinish();
            }
        });
    }

    /**
     * Null and empty lists are treated alike.
     */
    private static boolean isEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
