/*
 * A reply holding a status code and the list of AttentionChild entries it carries.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class AttentionParent {
	private int status;
	private List<AttentionChild> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<AttentionChild> getData() {
		return data;
	}

	public void setData(List<AttentionChild> data) {
		this.data = data;
	}
}
