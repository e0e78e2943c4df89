/*
 * Binds search-result questions to list rows. Each row shows the title, brief and detail text,
 * with every occurrence of the current search keyword painted red, and also loads the detail HTML
 * into an embedded web view. Rows reuse a holder stored in the view tag. Tapping a row's web area
 * hands a new ChatFragment, carrying the question's title and detail, to Helper.changeFragment
 * with the fragment_blank container. setKeyword must be called before the list redraws, because
 * highlighting reads the field at bind time.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SearchQueBean;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.MyWebView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索界面问答适配器
 */
public class SearchQuestionAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference and read directly by getCount and getView, so it must not be
     * null.
     */
    private List<SearchQueBean> datas = null;
    /**
     * Search term to highlight; while it is null or empty, signKeyword returns the text without
     * spans.
     */
    private String keyword;
    /**
     * Host activity passed to Helper.changeFragment when a row is tapped.
     */
    private FragmentActivity activity;

    public SearchQuestionAdapter(List<SearchQueBean> datas, FragmentActivity activity) {
        this.datas = datas;
        this.activity = activity;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        ViewHolder vh = null;
        // Final so the anonymous click listener below can capture this row's bean.
        final SearchQueBean queBean = datas.get(i);

        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lsv_item_search_content_question_item, null, false);

            vh.civHead = (CircleImageView) view.findViewById(R.id.civ_item_search_doctor);
            vh.txvName = (TextView) view.findViewById(R.id.txv_item_search_name);
            vh.txvDesc = (TextView) view.findViewById(R.id.txv_item_search_desc);
            vh.txvQuestionTitle = (TextView) view.findViewById(R.id.txv_item_search_question_title);
            vh.txvDetail = (TextView) view.findViewById(R.id.txv_item_search_question_detail);
            vh.txvBrf = (TextView) view.findViewById(R.id.txv_item_search_question_brf);
            vh.webDetail = (MyWebView) view.findViewById(R.id.web_item_search_question_detail);
            // JavaScript is enabled for the detail HTML, and the background is made fully
            // transparent (color 0) before the drawable is applied over it.
            vh.webDetail.getSettings().setJavaScriptEnabled(true);
            vh.webDetail.setBackgroundColor(0);
            vh.webDetail.setBackgroundResource(R.drawable.bg_webview_class_color);
            vh.relayou_web_class = (RelativeLayout) view.findViewById(R.id.relayou_web_class);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // 每次绑定时重新设置点击事件,保证复用的条目打开当前的问题
        vh.relayou_web_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment chatFragment = new ChatFragment();
                Bundle bundle = new Bundle();
                // The detail text travels under the key "context" and the channel as the fixed
                // value 2, together with the title.
                bundle.putString("context", queBean.getContentDet());
                bundle.putInt("channel", 2);
                bundle.putString("title", queBean.getTitle());
                chatFragment.setArguments(bundle);
                Helper.changeFragment(activity, R.id.fragment_blank, chatFragment, ChatFragment.TAG);
            }
        });

        // All three texts use the same red highlight; the detail HTML is also rendered separately
        // in the web view below.
        vh.txvQuestionTitle.setText(signKeyword(keyword, queBean.getTitle(), Color.parseColor("#e64545")));
        vh.txvBrf.setText(signKeyword(keyword, queBean.getContentBrf(), Color.parseColor("#e64545")));
        vh.txvDetail.setText(signKeyword(keyword, queBean.getContentDet(), Color.parseColor("#e64545")));
        // A null base URL with text/html and UTF-8 renders the raw detail string as a page.
        vh.webDetail.loadDataWithBaseURL(null, queBean.getContentDet(), "text/html", "utf-8", null);

        return view;
    }

    /**
     * Caches child views found once at inflation, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    class ViewHolder {
        private CircleImageView civHead;
        private TextView txvName;
        private TextView txvDesc;
        private TextView txvQuestionTitle;
        private TextView txvDetail;
        private TextView txvBrf;
        private MyWebView webDetail;
        private RelativeLayout relayou_web_class;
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
        // An empty keyword, empty content or no occurrence returns the text with no spans.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(content) || !content.contains(keyword)) {
            return ssb;
        }
        // Quoting makes regex characters in the keyword match literally. Limit -1 keeps trailing
        // empty pieces, so a match at the very end still counts. Example: content "abcab" with
        // keyword "ab" splits to ["", "c", ""].
        String[] arr = content.split(Pattern.quote(keyword), -1);
        int pos = 0;
        // Each gap between two pieces is one match. start is the running offset plus the piece
        // length, and end adds the keyword length. In the example, i=0 gives 0..2 and i=1 gives
        // 3..5.
        for (int i = 0; i < arr.length - 1; i++) {
            int start = pos + arr[i].length();
            int end = start + keyword.length();
            pos = end;

            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at a span's end takes the color, while
            // text inserted at its start does not.
            ssb.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }
}
