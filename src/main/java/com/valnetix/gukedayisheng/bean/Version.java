/*
 * Describes one version record: a number EditNo, pubDate and versionSize as doubles, and the text
 * fields EditDet, Url, ForceFlag, EditName and EditCue, each with a plain getter and setter.
 */
package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

public class Version implements Serializable{

	private int EditNo;

	/**
	 * pubDate and versionSize are lower-case while the other fields are capitalized, so a
	 * name-based mapping must match each spelling as written.
	 */
	private double pubDate;

	private double versionSize;

	private String EditDet;

	private String Url;

	/**
	 * ForceFlag is a String, not a boolean, so callers compare its text.
	 */
	private String ForceFlag;

	private String EditName;

	private String EditCue;

	public String getEditName() {
		return EditName;
	}

	public void setEditName(String editName) {
		EditName = editName;
	}

	public int getEditNo() {
		return EditNo;
	}

	public void setEditNo(int editNo) {
		EditNo = editNo;
	}

	public String getEditDet() {
		return EditDet;
	}

	public void setEditDet(String editDet) {
		EditDet = editDet;
	}

	public String getForceFlag() {
		return ForceFlag;
	}

	public void setForceFlag(String forceFlag) {
		ForceFlag = forceFlag;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public double getPubDate() {
		return pubDate;
	}

	public void setPubDate(double pubDate) {
		this.pubDate = pubDate;
	}

	public double getVersionSize() {
		return versionSize;
	}

	public void setVersionSize(double versionSize) {
		this.versionSize = versionSize;
	}

	public String getEditCue() {
		return EditCue;
	}

	public void setEditCue(String editCue) {
		EditCue = editCue;
	}
}
