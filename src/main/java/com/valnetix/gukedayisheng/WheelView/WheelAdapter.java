package com.valnetix.gukedayisheng.WheelView;

public interface WheelAdapter {
	/**
	 * 获取数据项的数量
	 * 
	 * @return
	 */
	public int getItemsCount();
	/**
	 * 获取指定的每项数据
	 * 
	 * @param index 下标
	 * @return
	 */
	public String getItem(int index);
	
	/**
	 * 返回数据的最大长度
	 *
	 * @return
     */
	public int getMaximumLength();
}
