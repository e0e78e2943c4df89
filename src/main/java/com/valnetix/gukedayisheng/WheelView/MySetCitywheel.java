/*
 * Keeps two lists in step: the cities list and the city wheel's text items are rebuilt together,
 * so a wheel index always picks the matching CityBean on confirm. The province wheel starts at its
 * first entry. The city wheel is moved onto the item whose id equals cityId, when the list has
 * one. A province change reaches the fragment once per finished drag or once per tap, and the
 * fragment is expected to answer by calling updateAreas.
 */
package com.valnetix.gukedayisheng.WheelView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.CityBean;
import com.valnetix.gukedayisheng.bean.ProvinceBean;
import com.valnetix.gukedayisheng.fragments.my.MyDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup (a PopupWindow) with two wheels, provinces and their cities. Choosing another province asks the
 * fragment for its cities (requestprovinceList), which come back through updateAreas; confirming
 * hands the chosen city to the fragment (updateCity).
 */
public class MySetCitywheel {
    private final PopupWindow window;
    private final MyDataFragment fragment;
    private final List<ProvinceBean> provinces;
    private List<CityBean> cities;
    private final int cityId;
    private final WheelView mProvinceWheel;
    private final WheelView mCityWheel;
    private final WheelView.TextAdapter mCityAdapter;
    /**
     * True between the start and end of a drag on the province wheel, so the change events fired
     * at each step of a drag do not each send a city request.
     */
    private boolean provinceScrolling;

    public MySetCitywheel(Activity context, MyDataFragment f, int cityId, List<ProvinceBean> provinces,
                          List<CityBean> cities) {
        this.fragment = f;
        this.cityId = cityId;
        // Null lists become empty ones, so the loops and isEmpty checks below need no null checks.
        this.provinces = provinces == null ? new ArrayList<ProvinceBean>() : provinces;
        this.cities = cities == null ? new ArrayList<CityBean>() : cities;
        View view = LayoutInflater.from(context).inflate(R.layout.my_set_city_wheel, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        mProvinceWheel = (WheelView) view.findViewById(R.id.wv_province);
        mCityWheel = (WheelView) view.findViewById(R.id.wv_city);
        List<String> names = new ArrayList<String>();
        for (ProvinceBean p : this.provinces) {
            names.add(p.getName());
        }
        mProvinceWheel.setViewAdapter(new WheelView.TextAdapter(context, names));
        // Kept in a field because updateAreas swaps its items instead of making a new adapter.
        mCityAdapter = new WheelView.TextAdapter(context, cityNames());
        mCityWheel.setViewAdapter(mCityAdapter);
        // Must run after setViewAdapter, which resets the current item to 0.
        selectCity();

        mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A tap on a row changes the item with no drag, so the request is sent here;
                // during a drag it waits for onScrollingFinished.
                if (!provinceScrolling) {
                    requestCities();
                }
            }
        });
        mProvinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                provinceScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                provinceScrolling = false;
                // The request goes out even when the drag ended on the province it started from.
                requestCities();
            }
        });
        view.findViewById(R.id.tv_city_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        view.findViewById(R.id.tv_city_wheel_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // With no cities there is nothing to pick, so confirming only closes the popup.
                if (!MySetCitywheel.this.cities.isEmpty()) {
                    CityBean city = MySetCitywheel.this.cities.get(mCityWheel.getCurrentItem());
                    fragment.updateCity(city.getId(), city.getName());
                }
            }
        });
    }

    /** The cities of the chosen province, from the fragment's request. */
    public void updateAreas(List<CityBean> list) {
        cities = list == null ? new ArrayList<CityBean>() : list;
        // setItems makes the wheel's observer clamp its index into the new list and rebuild before
        // setCurrentItem(0) moves it to the top. For example, index 9 of 12 old cities with 4 new
        // ones becomes 3, then 0.
        mCityAdapter.setItems(cityNames());
        mCityWheel.setCurrentItem(0);
        selectCity();
    }

    private void requestCities() {
        // With no provinces there is no id to send.
        if (!provinces.isEmpty()) {
            fragment.requestprovinceList(provinces.get(mProvinceWheel.getCurrentItem()).getId());
        }
    }

    /** Puts the user's current city in the middle when the list has it. */
    private void selectCity() {
        // There is no break, so if several cities share the id the last one wins; with no match
        // the current item stays where it was.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getId() == cityId) {
                mCityWheel.setCurrentItem(i);
            }
        }
    }

    /**
     * Names come in the same order as cities, so index i of the wheel is cities.get(i).
     */
    private List<String> cityNames() {
        List<String> names = new ArrayList<String>();
        for (CityBean c : cities) {
            names.add(c.getName());
        }
        return names;
    }

    /** Shows the popup over the parent's window (e.g. Gravity.BOTTOM). */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
