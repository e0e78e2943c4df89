/*
 * Carries one search result with descriptive text fields, an integer type and a URL, plus three
 * optional lists of doctor, disease and question results. It extends BaseBean and is Serializable;
 * each member is reached through a getter and setter that pass the value through unchanged.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class SearchContentBean extends BaseBean implements Serializable{
	private String desc;
	private String name;
	private String virtue;

	private String hospital;

	private int type;
	private String url;
	
	/**
	 * All three lists start as null and each setter stores the reference it is given, so callers
	 * must null-check before iterating, and the bean shares the list object with whoever set it.
	 */
	private List<SearchDocBean> docList = null;
	private List<SearchDisBean> disList = null;
	private List<SearchQueBean> QesdisList = null;
	
	public List<SearchQueBean> getQesdisList() {
		return QesdisList;
	}
	public void setQesdisList(List<SearchQueBean> qesdisList) {
		QesdisList = qesdisList;
	}
	public List<SearchDisBean> getDisList() {
		return disList;
	}
	public void setDisList(List<SearchDisBean> disList) {
		this.disList = disList;
	}
	public List<SearchDocBean> getDocList() {
		return docList;
	}
	public void setDocList(List<SearchDocBean> docList) {
		this.docList = docList;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getVirtue() {
		return virtue;
	}
	public void setVirtue(String virtue) {
		this.virtue = virtue;
	}
	


}
