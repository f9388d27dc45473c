package com.telvalia.sichuanfeiyi.bean;

/**
 * Reply of the news detail; status is text, as in NewsParert.
 */
public class NewsChild {
	/**
	 * A String here, so compare it as text, not as an int.
	 */
	private String status;
	private NewsDetail data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public NewsDetail getData() {
		return data;
	}

	public void setData(NewsDetail data) {
		this.data = data;
	}
}
