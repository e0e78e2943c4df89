package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service a doctor sells. ItemCd: 0 VIP, 1 picture and text, 2 phone, 3 video.
 */
public class DoctorServiceListBean implements Serializable {

	/** The service id the consult screens are opened with. */
	@SerializedName("Id")
	private int id;

	@SerializedName("ItemCd")
	private int itemCd;

	@SerializedName("BuyNum")
	private int buyNum;

	@SerializedName("ServPrice")
	private double servPrice;

	public int getId() {
		return id;
	}

	public int getItemCd() {
		return itemCd;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public double getServPrice() {
		return servPrice;
	}
}
