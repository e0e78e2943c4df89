/*
 * Lists disease categories in a grid and opens the next screen in place, inside this activity's
 * fragment_blank container. mDatas and mNames stay index-aligned: the reply refills both in the
 * same order, the ArrayAdapter shows mNames, and a click at a position reads the same index from
 * mDatas. Level-3 items open SearchSickDetailFragment with their id; every other item opens
 * DiseaseGettoFragment with only its grid position.
 */
package com.valnetix.gukedayisheng.fragments.sick;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.api.ResponseData;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.RecommendDiseaseBean;
import com.valnetix.gukedayisheng.fragments.search.SearchSickDetailFragment;
import com.valnetix.gukedayisheng.util.DialogUtil;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.NetworkHelper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疾病百科：疾病分类目录（首页入口），点击分类进入骨科病症直达
 */
public class SickSortFragment extends BaseFragment {

    public static final String TAG = SickSortFragment.class.getSimpleName();

    private GridView mGridView;
    /**
     * Same order as mNames, so grid cell n is mDatas.get(n).
     */
    private final List<RecommendDiseaseBean> mDatas = new ArrayList<RecommendDiseaseBean>();
    /**
     * The ArrayAdapter's backing list; it is cleared and refilled in place, so the adapter keeps
     * the same list object and only needs notifyDataSetChanged.
     */
    private final List<String> mNames = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private Dialog loadingDialog;

    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_sick_sort, container, false);
        initCommonTitle("疾病百科", true);
        mGridView = (GridView) mRootView.findViewById(R.id.gdv_fragment_sick_sort);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDatas directly because the grid has no header cells.
                RecommendDiseaseBean item = mDatas.get(position);
                Bundle b = new Bundle();
                // Level 3 goes straight to the disease detail by id; no channel is passed, so that
                // screen gets false for its title bar.
                if (item.getDissLevel() == 3) {
                    SearchSickDetailFragment f = new SearchSickDetailFragment();
                    b.putInt("id", item.getId());
                    f.setArguments(b);
                    Helper.changeFragment(getActivity(), R.id.fragment_blank, f, SearchSickDetailFragment.TAG);
                } else {
                    // The directory lists the top-level classes in the order of its left list.
                    DiseaseGettoFragment f = new DiseaseGettoFragment();
                    // Only the position travels, not the item's id: the third cell passes 2.
                    b.putInt("position", position);
                    f.setArguments(b);
                    Helper.changeFragment(getActivity(), R.id.fragment_blank, f, DiseaseGettoFragment.TAG);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_view_sick_sort, mNames);
        mGridView.setAdapter(mAdapter);
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity().getResources().getString(R.string.no_network));
            return;
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance();
        ApiService.service.getDiseaseDirectList(HeaderUtil.getHeader(), 0, new ApiResponHandler() {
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
                // The TypeToken keeps the element type so Gson builds RecommendDiseaseBean objects
                // instead of generic maps.
                Type type = new TypeToken<List<RecommendDiseaseBean>>() {}.getType();
                List<RecommendDiseaseBean> list = new Gson().fromJson(result.response.toString(), type);
                // Both lists are cleared before the null check, so a null or empty reply empties
                // the grid.
                mDatas.clear();
                mNames.clear();
                if (list != null) {
                    mDatas.addAll(list);
                    for (RecommendDiseaseBean item : list) {
                        // Names are added in reply order, keeping each one at the same index as
                        // its bean in mDatas.
                        mNames.add(item.getDissTypeName());
                    }
                }
                // One notify covers both refilled lists.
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
