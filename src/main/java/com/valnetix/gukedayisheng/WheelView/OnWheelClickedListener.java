/*
 * Callback that receives the wheel and the index of the item that was clicked.
 */
package com.valnetix.gukedayisheng.WheelView;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
