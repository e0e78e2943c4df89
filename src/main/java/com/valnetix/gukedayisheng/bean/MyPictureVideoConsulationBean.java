/*
 * Holds one picture-or-video consultation entry: the doctor's id, photo, name and post, ask and
 * overall status, VoIP account details, and several time and duration values. Every field is
 * private and reached only through its getter and setter, which store and return the value
 * unchanged. It extends BaseBean and is Serializable.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class MyPictureVideoConsulationBean extends BaseBean implements
		Serializable {

	private int Id;
	private String PhotoPath;
	private String FullName;
	private String PostName;
	private String ReplyTime;
	private int AskStatus;
	private int DoctorId;
	private int PostCd;
	/**
	 * itemId is the only lowercase field here, so a name-matching JSON mapper with default naming
	 * looks for the key itemId rather than a capitalized form like the others.
	 */
	private int itemId;
	
	/**
	 * These four strings travel with the bean wherever it is serialized, since none is marked
	 * transient.
	 */
	private String VoipAccount;
	private String VoipPwd;
	private String SubToken;
	private String SubAccountSid;
	/**
	 * The three long time fields default to 0 when never set, so a reading of 0 cannot be told
	 * apart from an unset value.
	 */
	private long FirServTime;
	private long PayTime;
	private long AppointTime;
	
	private int CanTuWen;
	
	private int AppoDura;
	
	private int ServDura;
	
	/**
	 * RemainTime, like AppoDura and ServDura, is a plain int that the bean stores as given,
	 * without range checks.
	 */
	private int RemainTime;
	private int Status;
	
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getCanTuWen() {
		return CanTuWen;
	}

	public void setCanTuWen(int canTuWen) {
		CanTuWen = canTuWen;
	}

	public String getVoipAccount() {
		return VoipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		VoipAccount = voipAccount;
	}

	public String getVoipPwd() {
		return VoipPwd;
	}

	public void setVoipPwd(String voipPwd) {
		VoipPwd = voipPwd;
	}

	public String getSubToken() {
		return SubToken;
	}

	public void setSubToken(String subToken) {
		SubToken = subToken;
	}

	public String getSubAccountSid() {
		return SubAccountSid;
	}

	public void setSubAccountSid(String subAccountSid) {
		SubAccountSid = subAccountSid;
	}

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

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public int getAskStatus() {
		return AskStatus;
	}

	public void setAskStatus(int askStatus) {
		AskStatus = askStatus;
	}

	public int getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(int doctorId) {
		DoctorId = doctorId;
	}

	public int getPostCd() {
		return PostCd;
	}

	public void setPostCd(int postCd) {
		PostCd = postCd;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	
	public long getFirServTime() {
		return FirServTime;
	}

	public void setFirServTime(long firServTime) {
		FirServTime = firServTime;
	}


	/**
	 * The accessor pair is named AppoTime but reads and writes the AppointTime field, so searching
	 * for getAppointTime will not find it.
	 */
	public long getAppoTime() {
		return AppointTime;
	}

	public void setAppoTime(long appoTime) {
		AppointTime = appoTime;
	}

	public long getPayTime() {
		return PayTime;
	}

	public void setPayTime(long payTime) {
		PayTime = payTime;
	}

	
	public int getAppoDura() {
		return AppoDura;
	}

	public void setAppoDura(int appoDura) {
		AppoDura = appoDura;
	}

	public int getServDura() {
		return ServDura;
	}

	public void setServDura(int servDura) {
		ServDura = servDura;
	}

	public int getRemainTime() {
		return RemainTime;
	}

	public void setRemainTime(int remainTime) {
		RemainTime = remainTime;
	}

	

}
