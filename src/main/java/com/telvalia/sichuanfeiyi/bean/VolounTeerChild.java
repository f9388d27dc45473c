package com.telvalia.sichuanfeiyi.bean;

/**
 * Reply of the volunteer event detail; status is text.
 */
public class VolounTeerChild {
	private String status;
	/**
	 * Null until set. status is text, so compare it with equals, not ==.
	 */
	private VolounTeerData data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public VolounTeerData getData() {
		return data;
	}

	public void setData(VolounTeerData data) {
		this.data = data;
	}
}
