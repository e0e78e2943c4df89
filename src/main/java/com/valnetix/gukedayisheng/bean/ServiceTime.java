/*
 * Holds one bookable time point as a long timestamp with integer status and selection flags,
 * exposed through plain accessors.
 */
package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

public class ServiceTime implements Serializable{
	
	private long PointTimeStamp;
	/**
	 * The explicit 0 matches the int default, so both flags read 0 until set.
	 */
	private int Status = 0;
	
	private int isselect = 0;
	
	public int getIsselect() {
		return isselect;
	}
	public void setIsselect(int isselect) {
		this.isselect = isselect;
	}
	public long getPointTimeStamp() {
		return PointTimeStamp;
	}
	public void setPointTimeStamp(long pointTimeStamp) {
		PointTimeStamp = pointTimeStamp;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
	

}
