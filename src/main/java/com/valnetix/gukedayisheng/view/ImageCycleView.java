/*
 * Shows a row of ads in a ViewPager that moves on one page every 3 seconds, with a row of dot
 * indicators and a title strip that can be hidden. setImageResources must run first: it builds the
 * dots and the adapter, then starts the timer. The timer runnable advances only one page. The next
 * run is posted again once the pager reports it has gone idle, and a touch holds the timer off
 * until the finger lifts. The timer, the page-change listener and the adapter all share
 * mImageIndex, the dot array and the title text view.
 */
package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.bean.AdFirstBean;
import com.valnetix.gukedayisheng.util.ImageUtil;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {

	private Context mContext = null;

	/**
	 * 轮播控件的监听事件
	 * 
	 */
	public static interface ImageCycleViewListener {

		/**
		 * 单击图片事件
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(int position, View imageView);

		/**
		 * Called by the adapter each time a page view is built or reused, with that ad's photo
		 * path; the caller loads the picture into the view.
		 */
		public void displayImage(String imageURL, ImageView imageView);
	}

	/**
	 * Kept so onPageSelected can look up the title of the page index it receives.
	 */
	private ArrayList<AdFirstBean> AdsListTitle;

	/** 滚动图片视图 **/
	private ViewPager mAdvPager = null;
	/** 滚动图片的替代视图 **/
	private ImageView mImageView = null;
	/** 滚动图片视图适配 **/
	private ImageCycleAdapter mAdvAdapter = null;
	/** 图片滚动 **/
	private ImageView[] mImageViews = null;
	/** 图片滚动的位置序号 **/
	private int mImageIndex = 0;
	/**
	 * Screen density, used to turn the dot size and padding from dp into pixels.
	 */
	private float mScale;
	/** 滚动条位置 **/
	private ViewGroup mGroup = null;
	/** 广告语文字 **/
	private TextView title_tv;
	/** 滚动条广告语 **/
	private RelativeLayout title;
	/**
	 * All posts and removals of mImageTimerTask go through this one handler, so removeCallbacks
	 * can find a pending run.
	 */
	private Handler mHandler = new Handler();

	public ImageCycleView(Context context) {
		super(context);
		inti(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti(context);
	}

	public void inti(Context context) {
		mContext = context;
		mScale = context.getResources().getDisplayMetrics().density;
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		mAdvPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than UP, such as DOWN or MOVE, cancels the pending advance so
				// the pager does not jump mid-drag; UP posts it again for 3 seconds later.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// 开始图片滚动
					startImageTimerTask();
					break;
				default:
					// 停止图片滚动
					stopImageTimerTask();
					break;
				}
				// Returning false leaves the event to the ViewPager, which still scrolls.
				return false;
			}
		});
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title = (RelativeLayout) findViewById(R.id.title);

	}
	RelativeLayout.LayoutParams linearParams; 
	/**
	 * 装载图片数据
	 * 
	 * @param imageUrlList
	 * @param imageCycleViewListener
	 */
	public void setImageResources(boolean isshow, ArrayList<AdFirstBean> imageUrlList,
			ImageCycleViewListener imageCycleViewListener) {
		AdsListTitle = imageUrlList;
		// The dot row's bottom margin is set in raw pixels: 72 when the title strip shows, 100
		// when it is gone.
		if (isshow) {
			title.setVisibility(View.VISIBLE);
			linearParams =(RelativeLayout.LayoutParams) mGroup.getLayoutParams(); 
			linearParams.setMargins(0, 0, 0, 72);
			mGroup.setLayoutParams(linearParams);
		} else {
			// 广告语不存在时
			title.setVisibility(View.GONE);
			linearParams =(RelativeLayout.LayoutParams) mGroup.getLayoutParams(); 
			linearParams.setMargins(0, 0, 0, 100);
			mGroup.setLayoutParams(linearParams);
		}

		// 清除所有子视图
		mGroup.removeAllViews();
		// 图片广告数量
		final int imageCount = imageUrlList.size();
		// One dot per ad; the timer wraps on this array's length.
		mImageViews = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			mImageView = new ImageView(mContext);
			// Adding 0.5 rounds to the nearest pixel: at density 1.5 the size is 20*1.5+0.5 =
			// 30.5, giving 30 px, and the padding is 5*1.5+0.5 = 8 px.
			int imageParams = (int) (mScale * 20 + 0.5f);// dp转px
			int imagePadding = (int) (mScale * 5 + 0.5f);
			LayoutParams layoutParams = new LayoutParams(imageParams,
					imageParams);
			mImageView.setLayoutParams(layoutParams);
			mImageView.setPadding(imagePadding, imagePadding, imagePadding,
					imagePadding);
			mImageViews[i] = mImageView;

			// The pager opens on page 0, so the first dot starts highlighted.
			if (i == 0) {
				mImageViews[i]
						.setBackgroundResource(R.drawable.indicator_hl);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.indicator);
			}

			mGroup.addView(mImageViews[i]);
		}

		mAdvAdapter = new ImageCycleAdapter(mContext, imageUrlList,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		startImageTimerTask();
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 停止轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 图片轮播任务
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// Does nothing until setImageResources has built the dots. With 3 ads and index 2, the
			// increment gives 3, which equals the length, so the index returns to 0.
			if (mImageViews != null) {
				// 下标等于图片数组长度说明已滚动到最后一张图片,返回到第一张图片
				if (++mImageIndex == mImageViews.length) {
					mImageIndex = 0;
				}
				// Moves only one page and posts nothing itself; the next run is queued when
				// onPageScrollStateChanged sees the pager go idle.
				mAdvPager.setCurrentItem(mImageIndex);
			}
		}
	};

	/**
	 * 轮播图片适配器
	 * 
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		private ArrayList<AdFirstBean> bannerAdsList = new ArrayList<AdFirstBean>();
		/** 图片视图缓存列表 **/
		private ArrayList<ImageView> mImageViewCacheList;

		private ImageCycleViewListener mImageCycleViewListener;

		private Context mContext;

		public ImageCycleAdapter(Context context, ArrayList<AdFirstBean> adList,
				ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			bannerAdsList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<ImageView>();

		}

		@Override
		public int getCount() {
			return bannerAdsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = bannerAdsList.get(position).getPhotoPath();
			ImageView imageView = null;
			// Reuses views handed back by destroyItem. A new view starts with a bitmap read from
			// R.drawable.push and stretches its image with FIT_XY.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new ImageView(mContext);
				Bitmap bm = ImageUtil.readBitMap(mContext,
						R.drawable.push);
				imageView.setImageBitmap(bm);
				imageView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = mImageViewCacheList.remove(0);
			}
			// Set again on every call, because a reused view may still hold the listener for an
			// older position.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			String title = bannerAdsList.get(position).getAdvName();
			imageView.setTag(imageUrl);
			// Takes the pager's current item rather than this position, since the pager also
			// builds the pages beside the one on screen.
			title_tv.setText(bannerAdsList.get(mAdvPager.getCurrentItem()).getAdvName());
			container.addView(imageView);
			// The caller fills in the real image after the view is attached.
			mImageCycleViewListener.displayImage(imageUrl, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			container.removeView(view);
			// Detached views are kept for the next instantiateItem.
			mImageViewCacheList.add(view);
		}

	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// State 2, the settling scroll, is ignored. State 0, idle, queues the next 3-second
			// advance, and this is what keeps the carousel turning.
			case 2:
				break;
			case 0:
				// 开始图片滚动
				startImageTimerTask();
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Syncs the shared index so the timer carries on from a page the user swiped to.
			mImageIndex = index;
			if (index >= 0) {
				// 设置广告语
				title_tv.setText(AdsListTitle.get(index).getAdvName());
			}

			// Highlights the chosen dot, then resets every other dot.
			mImageViews[index]
					.setBackgroundResource(R.drawable.indicator_hl);
			for (int i = 0; i < mImageViews.length; i++) {
				if (index != i) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.indicator);
				}
			}

		}

	}

	/**
	 * 开始图片滚动任务
	 */
	private void startImageTimerTask() {
		// Removing the pending run first keeps at most one advance queued.
		stopImageTimerTask();
		// 图片每3秒滚动一次
		mHandler.postDelayed(mImageTimerTask, 3000);
	}

	/**
	 * 停止图片滚动任务
	 */
	private void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

}
