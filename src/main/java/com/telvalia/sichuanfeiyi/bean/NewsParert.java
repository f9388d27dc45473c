package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

/**
 * status is text here (callers test equals("1")), unlike the int status of most replies.
 */
public class NewsParert {
	private String status;
	/**
	 * Left at 0 if the reply never sets it, as an int field defaults to 0.
	 */
	private int totalPage;
	/**
	 * Null until set, so check it before looping.
	 */
	private List<NewsData> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<NewsData> getData() {
		return data;
	}

	public void setData(List<NewsData> data) {
		this.data = data;
	}
}
