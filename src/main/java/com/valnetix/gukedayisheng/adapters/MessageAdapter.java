/*
 * Binds message summaries to rows showing an icon, a name, an optional description, the content, a
 * timestamp and an unread-style count. It reads every row from the list given to the constructor.
 * A row's holder is created on first inflation and reused from the view tag after that. The
 * message type decides whether the description line is shown. A zero count hides the badge but
 * keeps its space.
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
import com.valnetix.gukedayisheng.bean.MessageBean;
import com.valnetix.gukedayisheng.util.DateUtil;
import com.valnetix.gukedayisheng.view.CircleImageView;

import java.util.List;

/**
 * 消息界面
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Held by reference, so callers that change it must notify the adapter for rows to refresh.
     */
    private List<MessageBean> datas = null;

    public MessageAdapter(List<MessageBean> datas) {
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
        ViewHolder vh = null;
        // Only a null convertView triggers inflation; any non-null view is assumed to carry this
        // adapter's ViewHolder tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_message,
                    null);
            vh.civ = (CircleImageView) convertView.findViewById(R.id.civ_fragment_message_item_icon);
            vh.imv = (ImageView) convertView.findViewById(R.id.imv_fragment_message_item_icon);
            vh.txvName = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_name);
            vh.txvDesc = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_desc);
            vh.txvContent = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_content);
            vh.txvTime = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_time);
            vh.txvCount = (TextView) convertView.findViewById(R.id.txv_fragment_message_item_count);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MessageBean results = (MessageBean) getItem(position);
        int type = results.getType();
        int resId = results.getResourceId();
        results.getUrl();

        // The icon comes from a drawable resource id stored on the bean, not from a URL.
        vh.imv.setImageResource(resId);

        vh.txvName.setText(results.getName());
        // Only type 2 shows the description; every other type sets it GONE, so the row collapses
        // that line instead of leaving a blank gap.
        if (type == 2) {
            vh.txvDesc.setVisibility(View.VISIBLE);
            vh.txvDesc.setText(results.getDesc());

        } else {
            vh.txvDesc.setVisibility(View.GONE);
        }
        vh.txvContent.setText(results.getContent());

        // The create time is a long passed to DateUtil with a minute-precision pattern.
        long time = results.getCreateTime();

        // The time is shown to the minute.
        String dateTimeYMDHM = DateUtil.getInstance().getTimeByLongTime("yyyy-MM-dd HH:mm", time);
        vh.txvTime.setText(dateTimeYMDHM);

        int count = results.getCount();
        // INVISIBLE rather than GONE keeps the badge's layout space, so rows with and without a
        // count line up the same.
        if (count == 0) {
            vh.txvCount.setVisibility(View.INVISIBLE);
        } else {
            vh.txvCount.setVisibility(View.VISIBLE);
        }
        // The text is set even when hidden, so a recycled row never keeps a stale number.
        vh.txvCount.setText(String.valueOf(count));

        return convertView;
    }

    class ViewHolder {
        CircleImageView civ;
        //图片
        ImageView imv;
        TextView txvName;
        TextView txvDesc;
        TextView txvContent;
        TextView txvTime;
        TextView txvCount;
    }
}
