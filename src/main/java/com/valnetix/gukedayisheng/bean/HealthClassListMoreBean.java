package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * One video of a category page (GetHealthVideoByPage).
 */
public class HealthClassListMoreBean implements Serializable {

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
