/*
 * Holds one doctor listed on a hospital's page, filled by Gson from keys spelled exactly like the
 * fields and exposed only through getters.
 */
package com.valnetix.gukedayisheng.bean;

/**
 * 医院详情里的医生（GetHospitalDetailById 的 DoctorList）。
 */
public class HospitalDetailDoctorListBean {

	/**
	 * Id is 0 when the key is missing.
	 */
	private int Id;
	private String PhotoPath;
	private String FullName;
	private String PostName;
	private String SkillDesc;
	private String HospName;

	public int getId() {
		return Id;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public String getFullName() {
		return FullName;
	}

	public String getPostName() {
		return PostName;
	}

	public String getSkillDesc() {
		return SkillDesc;
	}

	public String getHospName() {
		return HospName;
	}
}
