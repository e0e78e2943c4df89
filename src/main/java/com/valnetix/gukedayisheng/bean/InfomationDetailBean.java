/*
 * Carries one information item's link, image path, title, source text, add time and three integer
 * counters, each set and read through its own getter and setter. It extends BaseBean and is
 * Serializable, so an instance can be passed whole wherever a Serializable is required.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class InfomationDetailBean extends BaseBean implements Serializable{

	/**
	 * No annotations here, so a reflective JSON mapper such as Gson with default naming matches
	 * these capitalized field names themselves as keys.
	 */
	private String LinkUrl;
	private int Id;
	private String PhotoPath;
	private String Title;
	private String Soure;
	private String AddTime;
	private int GoodNum;
	private int CollNum;
	private int TurnNum;
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getSoure() {
		return Soure;
	}
	public void setSoure(String soure) {
		Soure = soure;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public int getGoodNum() {
		return GoodNum;
	}
	public void setGoodNum(int goodNum) {
		GoodNum = goodNum;
	}
	public int getCollNum() {
		return CollNum;
	}
	public void setCollNum(int collNum) {
		CollNum = collNum;
	}
	public int getTurnNum() {
		return TurnNum;
	}
	public void setTurnNum(int turnNum) {
		TurnNum = turnNum;
	}
	

}
