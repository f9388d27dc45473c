/*
 * A reply holding one page of the user's collected items, each a CollectChild, with a status code
 * and the total page count.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class CollectParent {
	private int status;
	private int totalPage;
	private List<CollectChild> data;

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

	public List<CollectChild> getData() {
		return data;
	}

	public void setData(List<CollectChild> data) {
		this.data = data;
	}
}
