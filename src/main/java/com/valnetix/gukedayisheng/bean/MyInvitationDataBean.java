/*
 * Groups a balance, an invite code and two download URL strings into one Serializable bean
 * extending BaseBean; callers set and read each value through the matching accessor pair.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class MyInvitationDataBean extends BaseBean implements Serializable{

	/**
	 * TolBalance is a double, so sums stored here carry binary floating-point rounding; it reads
	 * 0.0 until set.
	 */
	private double TolBalance;
	private String InviteCode;
	private String DoctorDownloadUrl;
	private String CustomerDownloadUrl;
	public String getDoctorDownloadUrl() {
		return DoctorDownloadUrl;
	}
	public void setDoctorDownloadUrl(String doctorDownloadUrl) {
		DoctorDownloadUrl = doctorDownloadUrl;
	}
	public String getCustomerDownloadUrl() {
		return CustomerDownloadUrl;
	}
	public void setCustomerDownloadUrl(String customerDownloadUrl) {
		CustomerDownloadUrl = customerDownloadUrl;
	}
	public String getInviteCode() {
		return InviteCode;
	}
	public void setInviteCode(String inviteCode) {
		InviteCode = inviteCode;
	}
	public double getTolBalance() {
		return TolBalance;
	}
	public void setTolBalance(double tolBalance) {
		TolBalance = tolBalance;
	}

}
