package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

/**
 * One health class the user keeps (GetUserHealthVideoListById): Id of the entry, the video's id,
 * name and picture, and IsValid (0 = the video is gone).
 */
public class MyHealthClassListBean extends BaseBean implements Serializable {

	private int Id;
	private int VideoId;
	private String VideoName;
	private String PhotoPath;
	private int IsValid;

	public int getId() {
		return Id;
	}

	public int getVideoId() {
		return VideoId;
	}

	public String getVideoName() {
		return VideoName;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public int getIsValid() {
		return IsValid;
	}
}
