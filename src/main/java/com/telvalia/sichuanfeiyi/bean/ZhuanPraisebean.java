package com.telvalia.sichuanfeiyi.bean;

public class ZhuanPraisebean {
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
	 * Same copy as ChuanPraisebean: only state and the praise flag go into the new database bean.
	 */
	public ZhuanPraisebeandb toZhuanPraisebeandb(){
		ZhuanPraisebeandb bean=new ZhuanPraisebeandb();
		bean.setPraise(isPraise);
		bean.setState(state);
		return bean;
	}
}
