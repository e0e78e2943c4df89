/*
 * Carries one comment row as Gson builds it from the server's JSON keys; each getter returns the
 * parsed field unchanged, so a missing key leaves 0 or null.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user comment on a doctor (GetDoctorCommentByPage).
 */
public class DoctorEvaluateBean implements Serializable {

	/**
	 * The server's PhotoPath key lands in headUrl, so renaming the field must keep the annotation.
	 */
	@SerializedName("PhotoPath")
	private String headUrl;

	@SerializedName("Name")
	private String name;

	/** 0 unknown, 1 male, 2 female. */
	@SerializedName("Sex")
	private int sex;

	/** Milliseconds, like User.Birthday. */
	@SerializedName("Birthday")
	private long birthday;

	@SerializedName("CommContent")
	private String commContent;

	public String getHeadUrl() {
		return headUrl;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getCommContent() {
		return commContent;
	}
}
