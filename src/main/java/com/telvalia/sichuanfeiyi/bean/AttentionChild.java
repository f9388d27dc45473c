/*
 * One nation entry: the server id and name, plus a locally set sortLetters that NationSortAdapter
 * uses to group and label rows.
 */
package com.telvalia.sichuanfeiyi.bean;

public class AttentionChild {
	private String id;
	private String name;
	/**
	 * Local: the upper-case first pinyin letter of name, or "#".
	 */
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
