/*
 * A stored row holding an int id and a status string.
 */
package com.telvalia.sichuanfeiyi.bean;

public class NewsChilddb {
	private int id;
	private String status;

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
}
