/*
 * Holds one disease search hit: id, name and brief, each bound to a JSON key by @SerializedName
 * and exposed through plain accessors.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;
import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

/*疾病*/
public class SearchDisBean extends BaseBean implements Serializable{

	/**
	 * The annotation pins the key to Id, so renaming the field keeps the JSON mapping intact.
	 */
	@SerializedName("Id")
	private int Id;
	/*疾病名称*/
	@SerializedName("DissName")
	private String DissName;
	/*疾病简介*/
	@SerializedName("DissBrf")
	private String DissBrf;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getDissName() {
		return DissName;
	}
	public void setDissName(String dissName) {
		DissName = dissName;
	}
	public String getDissBrf() {
		return DissBrf;
	}
	public void setDissBrf(String dissBrf) {
		DissBrf = dissBrf;
	}
	
	
}
