package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

/**
 * One stored search keyword. SpfUtil keeps the list as Gson JSON and reads the two public fields
 * directly.
 */
public class SearchHistoryBean implements Serializable {

	public int type;

	public String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setType(int type) {
		this.type = type;
	}
}
