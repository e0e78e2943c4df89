package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * One notice of the system or consult list; passed to the detail screen in a Bundle. resourceId
 * is the local icon (-1 = none).
 */
public class MessageDetailBean implements Serializable {

	private int Id;
	private String Name;
	private String Content;
	private long CreateTime;
	private int resourceId = -1;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getContent() {
		return Content;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
}
