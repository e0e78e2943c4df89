package com.valnetix.gukedayisheng.bean;

/**
 * One row of the health-class list: type 0 is a category header (titleBean), type 1 holds one or
 * two videos side by side (rightBean is null when the row has one).
 */
public class HealthAllListBean {

	private int type;
	private HealthOutBean titleBean;
	private HealthAllListBaseBean leftBean;
	private HealthAllListBaseBean rightBean;

	public HealthAllListBean(int type, HealthOutBean titleBean) {
		this.type = type;
		this.titleBean = titleBean;
	}

	public HealthAllListBean(int type, HealthAllListBaseBean leftBean, HealthAllListBaseBean rightBean) {
		this.type = type;
		this.leftBean = leftBean;
		this.rightBean = rightBean;
	}

	public int getType() {
		return type;
	}

	public HealthOutBean getTitleBean() {
		return titleBean;
	}

	public HealthAllListBaseBean getLeftBean() {
		return leftBean;
	}

	public HealthAllListBaseBean getRightBean() {
		return rightBean;
	}
}
