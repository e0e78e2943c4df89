/*
 * Same strip, but it shows five items at once and keeps the selected item in the middle slot. The
 * first two and last two items are padding. Taps on them are ignored, and the buttons show a toast
 * instead of stepping past the third item or the third from the end. Selecting an index scrolls so
 * the item two places to its left is at the left edge, then lets the adapter restyle the item and
 * reports the index to the listener. onMeasure sets each item to one fifth of the scroll area's
 * width.
 */
package com.valnetix.gukedayisheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valnetix.gukedayisheng.R;
import com.valnetix.gukedayisheng.adapters.DayHorizontalScrollViewAdapter1;
import com.valnetix.gukedayisheng.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class DayHorizonetalScrollView1 extends LinearLayout {

	private static final String Tag = DayHorizonetalScrollView1.class.getSimpleName();

	HorizontalScrollView scrollView;

	LinearLayout mContainer;

	private Button leftButton, rightButton;
	DayHorizontalScrollViewAdapter1 adapter;

	private int mChildWidth;
	private int mChildHeight;
	private int mScreenWitdh;

	private int mScrollViewWitdh;
	private int mScrollViewHeight;

	private int mCurrentIndex;
	//记录第一张图片的下标
	private int mFristIndex;
	//记录View及下标
	private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
	//屏幕个数
	private int mCountOneScreen = 5;
	private View mFirstView;

	private CurrentImageChangeListener mListener;

	private OnItemClickListener mOnClickListener;




	public DayHorizonetalScrollView1(Context context, AttributeSet attrs,
									 int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.day_horizontal_scrollview, this);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
		mContainer = (LinearLayout) view.findViewById(R.id.containerLayout);
		leftButton = (Button) view.findViewById(R.id.btn_choose_date_left);
		rightButton = (Button) view.findViewById(R.id.btn_choose_date_right);

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 2 is the first real item, so here the left button shows a toast instead of
				// moving into the padding.
				if(selectItemIndex==2){
					ToastUtil.show("至少要5分钟");
				}else{
					//否则点击左边——代表时间照之前的向前
					int temp=selectItemIndex-1;
					setSelectItemIndex(temp);
				}
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int childCount = mContainer.getChildCount();
				// childCount - 3 is the last real item; with 10 children that is index 7, where
				// the right button stops.
				if(selectItemIndex==childCount-3){
					//点击右边——代表时间向后,如果达到最大值
					ToastUtil.show("已经是最大时长了");
				}else{
					setSelectItemIndex(selectItemIndex+1);
				}
			}
		});

	}

	public interface OnItemClickListener {
        void onClick(int position);
    }

	public DayHorizonetalScrollView1(final Context context) {
		this(context, null);
	}

	public DayHorizonetalScrollView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure has to run first so the scroll view has measured sizes to read.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mScrollViewWitdh = scrollView.getMeasuredWidth();
		mScrollViewHeight = scrollView.getMeasuredHeight();
		// A 500 px scroll view gives 100 px items. Integer division drops the remainder, so five
		// items can fall short of the full width by up to 4 px.
		mChildWidth = mScrollViewWitdh / mCountOneScreen;
		mChildHeight = mScrollViewHeight;// 高度与scrollView的高度一致

		Log.i(Tag, "mScrollViewWitdh=" + mScrollViewWitdh + " mScrollViewHeight=" + mScrollViewHeight + " mChildWidth=" + mChildWidth);
		// 遍历设置每个子item的宽高
		int mChildCount = mContainer.getChildCount();
		for (int i = 0; i < mChildCount; i++) {
			View view = mContainer.getChildAt(i);
			LayoutParams layoutParams = (LayoutParams) view
					.getLayoutParams();
			layoutParams.width = mChildWidth;
			// Items also take the scroll view's full height.
			layoutParams.height = mChildHeight;
			view.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */

	public void setAdapter(final DayHorizontalScrollViewAdapter1 adapter) {

		this.adapter = adapter;
		final int childViewSize=adapter.getCount();
		for(int i=0;i<childViewSize;i++){

			View view = adapter.getView(i, null,
					mContainer);


			mContainer.addView(view);

			// Before the first measure pass the item size is still zero, so each view is measured
			// at its natural size.
			if (mChildWidth == 0 && mChildHeight == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);

			}

            //在这里来区分真实选择与假View--对应
            final int pos = i;

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only indices 2 through childViewSize - 3 accept a tap; with 10 items that is
					// 2 to 7, and the two items at each end do nothing.
					if(pos>=2&&pos<childViewSize-2){
						setSelectItemIndex(pos);
					}

				}
			});
		}
	}

	private void updateSelectItem(int pos){
		View view=mContainer.getChildAt(pos);
		// The adapter gets the container position, which counts the two leading padding items, so
		// index 2 is the first real item.
		adapter.updateSelectItem(mContainer,view,pos);
	}

	/**
	 * Public and writable; assigning it directly skips the scroll, restyle and listener call that
	 * setSelectItemIndex does.
	 */
	public int selectItemIndex=0;

	//点击对应的位置--实现该位置的ItemSelect视图变化---点击代表在视图内是第3个的哪个item
	//点击对应的位置为view的位置
	public void setSelectItemIndex(int pos){
		selectItemIndex=pos;

		// Subtracting 2 puts the selection in the third of five slots; with 100 px items, index 4
		// scrolls to 200 px and shows items 2 to 6 with item 4 in the middle.
		scrollView.scrollTo(mChildWidth*(pos-2), 0);
		updateSelectItem(pos);
		//执行外部接口
        if(mOnClickListener!=null){
            // Fires on every selection, including button steps, and reports the container
            // position.
            mOnClickListener.onClick(pos);
        }
	}

	public int getSelectItemIndex(){
		return selectItemIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only logs the horizontal scroll on moves and leaves all handling to LinearLayout.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				Log.i(Tag, getScrollX() + "");
				int scrollX = getScrollX();
				if (scrollX >= mChildWidth) {
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Replaces any earlier listener; passing null turns notifications off.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnClickListener = listener;

    }

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}


}
