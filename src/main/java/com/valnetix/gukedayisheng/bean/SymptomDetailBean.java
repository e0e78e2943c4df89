/*
 * Wraps one response that holds two lists: symptom categories from SymptomClassList and disease
 * entries from DiseaseInfoList, each decoded by Gson into its own bean type.
 */
package com.valnetix.gukedayisheng.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SymptomDetailBean implements Serializable{

	/**
	 * Either list is null when its key is missing from the JSON.
	 */
	@SerializedName("SymptomClassList")
	private List<SymptomBean> list1;

	@SerializedName("DiseaseInfoList")
	private List<DiseaseInfoBean> list2;

	public List<SymptomBean> getList1() {
		return list1;
	}

	public void setList1(List<SymptomBean> list1) {
		this.list1 = list1;
	}

	public List<DiseaseInfoBean> getList2() {
		return list2;
	}

	public void setList2(List<DiseaseInfoBean> list2) {
		this.list2 = list2;
	}
}
