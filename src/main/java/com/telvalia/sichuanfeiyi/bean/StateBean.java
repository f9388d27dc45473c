package com.telvalia.sichuanfeiyi.bean;

/**
 * Plain reply of the write endpoints. Most of them fill msg; the Vactivity ones fill errorMsg,
 * which callers read without a null check.
 */
public class StateBean {
	/**
	 * An int status, unlike the text status of NewsParert and VolounTeerChild.
	 */
	private int status;
	private String msg;
	private String errorMsg;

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

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
