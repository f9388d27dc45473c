package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

/**
 * Side/select: a page of side posts and the hot ones.
 */
public class SideFeiyiParert {
	/**
	 * No setters; the fields can only be set by direct field access.
	 */
	private int status;
	private int totalPage;
	private List<SideFeiyiDataChild> data;
	private List<SideFeiyiHotChild> hot;

	public int getStatus() {
		return status;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<SideFeiyiDataChild> getData() {
		return data;
	}

	public List<SideFeiyiHotChild> getHot() {
		return hot;
	}
}
