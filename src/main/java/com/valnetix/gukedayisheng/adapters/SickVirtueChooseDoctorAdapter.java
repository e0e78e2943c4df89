/*
 * Fills list rows for recommended doctors with avatar, name, description, hospital and specialty.
 * Avatars load asynchronously through the shared ImageLoader using the application's head-image
 * options, or fall back to a default picture when there is no URL. Rows reuse a holder kept in the
 * view tag, so every shown field is set again on each bind.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.RecommendDoctorBean;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.util.List;

public class SickVirtueChooseDoctorAdapter extends BaseAdapter {

    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<RecommendDoctorBean> datas = null;

    public SickVirtueChooseDoctorAdapter(List<RecommendDoctorBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_view_sick_virtue_choose_doctor, null, false);
            vh.civ = (CircleImageView) view.findViewById(R.id.civ_item_recommend_doctor);
            vh.txvName = (TextView) view.findViewById(R.id.txv_recommend_name);
            vh.txvDesc = (TextView) view.findViewById(R.id.txv_recommend_desc);
            vh.txvHospital = (TextView) view.findViewById(R.id.txv_recommend_hospital);
            vh.txvVirtue = (TextView) view.findViewById(R.id.txv_recommend_virtue);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Fetched through getItem, which is a plain index into the list.
        RecommendDoctorBean item = (RecommendDoctorBean) getItem(i);
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            // Cancelling first keeps a load still pending for this recycled view from replacing
            // the default head afterwards.
            ImageLoader.getInstance().cancelDisplayTask(vh.civ);
            vh.civ.setImageResource(R.mipmap.default_head0);
        } else {
            ImageLoader.getInstance().displayImage(url, vh.civ, GkApplication.imageOptionsHead);
        }

        String name = item.getName();
        vh.txvName.setText(name);

        String desc = item.getDesc();
        // An empty or null description hides the line. The else branch makes it visible again
        // because a recycled row may have been hidden.
        if (TextUtils.isEmpty(desc)) {
            vh.txvDesc.setVisibility(View.GONE);
        } else {
            vh.txvDesc.setText(desc);
            vh.txvDesc.setVisibility(View.VISIBLE);
        }

        // The specialty is shown after the fixed "擅长:" prefix.
        vh.txvVirtue.setText("擅长:" + item.getVirtue());

        vh.txvHospital.setText(item.getHospital());
        return view;
    }

    /**
     * Caches the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        public CircleImageView civ;
        public TextView txvName;
        public TextView txvDesc;
        public TextView txvVirtue;
        public TextView txvHospital;
        public TextView txvRecommendIndex;
    }
}
