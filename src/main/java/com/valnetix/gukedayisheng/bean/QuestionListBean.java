/*
 * Holds one question entry with id, title, photo path, answerer name, brief and detailed content,
 * and an add time, mapped from capitalized JSON keys via Gson's @SerializedName.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionListBean implements Serializable{
	
	@SerializedName("ContentDet")
	private String contentDet;
	/**
	 * addTime is a primitive long, so a missing AddTime key leaves it 0 rather than null.
	 */
	@SerializedName("AddTime")
	private long addTime;
	@SerializedName("AnswName")
	private String answName;
	@SerializedName("Id")
	private int id;
	@SerializedName("PhotoPath")
	private String photoPath;
	@SerializedName("Title")
	private String title;
	/**
	 * contentBrf and contentDet come from separate keys, ContentBrf and ContentDet, and neither is
	 * derived from the other here.
	 */
	@SerializedName("ContentBrf")
	private String contentBrf;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getAnswName() {
		return answName;
	}
	public void setAnswName(String answName) {
		this.answName = answName;
	}
	public String getContentBrf() {
		return contentBrf;
	}
	public void setContentBrf(String contentBrf) {
		this.contentBrf = contentBrf;
	}
	public String getContentDet() {
		return contentDet;
	}
	public void setContentDet(String contentDet) {
		this.contentDet = contentDet;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	
}
