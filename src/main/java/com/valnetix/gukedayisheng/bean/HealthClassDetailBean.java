/*
 * Holds one video's detail as Gson fills it, matching each capitalised field name to the same
 * server key because no annotations are used; getters give read-only access.
 */
package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * A health-class video's detail (GetHealthVideoDetail). IsSelected is 1 when the user has joined
 * the class.
 */
public class HealthClassDetailBean implements Serializable {

	/**
	 * Renaming any of these fields changes the JSON key Gson looks for, so the names must stay as
	 * the server spells them.
	 */
	private int Id;
	private String MajorName;
	private String VideoName;
	private String VideoPath;
	private String PhotoPath;
	private String LectName;
	private String VideoDesc;
	/**
	 * An int flag rather than a boolean, read as the server sends it.
	 */
	private int IsSelected;

	public int getId() {
		return Id;
	}

	public String getMajorName() {
		return MajorName;
	}

	public String getVideoName() {
		return VideoName;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public String getLectName() {
		return LectName;
	}

	public String getVideoDesc() {
		return VideoDesc;
	}

	public int getIsSelected() {
		return IsSelected;
	}
}
