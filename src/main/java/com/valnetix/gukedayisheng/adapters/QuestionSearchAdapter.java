/*
 * Lists searched questions, each row showing the title, the answer HTML in a WebView and as styled
 * text, and the answerer's avatar and name. Tapping either the title area or the detail area opens
 * a ChatFragment that carries that question's content and title. The fragment is swapped in
 * through Helper.changeFragment on the activity given to the constructor. imgGetter turns an image
 * URL into a Drawable by reading the URL's stream.
 */
package com.valnetix.gukedayisheng.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.QuestionListBean;
import com.valnetix.gukedayisheng.fragments.consult.ChatFragment;
import com.valnetix.gukedayisheng.util.Helper;
import com.valnetix.gukedayisheng.view.CircleImageView;
import com.valnetix.gukedayisheng.view.MyWebView;

import java.net.URL;
import java.util.List;

public class QuestionSearchAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionListBean> datas = null;
	/**
	 * The activity whose fragment container receives the chat screen when a row is tapped.
	 */
	private FragmentActivity act = null;

	public QuestionSearchAdapter(List<QuestionListBean> datas, FragmentActivity act) {
		super();
		this.act = act;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Alternates 0 and 1 by position; for example, position 5 gives 1.
		return position % 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lsv_item_fragment_question_search_item, null, false);
			vh.layout = convertView.findViewById(R.id.layout_item_search_question_title_type1);
			vh.tv_title = (TextView) convertView.findViewById(R.id.txv_item_search_question_title);
			vh.tv_brf = (TextView) convertView.findViewById(R.id.textView45);
			vh.civHead = (CircleImageView) convertView.findViewById(R.id.civ_item_search_doctor);
			vh.tv_fullname = (TextView) convertView.findViewById(R.id.txv_item_search_name);
			vh.tv_desc = (TextView) convertView.findViewById(R.id.txv_item_search_desc);
			vh.tv_detail = (TextView) convertView.findViewById(R.id.txv_item_search_question_detail);
			vh.rl_detail = (RelativeLayout) convertView.findViewById(R.id.layout_item_search_question_title);
			vh.web_brf = (MyWebView) convertView.findViewById(R.id.web_item_search_question_detail45);
			// A background color of 0 is fully transparent, so the drawable set next is what shows
			// behind the page.
			vh.web_brf.setBackgroundColor(0);
			vh.web_brf.setBackgroundResource(R.drawable.bg_webview_class_color);
			WebSettings setting = vh.web_brf.getSettings();
			// Single-column layout and JavaScript are set once, when the WebView is created;
			// recycled rows keep these settings.
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			setting.setJavaScriptEnabled(true);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
			
			vh.tv_title.setText(datas.get(position).getTitle());
			// With a null base URL the content loads as about:blank, so relative links and images
			// in it do not resolve.
			vh.web_brf.loadDataWithBaseURL(null, datas.get(position).getContentDet() ,"text/html", "utf-8", null);

			String url = datas.get(position).getPhotoPath();
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, vh.civHead);
			} else {
				// Cancelling before setting the default avatar stops a pending download for this
				// recycled view from overwriting it.
				ImageLoader.getInstance().cancelDisplayTask(vh.civHead);
				vh.civHead.setImageResource(R.mipmap.default_head0);
			}
			vh.tv_fullname.setText(datas.get(position).getAnswName());
			// Shows the same content as styled text, with HTML tags turned into spans.
			vh.tv_detail.setText(Html.fromHtml(datas.get(position).getContentDet()));

		// Listeners are set again on every bind, so a recycled row's click always uses the
		// position it now shows.
		vh.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ChatFragment cf = new ChatFragment();
				Bundle b = new Bundle();
				// Arguments passed to the chat screen: the answer HTML under "context", channel 2
				// and the title.
				b.putString("context", datas.get(position).getContentDet());
				b.putInt("channel", 2);
				b.putString("title", datas.get(position).getTitle());
				cf.setArguments(b);
				Helper.changeFragment(act, R.id.fragment_blank, cf, ChatFragment.TAG);

			}
		});
		// Same arguments and navigation as the title area, so both areas open an identical chat
		// screen.
		vh.rl_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ChatFragment cf = new ChatFragment();
				Bundle b = new Bundle();
				b.putString("context", datas.get(position).getContentDet());
				b.putInt("channel", 2);
				b.putString("title", datas.get(position).getTitle());
				cf.setArguments(b);
				Helper.changeFragment(act, R.id.fragment_blank, cf, ChatFragment.TAG);

			}
		});
		return convertView;
	}
	
	/**
	 * Loads each image source synchronously by opening a stream on the URL; any failure, such as a
	 * malformed URL or a read error, prints the trace and yields null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
	    @SuppressWarnings("deprecation")
		@Override
	    public Drawable getDrawable(String source) {
	        Drawable drawable = null;
	        URL url;
	        try {
	            url = new URL(source);
	            drawable = Drawable.createFromStream(url.openStream(), "");
	        } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        }
	        // Bounds are set to the image's intrinsic size, because a Drawable with no bounds set
	        // draws at zero size.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
	                drawable.getIntrinsicHeight());
	        return drawable;
	    }
	  };

	/**
	 * Caches the row's child views, including the WebView, so the settings above are applied only
	 * when a row is inflated.
	 */
	class ViewHolder {
		View layout;

		View rl_detail;

		TextView tv_title;
		TextView tv_brf;
		MyWebView web_brf;

		CircleImageView civHead;
		TextView tv_fullname;
		TextView tv_desc;
		TextView tv_detail;
	}
}
