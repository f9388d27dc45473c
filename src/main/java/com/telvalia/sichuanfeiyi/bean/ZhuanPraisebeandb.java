/*
 * Records a praise flag per item beside an int id. Nothing here stops two rows from having the
 * same state.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ZhuanPraisebeandb {
	private int id;
	/**
	 * The praised item's id.
	 */
	private String state;
	/**
	 * Starts false, as a Java boolean does, until setPraise is called.
	 */
	private boolean isPraise;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
}
