/*
 * Binds disease search results to list rows, showing each disease name with the current keyword
 * highlighted in red and its brief description as plain text. Row views are recycled through a
 * holder kept in the view tag. Keyword matching uses the same split-based span logic as the
 * question search adapter.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SearchDisBean;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索界面疾病适配器
 */
public class SearchSickAdapter extends BaseAdapter {

    /**
     * Set through setKeyword; while it is null or empty, titles stay unhighlighted.
     */
    private String keyword;
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<SearchDisBean> datas = null;

    public SearchSickAdapter(List<SearchDisBean> datas) {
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
    public long getItemId(int i) {
        return i;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lsv_item_search_content_sick_item, null, false);
            vh.txvTitle = (TextView) view.findViewById(R.id.txv_item_search_sick_title);
            vh.txvDetail = (TextView) view.findViewById(R.id.txv_item_search_sick_detail);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        SearchDisBean disBean = datas.get(i);
        // Only the name is highlighted; the brief is shown as it is.
        vh.txvDetail.setText(disBean.getDissBrf());
        vh.txvTitle.setText(signKeyword(keyword, disBean.getDissName(), Color.parseColor("#e64545")));
        return view;
    }

    class ViewHolder {
        private TextView txvTitle;
        private TextView txvDetail;
    }

    /**
     * 标记关键字
     *
     * @param keyword：关键字
     * @param content：内容
     * @param color：颜色(标记得颜色)
     * @return：标记之后的内容
     */
    private SpannableStringBuilder signKeyword(String keyword, String content, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content) || !content.contains(keyword)) {
            return ssb;
        }
        // Splitting on the quoted keyword with limit -1 turns n matches into n+1 pieces, keeping
        // empty pieces at either end, so the loop finds every match. Content "腰痛腰" with keyword
        // "腰" gives ["", "痛", ""], which yields spans 0..1 and 2..3.
        String[] arr = content.split(Pattern.quote(keyword), -1);
        int pos = 0;
        for (int i = 0; i < arr.length - 1; i++) {
            // pos holds the end of the previous match, so start skips past the next unmatched
            // piece.
            int start = pos + arr[i].length();
            int end = start + keyword.length();
            pos = end;

            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            ssb.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }
}
