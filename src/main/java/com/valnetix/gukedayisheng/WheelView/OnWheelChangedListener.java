package com.valnetix.gukedayisheng.WheelView;

public interface OnWheelChangedListener {
	/**
	 * 当wheel item发生改变时的回调
	 * @param wheel
	 *            wheel具体对象
	 * @param oldValue
	 *            上一个被选中item的值
	 * @param newValue
	 *            当前被选中的item的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
