/*
 * A reply holding one page of joined events, each a HuoDongChild, with a status code and the total
 * page count.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class HuoDongParent {
	private int status;
	private int totalPage;
	private List<HuoDongChild> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<HuoDongChild> getData() {
		return data;
	}

	public void setData(List<HuoDongChild> data) {
		this.data = data;
	}
}
