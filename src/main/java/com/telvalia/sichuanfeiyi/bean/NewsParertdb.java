/*
 * Holds the status text and page count of a news reply beside an int id. It has no item list,
 * unlike NewsParert, which carries the same two fields.
 */
package com.telvalia.sichuanfeiyi.bean;

public class NewsParertdb {
	private int id;
	private String status;
	private int totalPage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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
}
