/*
 * Draws a horizontal segmented control. showLayout turns an array of labels into equal-width
 * TextViews split by 3-pixel white lines, picks left, middle or right backgrounds by position, and
 * shows one index as pressed. setOnItemClickListener then wires up clicks, and each click resets
 * every item before marking the tapped one. It must be called after showLayout, because it only
 * reaches the items showLayout stored, and every new showLayout call makes fresh items that have
 * no listeners.
 */
package com.valnetix.gukedayisheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.gukedayisheng.R;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonView extends LinearLayout {
	/**
	 * Holds only the text items, not the separator lines, so each list index equals its label
	 * index.
	 */
	private List<TextView> mViewList = null;
	/**
	 * Number of labels, used to tell which item is last.
	 */
	private int count = 0;
	/**
	 * TextView.setTextSize(float) reads this value in sp.
	 */
	private float mItemTextSize = 15.0f;
	private int itemTextColorResourceId = -1;
	private int layoutBackgroundResourceId = -1;
	private Context context;

	public RadioButtonView(Context context) {
		super(context);
		init(context);
	}

	public RadioButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public RadioButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void showLayout(String arr[],int itemcolr) {

		if (null == arr || arr.length == 0) {
			return;
		}

		// -1 means no custom background has been set.
		if (layoutBackgroundResourceId == -1) {
			this.setBackgroundResource(R.drawable.shape_white_ring);
		} else {
			this.setBackgroundResource(layoutBackgroundResourceId);
		}

		// A second call replaces the items of the first.
		this.removeAllViews();
		mViewList = new ArrayList<TextView>();
		count = arr.length;

		LinearLayout.LayoutParams mLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A weight of 1 on every item splits the width equally.
		mLayoutParams.weight = 1;

		for (int i = 0; i < arr.length; i++) {
			TextView txv = new TextView(context);
			txv.setLayoutParams(mLayoutParams);
			txv.setGravity(Gravity.CENTER);
			txv.setTextSize(mItemTextSize);

			if (itemTextColorResourceId == -1) {
				itemTextColorResourceId = R.color.white;
			} 
			
			// An itemcolr outside 0 to length-1 leaves every item unpressed.
			if (i == itemcolr) { 
				txv.setBackgroundResource(getBgResId4Press(itemcolr));
				txv.setTextColor(getResources().getColor(R.color.radio_btn_text));
			} else { 
				txv.setBackgroundResource(getBgResIdDefault(i));
				txv.setTextColor(getResources().getColor(R.color.white));
			}
			txv.setText(arr[i]);

			mViewList.add(txv);
			this.addView(txv);

			if (i < arr.length - 1) {
				View cutLine = new View(context);
				cutLine.setBackgroundColor(Color.WHITE);
				// The separator is 3 px wide and is added after every item except the last.
				this.addView(cutLine, new LayoutParams(3, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * 给每个Item设置点击监听
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(final OnRadioItemClickedListener listener) {
		
		// Returns silently if showLayout has not built any items yet.
		if (null == listener || null == mViewList || mViewList.isEmpty()) {
			return;
		}

		for (int i = 0; i < mViewList.size(); i++) {
			final int position = i;
			mViewList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Resets every item first, so only the tapped one ends up pressed.
					resetTextViewBg();
					
					((TextView) view).setTextColor(getResources().getColor(R.color.radio_btn_text));
					((TextView) view).setBackgroundResource(getBgResId4Press(position));
					listener.onItemClicked(view, position);
				}
			});
		}

	}

	/**
	 * 重置所有文本的背景
	 */
	private void resetTextViewBg() {
		for (int i = 0; i < mViewList.size(); i++) {
			TextView txv = mViewList.get(i);
			txv.setBackgroundResource(getBgResIdDefault(i));
			txv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 获取Bg
	 * 
	 * @param position
	 * @return
	 */
	private int getBgResIdDefault(int position) {
		int resourceId = 0;
		
		// With 3 items, position 0 gets left, 2 gets right and 1 gets middle. A single item gets
		// left, since position 0 is tested first.
		if (position == 0) {
			resourceId = R.drawable.bg_btn_radio_view_left;
		} else if (position == count - 1) {
			resourceId = R.drawable.bg_btn_radio_view_right;
		} else {
			resourceId = R.drawable.bg_btn_radio_view_middle;
		}
		
		return resourceId;
	}
	
	private int getBgResId4Press(int position) {
		int resourceId = 0;
		
		if (position == 0) {
			resourceId = R.drawable.shape_white_left;
		} else if (position == count - 1) {
			resourceId = R.drawable.shape_white_right;
		} else {
			resourceId = R.drawable.shape_white_middle;
		}
		
		return resourceId;
	}

	/**
	 * 按钮点击结果监听<br/>
	 * position 被选中位置索引从0开始
	 * 
	 */
	public interface OnRadioItemClickedListener {
		
		void onItemClicked(View view, int position);
		
	}
}
