/*
 * Shows ad images in a ViewPager that turns pages by itself, with a row of dots at the bottom
 * marking the current page. Nothing is built until init gets a non-empty list. init then creates
 * one full-size image and one dot per entry, adds the pager and the dot row, and starts the timer.
 * The Handler sends itself message 555 after each turn and wraps from the last page to the first.
 * The attach and detach callbacks restart or cancel that chain. Tapping an image that has a link
 * starts CommonWebActivity with that link.
 */
package com.valnetix.gukedayisheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.gukedayisheng.GkApplication;
import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.activitys.CommonWebActivity;
import com.valnetix.gukedayisheng.bean.AdFirstBean;
import com.valnetix.gukedayisheng.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图轮播
 */
public class CommonAdView extends RelativeLayout {
	
	private Context context = null;
	private ViewPager mPager = null;
	private LinearLayout dotLayout = null;
	private List<AdFirstBean> list = null;
	private List<ImageView> viewList = null;
	private List<ImageView> dotList = null;
	/**
	 * Delay in milliseconds before the first automatic turn and between later ones.
	 */
	private long timeDistance = 3 * 1000;
	/**
	 * Used as the start page in init, then overwritten by the Handler with the pager's own
	 * position before each turn.
	 */
	private int currentItem = 0;
	
	public CommonAdView(Context context) {  
		super(context);
		this.context = context;
    }
	
	public CommonAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public CommonAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}	
	
	/**
	 * On a null or empty list it returns before the pager exists, so mPager stays null and no
	 * timer starts, even on a later attach. Views are built in list order, so positions in
	 * viewList and dotList match the bean positions the adapter uses.
	 */
	public void init(List<AdFirstBean> list){
		this.list = list;
		if(list == null || list.isEmpty()){
			return;
		}		
		viewList = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
		// 15 dp in pixels; at a density of 2.0 this is 30 px.
		dotParams.bottomMargin = convertDipToPx(15);
		dotLayout.setLayoutParams(dotParams);
		
		for(int i=0; i<list.size(); i++){
			final AdFirstBean adFirstBean = list.get(i);
			ImageView imvItem = new ImageView(context);
			imvItem.setScaleType(ImageView.ScaleType.FIT_XY);
			imvItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));			
			// Entries without an image path show the launcher icon and load nothing.
			if(TextUtils.isEmpty(adFirstBean.getPhotoPath())){
				imvItem.setImageResource(R.mipmap.ic_launcher);
			} else {
				ImageLoader.getInstance().displayImage(adFirstBean.getPhotoPath(), imvItem, GkApplication.imageOptionsAd);
			}
			
			//如果地址不为空,加载URL
			final String url = adFirstBean.getUrl();
			// Only entries with a link get a click listener; the other images do nothing on tap.
			if(!TextUtils.isEmpty(url)){
				imvItem.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						LogUtil.i("加载URL="+url);
						Intent it = new Intent(v.getContext(), CommonWebActivity.class);
						it.putExtra("url", url);
						v.getContext().startActivity(it);
					}
				});
			}
			
			viewList.add(imvItem);
			ImageView dotItem = new ImageView(context);
			dotItem.setScaleType(ImageView.ScaleType.FIT_XY);
			int dotWidth = convertDipToPx(8);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dotWidth, dotWidth);
			// Every dot except the last gets a 10 dp right gap, so the row has no trailing space
			// and stays centred.
			if(i<list.size()-1){
				p.rightMargin = convertDipToPx(10);
			}
			dotItem.setLayoutParams(p);
			dotItem.setImageResource(R.drawable.shape_ad_view_dot);
			dotList.add(dotItem);
			dotLayout.addView(dotItem);
		}	
		
		mPager = new ViewPager(context);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mPager.setLayoutParams(params);
		mPager.setOnPageChangeListener(pagerChangeListener);
		mPager.setAdapter(new MyPagerAdapter());
		mPager.setCurrentItem(currentItem, true);
		// The change listener only repaints dots after a scroll, so the first dot is highlighted
		// here by hand.
		dotList.get(currentItem).setImageResource(R.drawable.shape_ad_view_dot_hl);

		this.addView(mPager);
		this.addView(dotLayout);
	    // Clearing any queued 555 first keeps a single timer chain; two chains would turn pages
	    // twice as often.
	    handler.removeMessages(555);
	    handler.sendEmptyMessageDelayed(555, timeDistance);
	}	
	
	private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageSelected(int position) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		// Repaints every dot against the pager's current item on each scroll state change, so both
		// swipes and timer turns leave exactly one dot highlighted.
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Highlights the dot of the page the pager currently shows.
			for(int i=0; i<dotList.size(); i++){
				if(mPager.getCurrentItem() == i){
					dotList.get(i).setImageResource(R.drawable.shape_ad_view_dot_hl);
				} else {
					dotList.get(i).setImageResource(R.drawable.shape_ad_view_dot);
				}
			}
		}  		
	};  
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reads the position from the pager so a manual swipe is honoured. With three images,
			// pages 0 and 1 move to the next page; from 2, the value 3 is not below 3, so it moves
			// to 3 - 3 = 0.
			currentItem = mPager.getCurrentItem();
			if (currentItem + 1 < viewList.size()) {
				mPager.setCurrentItem(currentItem + 1, true);
			} else {
				mPager.setCurrentItem(currentItem + 1 - viewList.size(), true);
			}
			// Reschedules itself, so the loop runs until onDetachedFromWindow removes the pending
			// message.
			handler.sendEmptyMessageDelayed(555, timeDistance);
		}
	};		
	
	private int convertDipToPx(float dip) {
		// Uses the display density and truncates the result toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer only if init built the pager, because handleMessage reads mPager.
		if (mPager != null) {
			handler.removeMessages(555);
			handler.sendEmptyMessageDelayed(555, timeDistance);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending message ends the loop, since only handleMessage sends the next one.
		handler.removeMessages(555);
		super.onDetachedFromWindow();
	}
	
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	class MyPagerAdapter extends PagerAdapter{

		public int getCount() {
			// Follows the bean list, which matches viewList because init adds one image per bean.
			return list == null ? 0 : list.size();
		}		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}
		
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}			
			
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the view itself as the
			// page key.
			return view == object;
		}
		
		public int getItemPosition(Object object) {
			// 默认返回POSITION_UNCHANGED,表示数据没变化不用更新
			return super.getItemPosition(object);
		}
	}	
}
