/*
 * Holds one doctor search hit with id, photo path, full name, hospital, department and post names,
 * each tied to a capitalized JSON key by Gson's @SerializedName.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;
import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

/*医生*/
public class SearchDocBean extends BaseBean implements Serializable{

	/**
	 * Field names here equal their annotated keys, yet the annotations still fix the keys, so a
	 * field rename leaves parsing unchanged.
	 */
	@SerializedName("Id")
	private int Id;
	@SerializedName("PhotoPath")
	private String PhotoPath;
	@SerializedName("FullName")
	private String FullName;
	@SerializedName("HospName")
	private String HospName;//医院名字
	@SerializedName("DissName")
	private String DissName;//科室名字
	@SerializedName("PostName")
	private String PostName;//医生职称
	
	/**
	 * Getters and setters copy nothing; a setter simply replaces the stored reference.
	 */
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getHospName() {
		return HospName;
	}
	public void setHospName(String hospName) {
		HospName = hospName;
	}
	public String getDissName() {
		return DissName;
	}
	public void setDissName(String dissName) {
		DissName = dissName;
	}
	public String getPostName() {
		return PostName;
	}
	public void setPostName(String postName) {
		PostName = postName;
	}
	
}
