package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * A message-centre row (GetNoticeHomePage) or a notice's detail (GetNoticeDetailById).
 * resourceId and count are set locally; Type comes from the server for a detail (1 = update
 * notice) and is set locally for a row (0 system, 1 consult).
 */
public class MessageBean implements Serializable {

	private int Id;
	private String Name;
	private String Content;
	private String Desc;
	private String Url;
	private long CreateTime;
	private int Type;
	private transient int resourceId;
	private transient int count;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getContent() {
		return Content;
	}

	public String getDesc() {
		return Desc;
	}

	public String getUrl() {
		return Url;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
