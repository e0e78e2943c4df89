/*
 * Runs a keyword search screen for one of three channels chosen by the "channel" argument (0, 1 or
 * 2). Each channel has its own stored history key, result list, adapter, server query and detail
 * screen. initDatas reads the channel, shows the stored keyword history and wires the list
 * listeners. The search button, a history tap and pull-up all go through startSearch, which calls
 * one of three near-identical request methods. These share pageIndex and content: a new search
 * resets pageIndex to 1 and clears the channel's list, each non-empty page appends results and
 * advances pageIndex, and pull-up repeats content at the current page. A first-page search with
 * results saves the keyword to history, and emptying the search box returns to the reloaded
 * history view.
 */
package com.valnetix.gukedayisheng.fragments.search;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.HistroyListAdapter;
import com.valnetix.gukedayisheng.adapters.SearchDoctorAdapter;
import com.valnetix.gukedayisheng.adapters.SearchQuestionAdapter;
import com.valnetix.gukedayisheng.adapters.SearchSickAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.SearchDisBean;
import com.valnetix.gukedayisheng.bean.SearchDocBean;
import com.valnetix.gukedayisheng.bean.SearchHistoryBean;
import com.valnetix.gukedayisheng.bean.SearchQueBean;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.fragments.doctors.DoctorMainFragment;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshBase;
import com.valnetix.gukedayisheng.pulltorefresh.PullToRefreshListView;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.SpfUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.ClearEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
public class SearchItemFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SearchItemFragment.class.getSimpleName();

    private ImageView mImvBack;
    private TextView mTxvSearch;
    private ClearEditText mEdtSearch;
    private TextView mTxvNoresultKeywords;
    private View mRl_noresult;
    private View mViewEmptyLog;
    private LinearLayout mlistView_layout;
    private PullToRefreshListView mListView;
    private ImageView mImvSearchLogo;
    private TextView mTxvNoresultHisList;  //搜索提示历史记录

    private View mViewTitle;
    /**
     * Result lists for channels 0, 1 and 2. Each one is passed to its adapter in
     * initSearchContent, so results are added by addAll and removed by clear on that same object
     * rather than by reassigning the field.
     */
    private List<SearchDocBean> docList = new ArrayList<SearchDocBean>();
    private List<SearchDisBean> disList = new ArrayList<SearchDisBean>();
    private List<SearchQueBean> queList = new ArrayList<SearchQueBean>();
    /**
     * Only the adapter matching the channel is ever created; the other two stay null, so any code
     * touching an adapter first switches on channel.
     */
    private SearchDoctorAdapter mAdapterDoctor = null;
    private SearchSickAdapter mAdapterSick = null;
    private SearchQuestionAdapter mAdapterQuestion = null;
    private View mRl_histroy_list;
    private Button mBt_clean_histroy_data;
    private ListView mLv_histroy_data_list;
    /**
     * Read once from the arguments in initDatas. Bundle.getInt returns 0 when the key is absent,
     * so a missing argument behaves as channel 0.
     */
    private int channel = 0; //0：找医生 1：找大病 2：问问题
    /**
     * Keyword of the last search started from the button or a history tap. Pull-up reuses it, so
     * later pages are fetched for the same keyword as the first.
     */
    private String content = "";
    /**
     * Created only by the search button. CancelLoadingDialog checks it before dismissing, so the
     * paths that opened no dialog can still call it and nothing happens.
     */
    private Dialog LoadingDialog;
    /**
     * The code treats null as no stored history for the channel, and shows the empty-history view
     * instead of the list.
     */
    private List<SearchHistoryBean> mHistroyList = null; //历史搜索记录
    private HistroyListAdapter mAdapter = null;
    /**
     * 1-based page number sent with the next request. It is reset to 1 for a new search and
     * incremented only after a page parses to a non-empty list. For example, a new search requests
     * page 1 and moves it to 2, and a pull-up requests 2 and moves it to 3. If page 3 comes back
     * empty it stays 3, so the next pull-up asks for page 3 again.
     */
    private int pageIndex = 1;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_search, container, false);
        mViewTitle = mRootView.findViewById(R.id.linear_fragment_search_title_bar);
        mImvBack = (ImageView) mRootView.findViewById(R.id.imv_common_title_back);
        mImvBack.setOnClickListener(this);

        mTxvSearch = (TextView) mRootView.findViewById(R.id.txv_fragment_search);
        mTxvSearch.setOnClickListener(this);
        mImvSearchLogo = (ImageView) mRootView.findViewById(R.id.imv_search_logo);
        mEdtSearch = (ClearEditText) mRootView.findViewById(R.id.edt_fragment_search_content);
        mTxvNoresultHisList = (TextView) mRootView.findViewById(R.id.tv_noresult_his_list);
        // Only afterTextChanged acts. When the box becomes empty, whether by deleting text or by
        // the clear control, the screen returns to the history view. A setText with a non-empty
        // keyword does not trigger this.
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //清空搜索内容时回到历史记录
                if (s.toString().equals("")) {
                    cancelSearch();
                }

            }
        });

        // Focus is placed on the search box as soon as the view is built.
        mEdtSearch.setFocusable(true);
        mEdtSearch.requestFocus();
        mTxvNoresultKeywords = (TextView) mRootView.findViewById(R.id.tv_noresult_keyword);
        mRl_noresult = mRootView.findViewById(R.id.rl_noresult);
        mViewEmptyLog = mRootView.findViewById(R.id.layout_history_log_empty);
        //用于显示无记录消息
        mViewEmptyLog.setVisibility(View.VISIBLE);
        mlistView_layout = (LinearLayout) mRootView.findViewById(R.id.listView_ll);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.lsv_pop_window_history_log);
        mRl_histroy_list = mRootView.findViewById(R.id.rl_histroy_list);
        mBt_clean_histroy_data = (Button) mRootView.findViewById(R.id.bt_clean_histroy_data);
        mLv_histroy_data_list = (ListView) mRootView.findViewById(R.id.lv_fhsd);
        mBt_clean_histroy_data.setOnClickListener(this);

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);  //设置上拉更多

    }

    @Override
    protected void initDatas() {
        //1.在searchitemfragment启动的过程中，获取搜索参数，参数为0,1,2其中之一
        //2.选择查找历史记录的地方，三个地方历史记录分别进行存储

        Bundle b = getArguments();
        // Without arguments, channel keeps its initial value of 0.
        if (b != null) {
            channel = b.getInt("channel");
        }
        //0：找医生 1：找大病 2：问问题
        switch (channel) {
            case 0:
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYDOC");
                break;
            case 1:
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYSEEK");

                break;
            case 2:
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYQUE");

                break;
        }

        // The adapter is built even when the list is null; the visibility check below hides the
        // history block in that case.
        mAdapter = new HistroyListAdapter(mHistroyList);
        mLv_histroy_data_list.setAdapter(mAdapter);
        if (mHistroyList == null) {
            mRl_histroy_list.setVisibility(View.GONE);
            mViewEmptyLog.setVisibility(View.VISIBLE);
        } else {
            mRl_histroy_list.setVisibility(View.VISIBLE);
            mViewEmptyLog.setVisibility(View.GONE);

        }
        // A history tap runs a fresh first-page search. setText puts the keyword in the box
        // without triggering cancelSearch, because the text is non-empty. clearList reloads
        // mHistroyList from storage before the keyword is read again, so content comes from the
        // reloaded list at the same position.
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEdtSearch.setText(mHistroyList.get(position).getKeyword());
                pageIndex = 1;
                clearList();
                content = mHistroyList.get(position).getKeyword();
                startSearch(content, false);
            }
        });

        // Must run before any search, because the request methods, clearList and cancelSearch all
        // notify the channel's result adapter created here.
        initSearchContent();
        //对listview添加监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                switch (channel) {
                    case 0:
                        //找医生
                        DoctorMainFragment f = new DoctorMainFragment();
                        Bundle b = new Bundle();
                        // The doctor screen receives only the id of the tapped result.
                        b.putInt("id", docList.get(position - 1).getId());
                        f.setArguments(b);
                        Helper.changeFragment(getActivity(), R.id.fragment_blank, f, DoctorMainFragment.TAG);
                        break;
                    case 1:
                        //找大病
                        SearchSickDetailFragment f1 = new SearchSickDetailFragment();
                        Bundle b1 = new Bundle();
                        // The disease detail screen likewise receives only the result's id.
                        b1.putInt("id", disList.get(position - 1).getId());
                        f1.setArguments(b1);
                        Helper.changeFragment(getActivity(), R.id.fragment_blank, f1, SearchSickDetailFragment.TAG);
                        break;
                    case 2:
                        //问问题

                        ChatFragment cf = new ChatFragment();

                        Bundle b2 = new Bundle();
                        // The chat screen receives the result's detail text under "context", a
                        // fixed channel of 2, and the result's title.
                        b2.putString("context", queList.get(position - 1).getContentDet());
                        b2.putInt("channel", 2);
                        b2.putString("title", queList.get(position - 1).getTitle()); //把title传递进去
                        cf.setArguments(b2);

                        Helper.changeFragment(getActivity(), R.id.fragment_blank, cf, ChatFragment.TAG);
                        break;

                }

            }

        });

        // The list mode is PULL_FROM_END, so only pull-up loads data; the pull-down callback is
        // left empty.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up repeats the last search's keyword with the current pageIndex.
                startSearch(content, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_common_title_back:
                // Pops this screen off the back stack, then hides the keyboard using the tapped
                // view.
                getActivity().getSupportFragmentManager().popBackStack();
                Helper.forceHideKeyboard(getActivity(), v);
                break;
            case R.id.bt_clean_histroy_data:
                //清空历史记录
                switch (channel) {
                    case 0:
                        SpfUtil.getInstance(getActivity()).remove("HISTORYDOC");
                        break;
                    case 1:
                        SpfUtil.getInstance(getActivity()).remove("HISTORYSEEK");
                        break;
                    case 2:
                        SpfUtil.getInstance(getActivity()).remove("HISTORYQUE");
                        break;

                }
                mHistroyList.clear();
                mAdapter.notifyDataSetChanged();
                mViewEmptyLog.setVisibility(View.VISIBLE);
                mRl_histroy_list.setVisibility(View.GONE);
                mRl_noresult.setVisibility(View.GONE);
                mImvSearchLogo.setVisibility(View.VISIBLE);
                mTxvNoresultHisList.setVisibility(View.VISIBLE);

                break;
            case R.id.txv_fragment_search:
                //搜寻按钮
                LoadingDialog = DialogUtil.loadingDialog(getActivity());
                // Showing and then immediately hiding the soft input leaves the keyboard hidden
                // before the request starts.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.showSoftInput(mRootView, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
                // Trimmed, so a keyword of only spaces becomes "" and gets the empty-content
                // toast. clearList runs before the check, so earlier results are cleared in both
                // branches.
                content = mEdtSearch.getText().toString().trim();
                clearList();
                if (!TextUtils.isEmpty(content)) {
                    pageIndex = 1;
                    startSearch(content, false);
                } else {
                    CancelLoadingDialog();
                    ToastUtil.show("搜索内容不能为空");
                }

                break;
            case R.id.txv_fragment_search_cancel:
                // 取消按钮
                cancelSearch();
                break;
            default:
                break;
        }

    }

    //初始化搜索内容
    private void initSearchContent() {

        // Binds the current channel's result list to the pull-to-refresh list. The adapter holds
        // the same list object that the request methods append to and clearList empties.
        switch (channel) {
            case 0:
                mAdapterDoctor = new SearchDoctorAdapter(docList);
                mListView.setAdapter(mAdapterDoctor);
                break;
            case 1:
                mAdapterSick = new SearchSickAdapter(disList);
                mListView.setAdapter(mAdapterSick);
                break;
            case 2:
                mAdapterQuestion = new SearchQuestionAdapter(queList, getActivity());
                mListView.setAdapter(mAdapterQuestion);
                break;
        }

    }


    //判断获取哪个search调用获取
    private void startSearch(String keyword, boolean isrefresh) {

        // Dispatches on channel. isrefresh false means a new search, whose first page updates the
        // views and history; true means a pull-up page appended to the existing results. Channels
        // outside 0 to 2 send no request.
        switch (channel) {
            case 0:
                //找医生
                startSearchDoc(keyword, isrefresh);
                break;
            case 1:
                //找病种
                startSearchDis(keyword, isrefresh);
                break;
            case 2:
                //问问题
                startSearchQue(keyword, isrefresh);
                break;

            default:
                break;
        }

    }

    //就医百科找医生搜寻方法
    private void startSearchDoc(final String keyword, final boolean isrefresh) {

        // Without a network, no request is made and pageIndex is unchanged. The pull-up indicator
        // is stopped and any loading dialog is closed so neither stays on screen.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            mListView.onRefreshComplete();
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            CancelLoadingDialog();
        } else {
            // Sends the current pageIndex with the keyword; the reply body arrives in onData.
            ApiService.getInstance().service.searchDoctor(HeaderUtil.getHeader(), pageIndex, keyword, new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {

                    // Stopped first, so the pull-up indicator ends even when the status is an
                    // error or a later JSON read throws.
                    mListView.onRefreshComplete();

                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 marks success. Any other value closes the dialog and shows the
                    // server's Message as a toast.
                    if (status == 0) {
                        //获取结果
                        JSONArray object = response.getJSONArray("Response");
                        // A pull-up page. An empty array means no further pages: a toast is shown
                        // and pageIndex is left as it is. Otherwise the results are appended below
                        // the existing rows. No visibility changes are made, since the result list
                        // is already showing.
                        if (isrefresh) {
                            if (object.length() == 0) {
                                ToastUtil.show("没有更多数据");
                            } else {
                                Type type = new TypeToken<List<SearchDocBean>>() {
                                }.getType();
                                List<SearchDocBean> list = (List<SearchDocBean>) new Gson().fromJson(object.toString(), type);
                                // Returns without changing pageIndex or the views if Gson yields
                                // no items from a non-empty array.
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                // Advanced only after a non-empty page, so the next pull-up asks
                                // for the following page.
                                pageIndex++;
                                docList.addAll(list);
                                mAdapterDoctor.notifyDataSetChanged();
                            }
                        } else {
                            // First page of a new search. With results, the list replaces the
                            // history view and the keyword is stored. With an empty array, the
                            // no-result block is shown with the keyword.
                            if (object.length() > 0) {
                                Type type = new TypeToken<List<SearchDocBean>>() {
                                }.getType();
                                List<SearchDocBean> list = (List<SearchDocBean>) new Gson().fromJson(object.toString(), type);
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                pageIndex++;
                                docList.addAll(list);
                                // Gives the adapter the keyword these rows were found with.
                                mAdapterDoctor.setKeyword(keyword);
                                mlistView_layout.setVisibility(View.VISIBLE);
                                mViewEmptyLog.setVisibility(View.GONE);
                                mRl_histroy_list.setVisibility(View.GONE);
                                mRl_noresult.setVisibility(View.GONE);
                                mAdapterDoctor.notifyDataSetChanged();
                                //有搜索记录 通过keyword存储到本地
                                SearchHistoryBean hisbean = new SearchHistoryBean();
                                hisbean.setKeyword(keyword);
                                hisbean.setType(10);
                                SpfUtil.getInstance(getActivity()).putHistory("HISTORYDOC", hisbean);
                                CancelLoadingDialog();
                            } else {
                                //无搜索结果
                                mTxvNoresultKeywords.setText(keyword);
                                mRl_noresult.setVisibility(View.VISIBLE);
                                mImvSearchLogo.setVisibility(View.GONE);
                                mTxvNoresultHisList.setVisibility(View.GONE);
                                mRl_histroy_list.setVisibility(View.GONE);
                                mlistView_layout.setVisibility(View.GONE);
                                mViewEmptyLog.setVisibility(View.GONE);
                                CancelLoadingDialog();
                            }
                        }

                    } else {
                        CancelLoadingDialog();
                        ToastUtil.show(msg);
                    }

                }


            });
        }

    }

    //就医百科找大病搜寻方法
    private void startSearchDis(final String keyword, final boolean isrefresh) {

        // Same flow as startSearchDoc, using the disease query, disList, mAdapterSick and the
        // HISTORYSEEK key.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            mListView.onRefreshComplete();
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            CancelLoadingDialog();
        } else {
            ApiService.getInstance().service.searchDisease(HeaderUtil.getHeader(), pageIndex, keyword, new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {

                    // Stopped before any parsing, so the pull-up indicator ends on every reply
                    // that reaches onData.
                    mListView.onRefreshComplete();

                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        //获取结果
                        JSONArray object = response.getJSONArray("Response");
                        // Pull-up page: an empty array only shows the no-more-data toast; a
                        // non-empty one is appended to disList.
                        if (isrefresh) {
                            if (object.length() == 0) {
                                ToastUtil.show("没有更多数据");
                            } else {
                                Type type = new TypeToken<List<SearchDisBean>>() {
                                }.getType();
                                List<SearchDisBean> list = (List<SearchDisBean>) new Gson().fromJson(object.toString(), type);
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                // Same paging rule as the doctor search: advanced only after a
                                // non-empty page.
                                pageIndex++;
                                disList.addAll(list);
                                mAdapterSick.notifyDataSetChanged();
                            }
                        } else {
                            // First page: with results, the list is shown and the keyword saved;
                            // with none, the no-result block names the keyword.
                            if (object.length() > 0) {
                                Type type = new TypeToken<List<SearchDisBean>>() {
                                }.getType();
                                List<SearchDisBean> list = (List<SearchDisBean>) new Gson().fromJson(object.toString(), type);
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                pageIndex++;
                                disList.addAll(list);
                                mAdapterSick.setKeyword(keyword);
                                mlistView_layout.setVisibility(View.VISIBLE);
                                mViewEmptyLog.setVisibility(View.GONE);
                                mRl_histroy_list.setVisibility(View.GONE);
                                mRl_noresult.setVisibility(View.GONE);
                                mAdapterSick.notifyDataSetChanged();
                                //有搜索记录 通过keyword存储到本地
                                SearchHistoryBean hisbean = new SearchHistoryBean();
                                hisbean.setKeyword(keyword);
                                hisbean.setType(10);
                                // Saved under this channel's key, which initDatas and cancelSearch
                                // read back to build the history list.
                                SpfUtil.getInstance(getActivity()).putHistory("HISTORYSEEK", hisbean);
                                CancelLoadingDialog();
                            } else {
                                //无搜索结果
                                mTxvNoresultKeywords.setText(keyword);
                                mRl_noresult.setVisibility(View.VISIBLE);
                                mImvSearchLogo.setVisibility(View.GONE);
                                mTxvNoresultHisList.setVisibility(View.GONE);
                                mRl_histroy_list.setVisibility(View.GONE);
                                mViewEmptyLog.setVisibility(View.GONE);
                                mlistView_layout.setVisibility(View.GONE);
                                CancelLoadingDialog();
                            }
                        }
                    } else {
                        CancelLoadingDialog();
                        ToastUtil.show(msg);
                    }

                }
            });
        }
    }


    //问问题查找
    private void startSearchQue(final String keyword, final boolean isrefresh) {

        // Same flow again for questions, with queList, mAdapterQuestion and HISTORYQUE. The only
        // difference is that the error branch shows the toast before closing the dialog.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            mListView.onRefreshComplete();
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            CancelLoadingDialog();
        } else {
            ApiService.getInstance().service.searchQuestion(HeaderUtil.getHeader(), pageIndex, keyword, new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {

                    mListView.onRefreshComplete();

                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        //获取结果
                        JSONArray object = response.getJSONArray("Response");
                        // Pull-up page: an empty array shows the toast and keeps pageIndex;
                        // otherwise rows are appended to queList.
                        if (isrefresh) {
                            if (object.length() == 0) {
                                ToastUtil.show("没有更多数据");
                            } else {
                                Type type = new TypeToken<List<SearchQueBean>>() {
                                }.getType();

                                List<SearchQueBean> list = (List<SearchQueBean>) new Gson().fromJson(object.toString(), type);
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                // Incremented only when the page held items, so an empty last page
                                // is requested again on the next pull-up.
                                pageIndex++;
                                queList.addAll(list);
                                mAdapterQuestion.notifyDataSetChanged();
                            }
                        } else {
                            if (object.length() > 0) {
                                Type type = new TypeToken<List<SearchQueBean>>() {
                                }.getType();

                                List<SearchQueBean> list = (List<SearchQueBean>) new Gson().fromJson(object.toString(), type);
                                if (list == null || list.isEmpty()) {
                                    return;
                                }
                                pageIndex++;
                                queList.addAll(list);
                                // The keyword is passed to the adapter before it is notified, so
                                // the refreshed rows use it.
                                mAdapterQuestion.setKeyword(keyword);
                                mlistView_layout.setVisibility(View.VISIBLE);
                                mViewEmptyLog.setVisibility(View.GONE);
                                mRl_histroy_list.setVisibility(View.GONE);
                                mRl_noresult.setVisibility(View.GONE);
                                mAdapterQuestion.notifyDataSetChanged();

                                //有搜索记录 通过keyword存储到本地
                                SearchHistoryBean hisbean = new SearchHistoryBean();
                                hisbean.setKeyword(keyword);
                                hisbean.setType(10);
                                // Saved under HISTORYQUE, so a later cancelSearch or reopen of
                                // this channel lists the keyword.
                                SpfUtil.getInstance(getActivity()).putHistory("HISTORYQUE", hisbean);
                                CancelLoadingDialog();
                            } else {
                                //无搜索结果
                                mTxvNoresultKeywords.setText(keyword);
                                mRl_noresult.setVisibility(View.VISIBLE);
                                mImvSearchLogo.setVisibility(View.GONE);
                                mTxvNoresultHisList.setVisibility(View.GONE);
                                mRl_histroy_list.setVisibility(View.GONE);
                                mViewEmptyLog.setVisibility(View.GONE);
                                mlistView_layout.setVisibility(View.GONE);
                                CancelLoadingDialog();
                            }
                        }

                    } else {
                        ToastUtil.show(msg);
                        CancelLoadingDialog();
                    }
                }
            });
        }


    }

    //取消搜索
    private void cancelSearch() {
        // Resets paging so the next search starts at page 1. It then hides the result list and the
        // no-result block and shows the logo and the history hint.
        pageIndex = 1;
        mRl_noresult.setVisibility(View.GONE);
        mImvSearchLogo.setVisibility(View.VISIBLE);
        mTxvNoresultHisList.setVisibility(View.VISIBLE);  //显示历史记录提示文字
        mlistView_layout.setVisibility(View.GONE);

        // Clears the channel's results and reloads its history from storage, which may now hold
        // keywords saved by searches made since the screen opened. Relies on the channel's result
        // adapter created in initSearchContent.
        switch (channel) {
            case 0:
                docList.clear();
                mAdapterDoctor.notifyDataSetChanged();
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYDOC");
                break;
            case 1:
                disList.clear();
                mAdapterSick.notifyDataSetChanged();
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYSEEK");
                break;
            case 2:
                queList.clear();
                mAdapterQuestion.notifyDataSetChanged();
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYQUE");
                break;
        }
        // A new history adapter is bound around the reloaded list so the shown rows match storage.
        // A null list hides the history block and shows the empty view instead.
        mAdapter = new HistroyListAdapter(mHistroyList);
        mLv_histroy_data_list.setAdapter(mAdapter);
        if (mHistroyList == null) {
            mRl_histroy_list.setVisibility(View.GONE);
            mViewEmptyLog.setVisibility(View.VISIBLE);
        } else {
            mRl_histroy_list.setVisibility(View.VISIBLE);
            mViewEmptyLog.setVisibility(View.GONE);
        }

    }

    // 关闭加载框
    private void CancelLoadingDialog() {
        // Checks for null because only the search button creates the dialog, and checks isShowing
        // because an earlier path may already have closed it.
        if (LoadingDialog != null && LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    private void clearList() {
        //根据channel判断清空什么类
        switch (channel) {
            case 0:
                docList.clear();
                mAdapterDoctor.notifyDataSetChanged();
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYDOC");
                break;
            case 1:
                disList.clear();
                mAdapterSick.notifyDataSetChanged();
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYSEEK");

                break;
            case 2:
                queList.clear();
                mAdapterQuestion.notifyDataSetChanged();
                mHistroyList = SpfUtil.getInstance(getActivity()).getList("HISTORYQUE");

                break;
        }
    }

}
