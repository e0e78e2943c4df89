/*
 * Shows a two-column area picker: provinces on the left and the cities of the chosen province on
 * the right. The first request uses province id 0, and its response fills both columns. Each later
 * province click asks for that province's cities and empties the right column in the meantime. A
 * city click opens ChooseDoctorSubFragment in the doctor-choose container, with that city's id as
 * the filter.
 */
package com.valnetix.gukedayisheng.fragments.doctor_choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.ChooseAreaLeftAdapter;
import com.valnetix.gukedayisheng.adapters.ChooseAreaRightAdapter;
import com.valnetix.gukedayisheng.api.ApiResponHandler;
import com.valnetix.gukedayisheng.api.ApiService;
import com.valnetix.gukedayisheng.base.BaseFragment;
import com.valnetix.gukedayisheng.bean.CityBean;
import com.valnetix.gukedayisheng.bean.ProvinceBean;
import com.valnetix.gukedayisheng.util.HeaderUtil;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaSubFragment extends BaseFragment {
    public static final String TAG = ChooseAreaSubFragment.class.getSimpleName();
    // 选择省份
    private ListView mListViewLeft = null;
    // 选择市
    private ListView mListViewRight = null;

    private ChooseAreaLeftAdapter mAdapterLeft = null;
    private ChooseAreaRightAdapter mAdapterRight = null;

    /**
     * Backs the left adapter and is filled only from the ProvList of the province-0 response; the
     * element at a clicked position supplies the id for the next city request.
     */
    private List<ProvinceBean> mDataLeft = null;
    /**
     * Backs the right adapter with the cities of the latest response, so a clicked position
     * indexes the city list currently on screen.
     */
    private List<CityBean> mDataRight = null;

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.sub_fragment_choose_area, container, false);
        mListViewLeft = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_choose_area_left);
        mListViewLeft.setOnItemClickListener(mLeftItemClick);

        mListViewRight = (ListView) mRootView.findViewById(R.id.lsv_sub_fragment_choose_area_right);
        mListViewRight.setOnItemClickListener(mRightItemClick);
    }

    @Override
    protected void initDatas() {
        mDataLeft = new ArrayList<ProvinceBean>();
        mAdapterLeft = new ChooseAreaLeftAdapter(mDataLeft);
        // Marks the first row as chosen before any province has loaded, to match the initial
        // request with province id 0.
        mAdapterLeft.setChoosePosition(0);
        mListViewLeft.setAdapter(mAdapterLeft);

        mDataRight = new ArrayList<CityBean>();
        mAdapterRight = new ChooseAreaRightAdapter(mDataRight);
        mListViewRight.setAdapter(mAdapterRight);

        // 向后台请求数据  默认查全部省份
        requestCityListByProvinceId(0);
    }

    private AdapterView.OnItemClickListener mLeftItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Moves the highlight to the clicked province and redraws the column so the old
            // highlight is cleared.
            mAdapterLeft.setChoosePosition(position);
            mAdapterLeft.notifyDataSetChanged();

            // 向后台申请数据
            requestCityListByProvinceId(mDataLeft.get(position).getId());

            // Empties the city column after the request is sent, so cities of the previous
            // province are not shown or clickable while the new list is pending.
            mDataRight.clear();
            mAdapterRight.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener mRightItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapterRight.setChoosePosition(position);
            mAdapterRight.notifyDataSetChanged();

            // 跳转到医生列表
            ChooseDoctorSubFragment fragment = new ChooseDoctorSubFragment();
            Bundle b = new Bundle();
            // Type 2 matches none of 1, 7 or 3 in ChooseDoctorSubFragment, so that screen loads
            // area-recommended doctors for this city id.
            b.putInt("intentType", 2);
            b.putInt("position", 2);
            b.putInt("id", mDataRight.get(position).getId());
            fragment.setArguments(b);
            Helper.changeFragment(getActivity(), R.id.fragment_doctor_choose_container, fragment, ChooseDoctorSubFragment.TAG);
        }
    };


    /**
     * Requests the city list of one province with a fixed 0 as the third argument. For province id
     * 0 the same response also carries ProvList, which is appended to the left column.
     */
    private void requestCityListByProvinceId(final int provinceId) {
        ApiService.getInstance();
        ApiService.service.getForCityList(
                HeaderUtil.getHeader(), /*HEADER*/
                provinceId,             /*省份id*/
                0,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // 1. 解析返回数据
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");

                        // A Meta status of 0 means success; any other status shows Message as a
                        // toast and leaves both columns unchanged.
                        if (status == 0) {
                            // Clears again on success so the right column holds only this
                            // response's cities, even if several requests overlap.
                            mDataRight.clear();

                            /* 解析返回值 */
                            JSONObject responseObject = null;
                            try {
                                responseObject = response.getJSONObject("Response");
                                // 如果是第一次查询，左侧栏填充省份
                                if ( provinceId == 0) {
                                    JSONArray provinceObject = responseObject.getJSONArray("ProvList");
                                    Gson gson1 = new Gson();
                                    Type t1 = new TypeToken<List<ProvinceBean>>() {
                                    }.getType();
                                    List<ProvinceBean> list = gson1.fromJson(provinceObject.toString(), t1);
                                    // An empty or absent province list leaves the left column
                                    // empty, so no province can be clicked.
                                    if (null != list && list.size() > 0) {
                                        mDataLeft.addAll(list);
                                        mAdapterLeft.notifyDataSetChanged();
                                    }
                                }


                                // 1. 解析城市信息
                                JSONArray cityObject = responseObject.getJSONArray("CityList");
                                Gson gson = new Gson();
                                Type t = new TypeToken<List<CityBean>>() {
                                }.getType();
                                List<CityBean> list = gson.fromJson(cityObject.toString(), t);

                                mDataRight.addAll(list);
                                mAdapterRight.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
    }
}
