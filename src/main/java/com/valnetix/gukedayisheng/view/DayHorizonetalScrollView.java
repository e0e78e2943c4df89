/*
 * Lays out adapter-supplied item views in a horizontal strip in which each item is as wide as the
 * scroll area. Left and right buttons step the selection. setAdapter adds every item and wires its
 * tap to setSelectItemIndex, and onMeasure then sizes each item to the scroll view. Selecting an
 * index, by tap or by button, scrolls that item into view, lets the adapter restyle it and reports
 * the index to the listener. The adapter must be set before any selection, because selection calls
 * into it.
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
import com.valnetix.gukedayisheng.adapters.DayHorizontalScrollViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class DayHorizonetalScrollView extends LinearLayout {

	private static final String Tag = DayHorizonetalScrollView.class.getSimpleName();

	HorizontalScrollView scrollView;

	LinearLayout mContainer;

	private Button leftButton, rightButton;
	DayHorizontalScrollViewAdapter adapter;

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
	private int mCountOneScreen = 1;
	private View mFirstView;

	private CurrentImageChangeListener mListener;

	private OnItemClickListener mOnClickListener;




	public DayHorizonetalScrollView(Context context, AttributeSet attrs,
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
				// Stops at the first item; otherwise it selects the previous one, which also
				// scrolls and notifies.
				if(selectItemIndex!=0){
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

				// Stops at the last child; childCount is read at click time, so it covers every
				// item setAdapter added.
				if(selectItemIndex!=childCount-1){
					//点击右边——代表时间向后
					setSelectItemIndex(selectItemIndex+1);
				}
			}
		});

	}

	public interface OnItemClickListener {
        void onClick(int position);
    }

	public DayHorizonetalScrollView(final Context context) {
		this(context, null);
	}

	public DayHorizonetalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure has to run first so the scroll view has measured sizes to read.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mScrollViewWitdh = scrollView.getMeasuredWidth();
		mScrollViewHeight = scrollView.getMeasuredHeight();
		// With one item per screen, each item takes the full width; a 360 px scroll view gives 360
		// px items.
		mChildWidth = mScrollViewWitdh / mCountOneScreen;
		mChildHeight = mScrollViewHeight;// 高度与scrollView的高度一致

		Log.i(Tag, "mScrollViewWitdh=" + mScrollViewWitdh + " mScrollViewHeight=" + mScrollViewHeight + " mChildWidth=" + mChildWidth);
		// 遍历设置每个子item的宽高
		int mChildCount = mContainer.getChildCount();
		for (int i = 0; i < mChildCount; i++) {
			View view = mContainer.getChildAt(i);
			LayoutParams layoutParams = (LayoutParams) view
					.getLayoutParams();
			// Items also take the scroll view's full height, so one item fills the visible area.
			layoutParams.width = mChildWidth;
			layoutParams.height = mChildHeight;
			view.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */

	public void setAdapter(final DayHorizontalScrollViewAdapter adapter) {

		this.adapter = adapter;
		// Items are appended to the container in adapter order, and null is passed as the view to
		// reuse.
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

            // Captures the loop index so each listener selects its own position.
            final int pos = i;

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					setSelectItemIndex(pos);
				}
			});
		}
	}

	/**
	 * Hands the container, the child at that position and the position to the adapter, which
	 * decides how selection looks.
	 */
	private void updateSelectItem(int pos){
		View view=mContainer.getChildAt(pos);
		adapter.updateSelectItem(mContainer,view,pos);
	}

	/**
	 * Public and writable; assigning it directly skips the scroll, restyle and listener call that
	 * setSelectItemIndex does.
	 */
	public int selectItemIndex=0;

	//点击对应的位置--实现该位置的ItemSelect视图变化
	public void setSelectItemIndex(int pos){
		selectItemIndex=pos;
		// The offset is item width times index; 360 px items and index 3 give 1080 px, which puts
		// that item at the left edge.
		scrollView.scrollTo(mChildWidth*pos, 0);
		updateSelectItem(pos);
		//执行外部接口
        if(mOnClickListener!=null){
            // Fires on every selection, including button steps, not only on taps.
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
