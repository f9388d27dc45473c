/*
 * The reply for one inheritor's space: a status code plus one ChuanRenbean.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ChuanRenMsgParert {
	private int status;
	private ChuanRenbean data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ChuanRenbean getData() {
		return data;
	}

	public void setData(ChuanRenbean data) {
		this.data = data;
	}
}
