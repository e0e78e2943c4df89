package com.valnetix.gukedayisheng.WheelView;

public interface OnWheelScrollListener {
	/**
	 * wheel开始滚动时的回调
	 * 
	 * @param wheel
	 *            wheel具体对象
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * wheel完成滚动时的回调
	 * 
	 * @param wheel
	 *            wheel具体对象
	 */
	void onScrollingFinished(WheelView wheel);
}
