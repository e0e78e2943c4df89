package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * One video inside a health-class category (an item of the category's "List").
 */
public class HealthAllListBaseBean implements Serializable {

	private int Id;
	private String VideoName;
	private String PhotoPath;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
}
