/*
 * Collects a disease's detail: brief, name, description, symptom detail, subhealth and treatment
 * text, plus lists of treatments, recommended doctors and questions, and an id. Gson's
 * @SerializedName binds each capitalized JSON key to a lowercase field, and every accessor passes
 * the value through unchanged.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SickDetailBean implements Serializable{

	@SerializedName("DissBrf")
	private String dissBrf;
	@SerializedName("DissName")
	private String dissName;
	@SerializedName("DissDesc")//疾病描述
	private String dissDesc;
	@SerializedName("SympDetail")
	private String sympDetail;
	@SerializedName("Subhealth")
	private String subhealth;
	@SerializedName("Treatment")
	private String treatment;
	/**
	 * The three lists are null until set or filled from JSON, so an absent key leaves a null list
	 * that callers must check before iterating.
	 */
	@SerializedName("TreatmentList")
	private List<TreatmentBean> treatmentList;
	@SerializedName("DoctorList")//推荐医生列表
	private List<DoctorListBean> doctorList;
	/**
	 * Each element of questionList is a QuestionListBean, so question entries nest here with their
	 * own key mapping.
	 */
	@SerializedName("QuestionList")
	private List<QuestionListBean> questionList;
	/**
	 * id is a primitive int, so a missing Id key leaves it 0.
	 */
	@SerializedName("Id")
	private int id;

	public String getDissBrf() {
		return dissBrf;
	}
	public void setDissBrf(String dissBrf) {
		this.dissBrf = dissBrf;
	}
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
	public String getSubhealth() {
		return subhealth;
	}
	public void setSubhealth(String subhealth) {
		this.subhealth = subhealth;
	}
	public String getSympDetail() {
		return sympDetail;
	}
	public void setSympDetail(String sympDetail) {
		this.sympDetail = sympDetail;
	}
	public String getTreatment() {
		return treatment;
	}
	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}
	public List<TreatmentBean> getTreatmentList() {
		return treatmentList;
	}
	public void setTreatmentList(List<TreatmentBean> treatmentList) {
		this.treatmentList = treatmentList;
	}
	public List<DoctorListBean> getDoctorList() {
		return doctorList;
	}
	public void setDoctorList(List<DoctorListBean> doctorList) {
		this.doctorList = doctorList;
	}
	public List<QuestionListBean> getQuestionList() {
		return questionList;
	}
	public void setQuestionList(List<QuestionListBean> questionList) {
		this.questionList = questionList;
	}
	

}
