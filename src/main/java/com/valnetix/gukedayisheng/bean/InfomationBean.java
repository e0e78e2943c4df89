package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * One news item of the list (RoundInformationList). AddTime is epoch milliseconds as a decimal
 * string.
 */
public class InfomationBean implements Serializable {

	private int Id;
	private String Title;
	private String PhotoPath;
	private String AddTime;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public String getAddTime() {
		return AddTime;
	}
}
