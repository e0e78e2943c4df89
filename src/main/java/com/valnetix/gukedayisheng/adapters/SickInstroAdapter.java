/*
 * Shows a disease introduction as exactly five collapsible rows: cause, clinical symptoms,
 * examination, diagnosis and differentiation, and prevention and prognosis. All text comes from
 * one bean supplied through setDatas. The first three rows render their HTML in a WebView. The
 * last two hide the WebView and render their HTML through Html.fromHtml in a TextView. Tapping a
 * row's title hides or shows its content and swaps the arrow icon, keeping the open or closed
 * state in the title view's tag.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.SickInstroBean;

public class SickInstroAdapter extends BaseAdapter {

    /**
     * Null until setDatas is called; until then, rows show only their icon and title.
     */
    private SickInstroBean data = null;

    /**
     * Only stores the bean, so the caller must refresh the list for rows to pick it up.
     */
    public void setDatas(SickInstroBean data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count is fixed at one per section, whatever the data.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getView chooses the content by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lsv_item_fragment_sick_instro_2, null, false);
            vh.viewTitle = view.findViewById(R.id.view_sick_instro_2_title);
            vh.viewContent = view.findViewById(R.id.view_sick_instro_2_content);

            vh.icon = (ImageView) view.findViewById(R.id.imv_sick_instro_2_icon);
            vh.imvStatus = (ImageView) view.findViewById(R.id.imv_sick_instro_2_status);
            vh.txvTitle = (TextView) view.findViewById(R.id.txv_sick_instro_2_title);
            vh.webContent = (WebView) view.findViewById(R.id.web_sick_instro_2_content);
            vh.webContent.getSettings().setJavaScriptEnabled(true);
            vh.txvContent = (TextView) view.findViewById(R.id.txv_sick_instro_2_content);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Copied into finals so the click listener toggles this row's own content view and arrow.
        final View viewContent = vh.viewContent;
        final ImageView status = vh.imvStatus;
        //  设置收起与展开
        vh.viewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                // A missing tag counts as opened, so the first tap collapses the content and marks
                // the title "closed"; the next tap reopens it.
                if (tag == null || "opened".equals(String.valueOf(tag))) {
                    viewContent.setVisibility(View.GONE);
                    status.setImageResource(R.mipmap.listbar_pulldown_btn);
                    view.setTag("closed");
                } else {
                    viewContent.setVisibility(View.VISIBLE);
                    status.setImageResource(R.mipmap.listbar_takeback_btn);
                    view.setTag("opened");
                }
            }
        });
        // Reset before the switch because a recycled row from position 3 or 4 would still have the
        // WebView hidden and the TextView shown.
        vh.webContent.setVisibility(View.VISIBLE);
        vh.txvContent.setVisibility(View.GONE);
        //  根据不同的条目显示不同的数据
        switch (i) {
            case 0:
                vh.icon.setImageResource(R.mipmap.disease_detailed_pathogeny_icon);
                vh.txvTitle.setText("病因");
                if (data != null)
                    vh.webContent.loadDataWithBaseURL(null, data.getReason(), "text/html", "utf-8", null);
                break;
            case 1:
                vh.icon.setImageResource(R.mipmap.disease_detailed_illness_icon);
                vh.txvTitle.setText("临床症状");
                if (data != null)
                    vh.webContent.loadDataWithBaseURL(null, data.getSympDetail(), "text/html", "utf-8", null);
                break;
            case 2:
                vh.icon.setImageResource(R.mipmap.disease_detailed_check_icon);
                vh.txvTitle.setText("检查");
                if (data != null)
                    vh.webContent.loadDataWithBaseURL(null, data.getCheckInfo(), "text/html", "utf-8", null);
                break;
            case 3:
                vh.icon.setImageResource(R.mipmap.disease_detailed_diagnosis_icon);
                vh.txvTitle.setText("诊断与鉴别");
                if (data != null){
                    Log.e("noe",data.getDiagnosis());
                    vh.webContent.setVisibility(View.GONE);
                    vh.txvContent.setVisibility(View.VISIBLE);
                    // Diagnosis and prevention text goes through Html.fromHtml into the TextView
                    // rather than the WebView.
                    vh.txvContent.setText(Html.fromHtml(data.getDiagnosis()));
                }
                break;
            case 4:
                vh.icon.setImageResource(R.mipmap.disease_detailed_prevention_icon);
                vh.txvTitle.setText("预防和预后");
                if (data != null){
                    Log.e("noe",data.getPrevention());
                    vh.webContent.setVisibility(View.GONE);
                    vh.txvContent.setVisibility(View.VISIBLE);

                    vh.txvContent.setText(Html.fromHtml(data.getPrevention()));
                }
                break;
        }
        return view;
    }

    /**
     * Holds the title bar and content container used by the toggle, plus the icon, arrow, title
     * and both content views.
     */
    class ViewHolder {
        private View viewTitle;
        private View viewContent;

        private ImageView icon;
        private ImageView imvStatus;
        private TextView txvTitle;
        private WebView webContent;
        private TextView txvContent;
    }
}
