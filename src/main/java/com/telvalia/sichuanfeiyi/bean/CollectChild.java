package com.telvalia.sichuanfeiyi.bean;

public class CollectChild {
	/**
	 * The collection record id.
	 */
	private String id;
	/**
	 * The collected item's id.
	 */
	private String colid;
	/**
	 * One of news, side, ich, inher, vac.
	 */
	private String type;
	/**
	 * Title and date are kept as sent; date is not parsed here.
	 */
	private String title;
	private String date;
	/**
	 * Local: marked for deletion.
	 */
	private boolean isMask;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColid() {
		return colid;
	}

	public void setColid(String colid) {
		this.colid = colid;
	}

	public String getType() {
		return type;
	}

	/**
	 * type is plain text. Nothing here limits it to the five listed values.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isMask() {
		return isMask;
	}

	/**
	 * Not part of the reply, so each parsed row starts false.
	 */
	public void setMask(boolean isMask) {
		this.isMask = isMask;
	}
}
