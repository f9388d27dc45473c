/*
 * The reply of one page of volunteer comments: a status code, the total page count and a
 * VolounTeerData.
 */
package com.telvalia.sichuanfeiyi.bean;

/**
 * Volunteer comment page; only data.commentList is filled.
 */
public class CommenParent {
	private int status;
	/**
	 * The total number of pages, used to know when to stop asking for more.
	 */
	private int totalPage;
	private VolounTeerData data;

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

	public VolounTeerData getData() {
		return data;
	}

	public void setData(VolounTeerData data) {
		this.data = data;
	}
}
