/*
 * Plain holder for one day, passed into and out of DataHelperDaily. Each field is 0 until it is
 * set, and nothing checks its range.
 */
package com.mineto.ace.stat.daily;

/**
 * One day of the reading calendar. The month is 1-based.
 */
public class Dailymarker {
	private int dyear;
	private int dmonth;
	private int dday;

	public int getDyear() {
		return dyear;
	}

	public void setDyear(int dyear) {
		this.dyear = dyear;
	}

	public int getDmonth() {
		return dmonth;
	}

	public void setDmonth(int dmonth) {
		this.dmonth = dmonth;
	}

	public int getDday() {
		return dday;
	}

	public void setDday(int dday) {
		this.dday = dday;
	}
}
