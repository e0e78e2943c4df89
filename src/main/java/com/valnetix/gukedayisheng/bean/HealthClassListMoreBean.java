package com.valnetix.gukedayisheng.bean;

/**
 * One video of a category page (GetHealthVideoByPage): the same record as HealthAllListBaseBean.
 */
public class HealthClassListMoreBean extends HealthAllListBaseBean {
}
