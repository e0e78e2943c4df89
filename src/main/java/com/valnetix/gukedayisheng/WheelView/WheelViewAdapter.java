package com.valnetix.gukedayisheng.WheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 封装WheelView中的数据
 * 
 */
public interface WheelViewAdapter {
	/**
	 * 获取数据项的数量
	 * 
	 * @return
	 */
	public int getItemsCount();
	/**
	 * 获取指定的View
	 * 
	 * @param index 下标
	 * @param convertView
	 * @param parent ViewGroup
	 * @return
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空白项View
	 * @param convertView
	 * @param parent
	 * @return
     */
	public View getEmptyItem(View convertView, ViewGroup parent);
	/**
	 * 注册数据监听
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	/**
	 * 取消注册数据监听
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
