/*
 * Detail reply: an int status beside one SideFeiyidetailChild, not a list, and no page count.
 */
package com.telvalia.sichuanfeiyi.bean;

public class SideFeiyidetailParent {
	private int status;
	private SideFeiyidetailChild data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public SideFeiyidetailChild getData() {
		return data;
	}

	public void setData(SideFeiyidetailChild data) {
		this.data = data;
	}
}
