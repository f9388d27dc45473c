/*
 * An isFirst flag with an int id. Like the other Use classes, isFirst is false until
 * setFirst(true) is called.
 */
package com.telvalia.sichuanfeiyi.bean;

public class UseEditroombeandb {
	private int id;
	private boolean isFirst;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
