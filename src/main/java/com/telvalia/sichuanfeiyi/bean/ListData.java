/*
 * One labelled list row: a title, an optional value and an int tag that tells rows apart.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ListData {
	private String title;
	/**
	 * Null hides the value.
	 */
	private String value;
	private int tag;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
