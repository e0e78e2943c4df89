/*
 * Holds one invitation record: an integer type, the invited object's id, name and status, plus two
 * double values, each exposed by a plain getter and setter.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class MyInvitationBean extends BaseBean implements Serializable{

	private int Type;
	private int ObjId;
	private String Name;
	/**
	 * InvValue and RewTime are doubles, so fractional amounts survive, and both read 0.0 when
	 * never set.
	 */
	private double InvValue;
	private double RewTime;
	private int ObjStatus;
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getObjId() {
		return ObjId;
	}
	public void setObjId(int objId) {
		ObjId = objId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public double getInvValue() {
		return InvValue;
	}
	public void setInvValue(double invValue) {
		InvValue = invValue;
	}
	public double getRewTime() {
		return RewTime;
	}
	public void setRewTime(double rewTime) {
		RewTime = rewTime;
	}
	public int getObjStatus() {
		return ObjStatus;
	}
	public void setObjStatus(int objStatus) {
		ObjStatus = objStatus;
	}
	
}
