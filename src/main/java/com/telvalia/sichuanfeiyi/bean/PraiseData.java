/*
 * Holds one user's praise: the praised item's id as parentId, the user's id, nick and image, and
 * the isPraise flag as an int, beside an int id.
 */
package com.telvalia.sichuanfeiyi.bean;

/**
 * A praise of a volunteer event kept locally until the server confirms it.
 */
public class PraiseData {
	/**
	 * Local int id, kept apart from the text parentId and userid.
	 */
	private int id;
	/**
	 * Text id of the praised item, so it can match the text ids of the server beans.
	 */
	private String parentId;
	private String userid;
	private String nick;
	private String image;
	/**
	 * 1 praised, 0 not.
	 */
	private int isPraise;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
}
