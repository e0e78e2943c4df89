/*
 * Holds a small rule record of an object id, an integer status and a double value, each stored and
 * returned unchanged by its getter and setter.
 */
package com.valnetix.gukedayisheng.bean;

import com.valnetix.gukedayisheng.base.BaseBean;

import java.io.Serializable;

public class MyInvitationRuleBean extends BaseBean implements Serializable{

	private int ObjId;
	private int ObjStatus;
	private double InvValue;

	public int getObjId() {
		return ObjId;
	}

	public void setObjId(int objId) {
		ObjId = objId;
	}

	public int getObjStatus() {
		return ObjStatus;
	}

	public void setObjStatus(int objStatus) {
		ObjStatus = objStatus;
	}

	public double getInvValue() {
		return InvValue;
	}

	public void setInvValue(double invValue) {
		InvValue = invValue;
	}
}
