/*
 * One boolean, isPush, beside an int id. The accessors follow the setPush/isPush boolean naming.
 */
package com.telvalia.sichuanfeiyi.bean;

public class PushDB {
	private int id;
	private boolean isPush;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}
}
