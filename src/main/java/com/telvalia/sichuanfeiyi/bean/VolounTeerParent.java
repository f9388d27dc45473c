/*
 * List reply: an int status, a page count and a page of VolounTeerData. It has getters only.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

/**
 * Reply of the volunteer event list (Vactivity/select).
 */
public class VolounTeerParent {
	private int status;
	private int totalPage;
	private List<VolounTeerData> data;

	public int getStatus() {
		return status;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<VolounTeerData> getData() {
		return data;
	}
}
