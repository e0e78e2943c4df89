/*
 * Groups seven private string fields for a sickness detail; the class declares no methods or
 * constructors of its own.
 */
package com.valnetix.gukedayisheng.bean;

import java.io.Serializable;

public class SearchSickDetailBean implements Serializable{

	private String sickInstroImage;
	private String sickInstroContent;
	private String symptoms;
	private String subHealth;
	private String treat;
	private String question;
	private String recommandDoctor;
	
	
}
