package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;
import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

/**
 * A question found by a search: its title, a short text and the answer (HTML).
 */
public class SearchQueBean extends BaseBean implements Serializable {

	@SerializedName("Id")
	private int id;

	@SerializedName("Title")
	private String title;

	@SerializedName("ContentBrf")
	private String contentBrf;

	@SerializedName("ContentDet")
	private String contentDet;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContentBrf() {
		return contentBrf;
	}

	public String getContentDet() {
		return contentDet;
	}
}
