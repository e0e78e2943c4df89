/*
 * Lists system messages as rows showing an icon, a name, the content and a date. It reads every
 * row directly from the list given to the constructor. View holders are built on first inflation
 * and reused through the view tag. The create time is rendered as a date only, without hours or
 * minutes.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.MessageDetailBean;
import com.valnetix.gukedayisheng.util.DateUtil;

import java.util.List;

/**
 * 系统消息
 */
public class MessageSystemAdapter extends BaseAdapter {
    private List<MessageDetailBean> datas = null;

    public MessageSystemAdapter(List<MessageDetailBean> datas) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder = null;

        // Inflation happens only when no view is offered for reuse; a reused view must carry a
        // ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root and attachToRoot false, the row is returned unattached so the
            // ListView can add it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_message_type2,
                    null, false);

            viewHolder.imv = (ImageView) convertView.findViewById(R.id.civ_message_icon);
            viewHolder.txvName = (TextView) convertView.findViewById(R.id.txv_message_name);
            viewHolder.txvContent = (TextView) convertView.findViewById(R.id.txv_message_content);
            viewHolder.txvDate = (TextView) convertView.findViewById(R.id.txv_message_date);
            viewHolder.txvDesc = (TextView) convertView.findViewById(R.id.txv_message_detail);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, which returns the same object as getItem(position).
        MessageDetailBean data = datas.get(position);
        int resId = data.getResourceId();
        viewHolder.imv.setImageResource(resId);

        String name = data.getName();
        viewHolder.txvName.setText(name);

        String content = data.getContent();
        viewHolder.txvContent.setText(content);

        long date = data.getCreateTime();

        // The "yyyy-MM-dd" pattern drops the time of day, so two messages on the same day show the
        // same text.
        String yyyyMMdd = DateUtil.getInstance().getTimeByLongTime("yyyy-MM-dd", date);
        viewHolder.txvDate.setText(yyyyMMdd);

        return convertView;
    }

    class ViewHolder {
        ImageView imv;
        TextView txvName, txvDate, txvContent, txvDesc;
    }

}
