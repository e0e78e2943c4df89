/*
 * Holds a disease introduction: id, name, description, reason, symptom detail, check info,
 * diagnosis and prevention text, bound to capitalized JSON keys by Gson's @SerializedName and read
 * through plain accessors.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SickInstroBean implements Serializable{
	
	/**
	 * The annotated key, not the field name, decides which JSON value lands in each field, so a
	 * field rename leaves parsing unchanged while editing a key string changes which value
	 * arrives.
	 */
	@SerializedName("Id")
	private int id;
	@SerializedName("DissName")
	private String dissName;
	@SerializedName("DissDesc")
	private String dissDesc;
	/**
	 * All seven text fields are Strings that stay null when their keys are absent.
	 */
	@SerializedName("Reason")
	private String reason;
	@SerializedName("SympDetail")
	private String sympDetail;
	@SerializedName("CheckInfo")
	private String checkInfo;
	@SerializedName("Diagnosis")
	private String diagnosis;
	@SerializedName("Prevention")
	private String prevention;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDissName() {
		return dissName;
	}
	public void setDissName(String dissName) {
		this.dissName = dissName;
	}
	public String getDissDesc() {
		return dissDesc;
	}
	public void setDissDesc(String dissDesc) {
		this.dissDesc = dissDesc;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getSympDetail() {
		return sympDetail;
	}
	public void setSympDetail(String sympDetail) {
		this.sympDetail = sympDetail;
	}
	public String getCheckInfo() {
		return checkInfo;
	}
	public void setCheckInfo(String checkInfo) {
		this.checkInfo = checkInfo;
	}
	public String getDiagnosis() {
		return diagnosis;
	}
	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}
	public String getPrevention() {
		return prevention;
	}
	public void setPrevention(String prevention) {
		this.prevention = prevention;
	}
	
	

}
