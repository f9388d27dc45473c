/*
 * Reply with an int status and one ZhuanTibean as data, with no page count.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ZhuanTiParert {
	private int status;
	private ZhuanTibean data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ZhuanTibean getData() {
		return data;
	}

	public void setData(ZhuanTibean data) {
		this.data = data;
	}
}
