/*
 * Page reply with an int status, a totalPage and a list of Pastbean items. Unlike NewsParert, its
 * status is an int, so it compares as a number.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class ZhuanData {
	private int status;
	private int totalPage;
	private List<Pastbean> data;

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

	public List<Pastbean> getData() {
		return data;
	}

	public void setData(List<Pastbean> data) {
		this.data = data;
	}
}
