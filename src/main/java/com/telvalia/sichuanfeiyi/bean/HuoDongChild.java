/*
 * One event the user has joined, as parsed from a reply: the join record id, the event id in vaid,
 * a title, date text and an image. The two ids differ, so code that wants the event itself must
 * use vaid.
 */
package com.telvalia.sichuanfeiyi.bean;

public class HuoDongChild {
	/**
	 * The join record id.
	 */
	private String id;
	/**
	 * The event id.
	 */
	private String vaid;
	private String title;
	private String date;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVaid() {
		return vaid;
	}

	public void setVaid(String vaid) {
		this.vaid = vaid;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
