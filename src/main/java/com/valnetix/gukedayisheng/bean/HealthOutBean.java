package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One health-class category with its videos, as GetForHealthVideoList returns it.
 */
public class HealthOutBean implements Serializable {

	private int Id;
	private String SortName;
	private List<HealthAllListBaseBean> List;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getSortName() {
		return SortName;
	}

	public void setSortName(String sortName) {
		SortName = sortName;
	}

	/**
	 * Never null: a category sent without "List" has no videos.
	 */
	public List<HealthAllListBaseBean> getList() {
		if (List == null) {
			List = new ArrayList<HealthAllListBaseBean>();
		}
		return List;
	}

	public void setList(List<HealthAllListBaseBean> list) {
		List = list;
	}
}
