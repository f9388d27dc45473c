/*
 * Reply carrying an int status, a msg text and one Userdata. It is Registbean's shape plus the
 * data field.
 */
package com.telvalia.sichuanfeiyi.bean;

public class Userbean {
	private int status;
	private String msg;
	private Userdata data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Userdata getData() {
		return data;
	}

	public void setData(Userdata data) {
		this.data = data;
	}
}
