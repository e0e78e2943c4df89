package com.valnetix.gukedayisheng.bean;

/**
 * One item of the day strip or the minute picker. timeStamp is the local midnight in seconds
 * (0 for picker items); day is the label shown (a date, or a number of minutes).
 */
public class Day {

	public String week;
	public String day;
	public int index;
	public long timeStamp;

	public Day(String week, String day, int index, long timeStamp) {
		this.week = week;
		this.day = day;
		this.index = index;
		this.timeStamp = timeStamp;
	}
}
