/*
 * Shows a list of information articles as rows, each with a thumbnail, a title and a date. The
 * list passed to the constructor backs every count and item lookup. getView reuses a row's
 * ViewHolder when it can. It loads the image from the item's photo path or falls back to a local
 * placeholder. It formats the item's add time as a calendar date.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.AdFirstBean;
import com.valnetix.gukedayisheng.bean.InfomationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfomationListAdapter extends BaseAdapter {
    private List<InfomationBean> datas = null;
    private List<AdFirstBean> adData = null;
    private ArrayList<String> mImageUrl = null;

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list appear
     * once notifyDataSetChanged is called.
     */
    public InfomationListAdapter(List<InfomationBean> datas) {
        this.datas = datas;
    }

    public void setAdData(List<AdFirstBean> mAdDataList) {
        this.adData = mAdDataList;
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
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder vh = null;
        // A recycled view is reused only if its tag is a ViewHolder; any other tag, or none,
        // causes a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_infomation,
                    null);

            vh.imv = (ImageView) convertView.findViewById(R.id.iv_fragment_infomation_item);
            vh.txvTitle = (TextView) convertView.findViewById(R.id.tv_fragment_infomation_item_title);
            vh.txvTime = (TextView) convertView.findViewById(R.id.tv_fragment_infomation_item_time);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        InfomationBean data = (InfomationBean) getItem(position);
        String imgRes = data.getPhotoPath();
        // An empty or null photo path counts as no image, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(imgRes)) {
            ImageLoader.getInstance().displayImage(imgRes,
                    vh.imv,
                    GkApplication.imageOptionsInfList);
        } else {
            // A recycled row may still have a pending load for an earlier item's URL; cancelling
            // it stops that image from overwriting the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(vh.imv);
            vh.imv.setImageResource(R.drawable.pic_information_list);
        }
        vh.txvTitle.setText(data.getTitle());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The add time must be a decimal string of epoch milliseconds; null or non-numeric text
        // makes Long.parseLong throw NumberFormatException. For example, "86400000" formats as
        // 1970-01-02 in a UTC zone.
        Date date = new Date(Long.parseLong(data.getAddTime()));
        String time = sdf.format(date);
        vh.txvTime.setText(time);
        return convertView;
    }

    class ViewHolder {
        ImageView imv;
        TextView txvTitle, txvTime;
    }
}
