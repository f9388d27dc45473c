/*
 * Holds a text state and a praise flag, and copies both into a ChuanPraisebeandb through
 * tochuanPraisebeandb.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ChuanPraisebean {
	private String state;
	private boolean isPraise;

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

	/**
	 * Returns a new instance on each call, so later setter calls on this bean do not change the
	 * copy.
	 */
	public ChuanPraisebeandb tochuanPraisebeandb() {
		ChuanPraisebeandb bean = new ChuanPraisebeandb();
		bean.setPraise(isPraise);
		bean.setState(state);
		return bean;
	}
}
