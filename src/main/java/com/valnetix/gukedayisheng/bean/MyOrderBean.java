/*
 * Represents one order row with status, amounts, doctor details, item and order ids, and time
 * values, all set and read through plain accessors. It extends BaseBean and is Serializable.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class MyOrderBean extends BaseBean implements Serializable{

	
	private int Status;
	/**
	 * OrderAmt and PayAmt are doubles, so arithmetic on them can show floating-point rounding, for
	 * example 0.1 + 0.2 giving 0.30000000000000004.
	 */
	private double OrderAmt;
	private double PayAmt;
	/**
	 * PayTime is a double while AppointTime and OrderTime are boxed Longs, so the three time-like
	 * fields do not share one type.
	 */
	private double PayTime;
	private String PhotoPath;
	private int DoctId;
	private String DoctName;
	/**
	 * Because AppointTime is a Long object it stays null until set, and assigning getAppointTime()
	 * to a primitive long then throws NullPointerException; OrderTime behaves the same.
	 */
	private Long AppointTime;
	private int EvalFlag;
	private int ItemId;
	private String OrderNo;
	private int OrderId;
	private Long OrderTime;
	
	public Long getAppointTime() {
		return AppointTime;
	}
	public void setAppointTime(Long appointTime) {
		AppointTime = appointTime;
	}
	public int getEvalFlag() {
		return EvalFlag;
	}
	public void setEvalFlag(int evalFlag) {
		EvalFlag = evalFlag;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	
	public double getPayTime() {
		return PayTime;
	}
	public void setPayTime(double payTime) {
		PayTime = payTime;
	}
	public double getPayAmt() {
		return PayAmt;
	}
	public void setPayAmt(double payAmt) {
		PayAmt = payAmt;
	}
	public int getDoctId() {
		return DoctId;
	}
	public void setDoctId(int doctId) {
		DoctId = doctId;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getItemId() {
		return ItemId;
	}
	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getDoctName() {
		return DoctName;
	}
	public void setDoctName(String doctName) {
		DoctName = doctName;
	}
	public Long getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(Long orderTime) {
		OrderTime = orderTime;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public double getOrderAmt() {
		return OrderAmt;
	}
	public void setOrderAmt(double orderAmt) {
		OrderAmt = orderAmt;
	}
	
	
	
}
