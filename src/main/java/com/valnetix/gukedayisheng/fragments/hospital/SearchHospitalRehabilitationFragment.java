/*
 * Runs a search page for hospitals or rehabilitation centres. On entry it reads the launching
 * intent's "WHERE" extra to pick a category code and a history key, shows the locally stored
 * keyword history under that key, and starts location updates. A search runs only when the network
 * is available and a first location fix has filled Latlon; it sends the page, keyword, coordinates
 * and category code to the search API. A non-empty result list saves the keyword to history and
 * swaps in a results fragment with the raw JSON and coordinates, while an empty one shows the
 * no-result layout.
 */
package com.valnetix.gukedayisheng.fragments.hospital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.HistroyListAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.MyLocation;
import com.valnetix.gukedayisheng.bean.SearchHistoryBean;
import com.valnetix.gukedayisheng.bean.SearchHospitalBean;
import com.valnetix.gukedayisheng.util.BaiduLocationHelper;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.SpfUtil;
import com.valnetix.gukedayisheng.util.ToastUtil;
import com.valnetix.gukedayisheng.view.ClearEditText;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描          述: <先显示查询历史记录的搜索页面>
 * SearchHospitalRehabilitationFragment类的用户  :  名医名院/附近中医院(地图模式)/专业康复中心/附近康复中心(地图模式)的【搜索框一个】
 */
public class SearchHospitalRehabilitationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SearchHospitalRehabilitationFragment.class.getSimpleName();
    private ImageView mBack;//返回键
    private ClearEditText mEt_search_content;//编辑框
    private TextView tv_start_search;//搜索
    private String content;
    /**
     * Preference key for the stored history list, set in initDatas: "HOSTORYHOS" for the hospital
     * origins and "HOSTORYREH" for the rehabilitation origins, so the two categories keep separate
     * histories.
     */
    private String key;
    private HistroyListAdapter mAdapter = null;
    private List<SearchHistoryBean> mHistroyList = null;
    private View mRl_no_histroy, mRl_noresult, mRl_histroy_list;
    private Button mBt_clean_histroy_data;
    private ListView mLv_histroy_data_list;
    /**
     * Never changed in this class, so every search asks for the first page.
     */
    private int pageIndex = 1;//代表第几页，起始为1
    private BaiduLocationHelper baidu;
    private String where;//从intent中拿到value，用来区分【名医名院/专业康复中心和对应的地图模式】
    /**
     * Category code sent with each search: 1 for the hospital origins, 2 for the rehabilitation
     * origins.
     */
    private int InstCd; //对应intent传过来的where(如要判断【名医名院/专业康复中心】)，赋值为1或2


    //显示在界面上的搜索栏中的文字
    private String curKeyword;

    private TextView mTxvNoresultKeywords, mTxvNoresultHisList;
    private ImageView mImvSearchLogo;

    /**
     * Stays false until the first non-null location arrives; after that every later fix is
     * ignored, so the search always uses the first coordinates.
     */
    boolean isFrist;
    /**
     * Holds "latitude,longitude" from the first fix; for example latitude 39.9 and longitude 116.4
     * give "39.9,116.4". While it is empty, startSearch shows a toast instead of searching.
     */
    private String Latlon = "";
    /**
     * The first-fix coordinates as numbers, handed to the results fragment in its arguments
     * bundle.
     */
    private double latitude1, lontitude1;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_hospital_rehabilitation_search, container, false);

        mBack = (ImageView) mRootView.findViewById(R.id.imv_hr_search_back);
        mRl_no_histroy = mRootView.findViewById(R.id.rl_search_nohistroy);
        mRl_histroy_list = mRootView.findViewById(R.id.rl_histroy_list);
        mBt_clean_histroy_data = (Button) mRootView.findViewById(R.id.bt_clean_histroy_data);
        mLv_histroy_data_list = (ListView) mRootView.findViewById(R.id.lv_fhsd);
        mEt_search_content = (ClearEditText) mRootView.findViewById(R.id.et_search_content);
        mImvSearchLogo = (ImageView) mRootView.findViewById(R.id.imv_search_logo);
        mBt_clean_histroy_data.setOnClickListener(this);
        mBack.setOnClickListener(this);
        tv_start_search = (TextView) mRootView.findViewById(R.id.tv_start_search);
        tv_start_search.setOnClickListener(this);
        mRl_noresult = mRootView.findViewById(R.id.rl_noresult);

        //编辑框监听
        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only fully empty text resets the page; text holding just spaces does not trigger
                // cancelSearch.
                if (s.toString().equals("")) {
                    cancelSearch();
                }
            }
        });
        //获取焦点
        mEt_search_content.setFocusable(true);
        mEt_search_content.requestFocus();

        mTxvNoresultKeywords = (TextView) mRootView.findViewById(R.id.tv_noresult_keyword);
        mTxvNoresultHisList = (TextView) mRootView.findViewById(R.id.tv_noresult_his_list);
    }

    @Override
    protected void initDatas() {

        where = getActivity().getIntent().getStringExtra("WHERE");//取得activity传过来的属性，在这对应了有【名医名院、专业康复中心】

        // Example: "HNEARMAP" gives InstCd 1 and key "HOSTORYHOS", and "REHMAP" gives InstCd 2 and
        // key "HOSTORYREH".
        if (where.equals("HFAMOUSLIST") || where.equals("HNEARLIST") || where.equals("HNEARMAP")) {
            InstCd = 1;
            key = "HOSTORYHOS";//key必须区分，否则将要展示的历史记录集合是一样的
        } else if (where.equals("REHLIST") || where.equals("REHMAP")) {
            InstCd = 2;
            key = "HOSTORYREH";
        }
        // History is shown at once, but searches still wait for the location fix started on the
        // next line.
        getHistroyList();//获取历史记录数据
        initLocation();//初始化百度定位模块，为了拿当前地址的坐标
    }

    /**
     * 初始化百度定位模块，为了拿当前地址的坐标
     */
    private void initLocation() {
        baidu = new BaiduLocationHelper(mRootView.getContext());
        baidu.setListener(new BaiduLocationHelper.BaiduLocationOnChangeListener() {
            @Override
            public void onChange(BDLocation location, double latitude, double lontitude) {
                // A null location is skipped, so neither the interval nor the coordinates change.
                if (location != null) {
                    // Calls setTime with 5 * 1000 = 5000 on every non-null fix, including fixes
                    // after the first.
                    baidu.setTime(5 * 1000);
                    MyLocation data = new MyLocation();
                    data.setLatitude(latitude);
                    data.setLontitude(lontitude);
                    // 只记录第一次拿到的坐标
                    if (isFrist){
                        return;
                    }else {
                        isFrist = true;
                        Latlon =latitude+","+lontitude;
                        latitude1 = latitude;
                        lontitude1 = lontitude;
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
        baidu.start();//利用百度定位模块开始拿当前位置的相关信息
    }

    /**
     * 此页面通常最初状态刚进入时，会出现本地历史记录，如果有历史记录，就会展示出来，如果没有历史记录，只会显示一个搜索栏和一个返回键。
     */
    private void getHistroyList() {

        //获取本地SpfUtil里的历史list记录，key:SpfUtil——key,由于这里只会产生两种记录类型，【名医名院和专业康复中心】，靠这个key值来区分。
        mHistroyList = SpfUtil.getInstance(getActivity()).getList(key);
        // Null means nothing is stored under the key; an empty but non-null list still shows the
        // list layout instead of the empty layout.
        if (mHistroyList != null) {//如果历史记录不为空,展示出来
            mRl_no_histroy.setVisibility(View.GONE);
            mRl_histroy_list.setVisibility(View.VISIBLE);
            // A new adapter is built on each call over the list just read, so the adapter and
            // mHistroyList always refer to the same list.
            mAdapter = new HistroyListAdapter(mHistroyList);
            mLv_histroy_data_list.setAdapter(mAdapter);
        } else {//如果为空，则显示空布局
            mRl_no_histroy.setVisibility(View.VISIBLE);
            mRl_histroy_list.setVisibility(View.GONE);
        }

        //历史记录项点击监听
        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startSearch(mHistroyList.get(position).getKeyword());
                // Setting non-empty text does not reach cancelSearch, so the page layout stays as
                // the search left it.
                mEt_search_content.setText(mHistroyList.get(position).getKeyword());
            }
        });
    }

    /**
     * 开始搜索
     *
     * @param keyword
     */
    private void startSearch(final String keyword) {

        // Network is checked before location, so with no network the location toast never appears.
        if (!NetworkHelper.isNetworkAvailable(getActivity())){//暂无网络
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
        }else if (Latlon != ""&& !Latlon.equals("")){

            ApiService.getInstance();
            ApiService.service.searchHospital(HeaderUtil.getHeader(), pageIndex, keyword, Latlon, InstCd, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The response carries a Meta object whose Status 0 means success; any other
                    // status shows Meta.Message as a toast and changes nothing on screen.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == 0) {
                        JSONArray object = response.getJSONArray("Response");
                        // The TypeToken subclass keeps the generic List<SearchHospitalBean> type
                        // so Gson can build typed beans from the Response array.
                        java.lang.reflect.Type type = new TypeToken<List<SearchHospitalBean>>() {
                        }.getType();
                        List<SearchHospitalBean> hospitalList = new Gson().fromJson(object.toString(), type);
                        if (hospitalList.size() != 0) {
                            //保存此次搜索的数据类型以及关键词，到SpfUtil中
                            SearchHistoryBean hisbean = new SearchHistoryBean();
                            // The history entry takes its keyword from the edit box, while the
                            // results fragment gets the keyword argument passed to startSearch.
                            hisbean.setKeyword(mEt_search_content.getText().toString());
                            // Every entry saved here has type 10.
                            hisbean.setType(10);
                            curKeyword = mEt_search_content.getText().toString();
                            SpfUtil.getInstance(getActivity()).putHistory(key, hisbean);
                            // Reloads the history so the new keyword is already listed when the
                            // user comes back from the results.
                            getHistroyList();//再且获取刚刚存入的数据在历史界面中展示出来
                /*切换fragment*/
                            HistroySearchDataFragment fragment = new HistroySearchDataFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("keyword", keyword);
                            // Results are passed on as the raw JSON array string, not as the
                            // parsed beans.
                            bundle.putString("list", object.toString());
                            bundle.putDouble("lontitude", lontitude1);
                            bundle.putDouble("latitude", latitude1);
                            fragment.setArguments(bundle);
                            // The results fragment takes the place of whatever is shown in the
                            // fragment_blank container.
                            Helper.changeFragment(getActivity(), R.id.fragment_blank, fragment, HistroySearchDataFragment.TAG);
                        } else {
                            // Empty result: shows the no-result block with the searched keyword,
                            // and hides the logo, the history hint and the history list.
                            mRl_no_histroy.setVisibility(View.VISIBLE);
                            mTxvNoresultKeywords.setText(keyword);
                            mRl_noresult.setVisibility(View.VISIBLE);
                            mImvSearchLogo.setVisibility(View.GONE);
                            mTxvNoresultHisList.setVisibility(View.GONE);
                            mRl_histroy_list.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        }else {
            ToastUtil.show("未获取到您的定位信息，请稍后再试！");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_hr_search_back:
                //兼容两种情况： 1.如果有可能返回到起始fragment（其所属的activity的fragments只有一个，即此fragment），再点击就直接退出所属的activity
                // 2.如果是从Hospital主页面过来的，则只是回到主页面的原始页面。
                List<Fragment> list = getActivity().getSupportFragmentManager().getFragments();
                // If the first fragment held by the manager is visible, the whole activity is
                // closed; otherwise one back-stack entry is popped.
                if (list.get(0) != null && list.get(0).isVisible()) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                break;
            case R.id.tv_start_search:
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // The keyboard ends up hidden, because the hide call comes right after the show
                // call.
                imm.showSoftInput(mRootView, InputMethodManager.SHOW_FORCED);// 显示软键盘
                imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0); // 强制隐藏键盘

                //开始搜索
                content = mEt_search_content.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // brings back the history view with a toast.
                if (!TextUtils.isEmpty(content)) {
                    startSearch(content);
                } else {
                    mRl_noresult.setVisibility(View.GONE);
                    mImvSearchLogo.setVisibility(View.VISIBLE);
                    mTxvNoresultHisList.setVisibility(View.VISIBLE);
                    getHistroyList();
                    ToastUtil.show("搜索内容不能为空");
                }
                break;
            case R.id.bt_clean_histroy_data:
                //清空本地SpfUtil一配置中的历史记录
                SpfUtil.getInstance(getActivity()).remove(key);
                mHistroyList.clear();//清空当前历史项所在的列表中的数据
                mAdapter.notifyDataSetChanged();
                mRl_no_histroy.setVisibility(View.VISIBLE);
                mRl_noresult.setVisibility(View.GONE);
                mImvSearchLogo.setVisibility(View.VISIBLE);
                mTxvNoresultHisList.setVisibility(View.VISIBLE);

                mRl_histroy_list.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * 取消搜索时，回复原始状态
     */
    private void cancelSearch() {
        // Brings back the start state: hides the no-result block, shows the logo and history hint,
        // and reloads the history from storage.
        mRl_noresult.setVisibility(View.GONE);
        mImvSearchLogo.setVisibility(View.VISIBLE);
        mTxvNoresultHisList.setVisibility(View.VISIBLE);
        getHistroyList();
    }


    @Override
    public void onResume() {
        // Only calls the base class; nothing here refreshes the history or location on return.
        super.onResume();
    }
}
