/*
 * A list item whose id, title and image are all text. ZhuanData carries a page of these as its
 * data list.
 */
package com.telvalia.sichuanfeiyi.bean;

public class Pastbean {
	private String id;
	private String title;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
