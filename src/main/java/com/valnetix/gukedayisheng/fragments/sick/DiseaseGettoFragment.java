/*
 * Shows disease classes in two panes: a left list of top-level classes and a right expandable list
 * of subclasses and diseases, both filled from the disease-class API. initDatas creates empty
 * lists and adapters, then requests id 0, whose response fills the left list and the right list.
 * Choosing a left row requests that row's id, and the response replaces the right list. Clicking a
 * right group either opens a detail fragment for level-3 entries or fetches that group's children
 * through getDiseaseInfoById. Both requests share one loading dialog, and each detail screen
 * receives the selected left id as "liftId".
 */
package com.valnetix.gukedayisheng.fragments.sick;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.SickVirtueLeftAdapter;
import com.valnetix.gukedayisheng.adapters.SickVirtueRightExpandAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.SickVirtueLeftBean;
import com.valnetix.gukedayisheng.bean.SickVirtueRightBean1;
import com.valnetix.gukedayisheng.bean.SickVirtueRightBean2;
import com.valnetix.gukedayisheng.fragments.search.SearchItemFragment;
import com.valnetix.gukedayisheng.fragments.search.SearchSickDetailFragment;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseGettoFragment extends BaseFragment {

    public static final String TAG = DiseaseGettoFragment.class.getSimpleName();
    
    private ListView mListViewLeft = null;
    private ListView mListViewRight = null;
    private ExpandableListView mExListView = null;
    /**
     * 左边适配器
     */
    private SickVirtueLeftAdapter mAdapterLeft = null;
    /**
     * 右边适配器
     */
    private SickVirtueRightExpandAdapter mAdapterRight = null;
    /**
     * 左边数据
     */
    private List<SickVirtueLeftBean> mDatasLeft = null;
    /**
     * 右边数据
     */
    private List<SickVirtueRightBean1> mDatasRight = null;
    
    /**
     * Sent as the page number to getDiseaseInfoById; nothing in this class changes it, so every
     * call asks for page 1.
     */
    private int pageIndex = 1;
    
    /**
     * Shared by both request methods and created in initDatas, so no request may start before
     * initDatas has run.
     */
    private Dialog loadingDialog;
    
    
    /**
     *标示项目的条目
     */
    private int index = 0;
    
    /**
     * Read from the "channel" argument; a value of 1 makes initViews pass isFinish true to the
     * title setup.
     */
    private int channel = 0;
    
    private List<String> temp1 = new ArrayList<String>();
    private List<String> temp2 = new ArrayList<String>();
    
    /**
     * Moves the highlight to the tapped class and reloads the right pane with that class's id.
     */
    private AdapterView.OnItemClickListener mLeftItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            mAdapterLeft.setChoosePosition(position);
            mAdapterLeft.notifyDataSetChanged();
            // Collapses the open group while the old rows are still present; the reload clears
            // mDatasRight, so a stale expandPosition would point at an unrelated group of the new
            // list.
            mExListView.collapseGroup(mAdapterRight.expandPosition);//提前收起
            mAdapterRight.expandPosition = -1;
            // Recorded before the request so detail screens opened from the new right list carry
            // the class they came from.
            liftId = mDatasLeft.get(position).getId();
            requestDatas(mDatasLeft.get(position).getId());
        }
    };
    
    /**
     * Id of the currently selected left class, sent as "liftId" to every detail fragment; it stays
     * 0 until a left row is clicked or the first load picks the row at index.
     */
    public int liftId;
    private AdapterView.OnItemClickListener mRightItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    
    /**
     * Index in mDatasRight of the group last flagged with isSelect 1; it lets the next level-3
     * click clear the old flag so only one group shows as selected.
     */
    int curPos = 0;
    
    /**
     * Level-3 groups are leaf diseases that open a detail screen directly; any other level loads
     * its children on click. Returning false in both cases leaves the expand and collapse toggle
     * to ExpandableListView.
     */
    private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            
            mAdapterRight.notifyDataSetChanged();
            
            
            if(mDatasRight.get(groupPosition).getDissLevel()==3){
                // the right list may have been reloaded with fewer items since curPos was set
                if (curPos < mDatasRight.size()) {
                    mDatasRight.get(curPos).setIsSelect(0);
                }
                // Example: after tapping group 2, then group 5 (both level 3), group 2 goes back
                // to 0, group 5 becomes 1, and curPos becomes 5.
                mDatasRight.get(groupPosition).setIsSelect(1);
                curPos = groupPosition;
                mAdapterRight.notifyDataSetChanged();
                
                SearchSickDetailFragment searchSickDetailFragment = new SearchSickDetailFragment();
                
                Bundle b = new Bundle();
                b.putInt("id", mDatasRight.get(groupPosition).getId());
                
                b.putInt("liftId", liftId);
                
                searchSickDetailFragment.setArguments(b);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, searchSickDetailFragment, SearchSickDetailFragment.TAG);
                
                
            }else{
                // The children arrive asynchronously and are attached to this group by id, so the
                // group may expand empty until the response lands.
                getDiseaseInfoById(mDatasRight.get(groupPosition).getId());
            }
            
            return false;
        }
    };
    
    /**
     * Marks the chosen child in the adapter and opens its detail screen. Returning true consumes
     * the click, so the list does no further default handling.
     */
    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                long id) {
            
            mAdapterRight.setChoosePosition(groupPosition,childPosition);
            mAdapterRight.notifyDataSetInvalidated();
            
            SearchSickDetailFragment searchSickDetailFragment = new SearchSickDetailFragment();
            
            Bundle b = new Bundle();
            // The child's own id is sent, not the group's, together with the selected left class
            // id.
            b.putInt("id", mDatasRight.get(groupPosition).getItems().get(childPosition).getId());
            
            b.putInt("liftId", liftId);
            searchSickDetailFragment.setArguments(b);
            Helper.changeFragment(getActivity(), R.id.fragment_blank, searchSickDetailFragment, SearchSickDetailFragment.TAG);
            
            return true;
        }
    };

    
    /**
     * Inflates the layout, attaches the left-click, group-click and child-click listeners, and
     * reads the arguments. "position" defaults to 0 and becomes the initially highlighted left
     * row.
     */
    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_disease_getto, container, false);
        
        mListViewLeft = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_sick_virtue_left);
        mListViewLeft.setOnItemClickListener(mLeftItemClick);
        
        mExListView = (ExpandableListView) mRootView.findViewById(R.id.exlsv_sub_fragment_sick_virtue_right);
        mExListView.setOnGroupClickListener(mGroupClickListener);
        mExListView.setOnChildClickListener(mChildClickListener);
        Bundle b = getArguments();
        if (b != null) {
            index = b.getInt("position", 0);
            channel = b.getInt("channel");
        }
        
        
        // Both branches use the same title; channel only decides the isFinish flag passed to the
        // base title setup.
        if(channel==1){
            initCommonTitle("骨科病症直达", true);
        }else{
            initCommonTitle("骨科病症直达", false);
        }
    }
    
    /**
     * Depends on mListViewLeft and mExListView already being found by initViews. Both data lists
     * start empty, and the adapters hold those same list objects, so later addAll and clear calls
     * show up after a notify.
     */
    @Override
    protected void initDatas() {
        
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        mDatasLeft = new ArrayList<SickVirtueLeftBean>();
        mAdapterLeft = new SickVirtueLeftAdapter(mDatasLeft);
        mListViewLeft.setAdapter(mAdapterLeft);
        // Set before any data arrives; the highlight takes effect once the id-0 response fills the
        // left list.
        mAdapterLeft.setChoosePosition(index);
        
        mDatasRight = new ArrayList<SickVirtueRightBean1>();
        mAdapterRight = new SickVirtueRightExpandAdapter(mDatasRight);
        
        mExListView.setAdapter(mAdapterRight);
        

        // Id 0 is the request that also returns the left-hand class list.
        requestDatas(0);
        
    }
    
    /**
     * Besides the base title, turns the right title icon into a search button that opens
     * SearchItemFragment with search "疾病" and channel 1.
     */
    @Override
    protected void initCommonTitle(String title, boolean isFinish) {
        super.initCommonTitle(title, isFinish);
        
        ImageView imvRight = (ImageView) mRootView.findViewById(R.id.imv_common_title_right);
        imvRight.setVisibility(View.VISIBLE);
        imvRight.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                SearchItemFragment searchFragment  = new SearchItemFragment();
                Bundle b = new Bundle();
                b.putString("search", "疾病");
                b.putInt("channel", 1);
                searchFragment.setArguments(b);
                Helper.changeFragment(getActivity(), R.id.fragment_blank, searchFragment, SearchItemFragment.TAG);
            }
        });
    }

    private Handler fHandler = null;
    
    public void setFragmentHandler(Handler handler){
        
        fHandler = handler;
    }
    
    
    /**
     * Fetches the class lists for an id. In both branches the right pane is rebuilt from
     * TwoDiseaseClassList followed by DiseaseList, so subclasses come before diseases. Only id 0
     * also appends the left list, which is added to, never cleared.
     */
    private void requestDatas(final int id) {
        ApiService.getInstance();
        ApiService.service.getForDiseaseClassList(HeaderUtil.getHeader(), id, new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status"); // 0 代表成功其他为失败
                if (status == 0) {
                    
                    // Cleared on every successful response, so rows from the previous class never
                    // mix with the new ones; the immediate notify keeps the view from holding rows
                    // that were just removed.
                    mDatasRight.clear();
                    mAdapterRight.notifyDataSetChanged();
                    JSONObject object = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    if(id == 0){ //三个列表都要
                        
                        // optString yields an empty string for a missing key, so the isEmpty
                        // checks skip any list the response leaves out.
                        String oneDiseaseClassList = object.optString("OneDiseaseClassList");
                        if (!TextUtils.isEmpty(oneDiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueLeftBean>>() {}.getType();
                            
                            List<SickVirtueLeftBean> list = gson.fromJson(oneDiseaseClassList, typeOne);
                            if(list!=null&&!list.isEmpty()){
                                mDatasLeft.addAll(list);
                                mAdapterLeft.notifyDataSetChanged();
                                // the highlighted row ("position") is the chosen class; a row
                                // past the first loads its own classes
                                if (index < mDatasLeft.size()) {
                                    // Example: with "position" 2 and five classes, liftId becomes
                                    // the id of row 2 and a second request for that id follows.
                                    // With index 0, the right lists from this id-0 response stay
                                    // in place. An index past the end leaves liftId at 0.
                                    liftId = mDatasLeft.get(index).getId();
                                    if (index > 0) {
                                        // Fired before this callback appends its own right-hand
                                        // lists; the nested response later clears mDatasRight and
                                        // refills it with the chosen class's content.
                                        requestDatas(liftId);
                                    }
                                }
                            }
                        }
    
                        String twoDiseaseClassList = object.optString("TwoDiseaseClassList");
                        if (!TextUtils.isEmpty(twoDiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {}.getType();
                            
                            List<SickVirtueRightBean1> list = gson.fromJson(twoDiseaseClassList, typeOne);
                            if(list!=null&&!list.isEmpty()){
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
                        
    
                        String DiseaseClassList = object.optString("DiseaseList");
                        if (!TextUtils.isEmpty(DiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {}.getType();
                            
                            List<SickVirtueRightBean1> list = gson.fromJson(DiseaseClassList, typeOne);
                            if(list!=null&&!list.isEmpty()){
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
    
                    }else{
    
                       
                        // Non-zero ids leave the left list and its highlight untouched and only
                        // rebuild the right pane.
                        String twoDiseaseClassList = object.optString("TwoDiseaseClassList");
                        if (!TextUtils.isEmpty(twoDiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {}.getType();
                            
                            List<SickVirtueRightBean1> list = gson.fromJson(twoDiseaseClassList, typeOne);
                            if(list!=null&&!list.isEmpty()){
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }
    
    
                        String DiseaseClassList = object.optString("DiseaseList");
                        if (!TextUtils.isEmpty(DiseaseClassList)) {
                            Type typeOne = new TypeToken<List<SickVirtueRightBean1>>() {}.getType();
                            
                            List<SickVirtueRightBean1> list = gson.fromJson(DiseaseClassList, typeOne);
                            if(list!=null&&!list.isEmpty()){
                                mDatasRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            }
                        }

                    }
                    
                } else {
                    ToastUtil.show(msg);
                }
            }
            
            @Override
            public void onStart() {
                // Shown at the start of every request; onFinish dismisses it whether the request
                // succeeded or failed.
                loadingDialog.show();
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                
                // Shows the raw response text the HTTP layer passes on failure as a toast before
                // the base handling runs.
                ToastUtil.show(responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
    
            @Override
            public void onFinish() {
                // Checks isShowing so a dialog already dismissed by another finished request is
                // not dismissed twice.
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }
    
    
    
        });
    }

    /**
     * Loads the child entries of one right-hand group and stores them as that group's items; an
     * empty or absent result leaves the group's current items unchanged.
     */
    private void getDiseaseInfoById(final int id) {
        ApiService.getInstance();
        // Sends pageIndex and the group id; the response's "Response" field is parsed as a JSON
        // array, not an object as in requestDatas.
        ApiService.service.getDiseaseInfoById(HeaderUtil.getHeader(), pageIndex,id,  new ApiResponHandler() {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status"); // 0 代表成功其他为失败
                if (status == 0) {
                    
                    JSONArray object = response.getJSONArray("Response");
                    Gson gson = new Gson();
                    if(object==null) return;
                    Type typeOne = new TypeToken<List<SickVirtueRightBean2>>() {}.getType();
                    List<SickVirtueRightBean2> list = gson.fromJson(object.toString(), typeOne);
                    if(list!=null&&!list.isEmpty()){
                        // Matches by id rather than by click position, so the children land on the
                        // right group even if the list changed in the meantime; if no group has
                        // that id, the list is dropped and only the notify runs.
                        for(SickVirtueRightBean1 svb : mDatasRight){
                            if(id == svb.getId()){
                                svb.setItems(list);
                                break;
                            }
                        }
                        mAdapterRight.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
            
            @Override
            public void onStart() {
                loadingDialog.show();
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                
                ToastUtil.show(responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
            
            @Override
            public void onFinish() {
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }



        });
    }
    
}
