/*
 * Holds the detail of one side post: the author's uid, nick and image, and the post's title, date,
 * distance, content, cover and url. Two int values, collectionId and commentcount, sit beside
 * them. SideFeiyidetailParent wraps it with a status. Unlike the list item classes, it has no
 * storage form or conversion.
 */
package com.telvalia.sichuanfeiyi.bean;

/**
 * A side post's detail. Unlike the list item, commentcount is a number here.
 */
public class SideFeiyidetailChild {
	/**
	 * Author's user id as text, like Userdata's uid.
	 */
	private String uid;
	private String nick;
	private String image;
	private String title;
	private String date;
	private String distance;
	private String content;
	private String cover;
	private String url;
	/**
	 * An int, so it reads 0 until set.
	 */
	private int collectionId;
	private int commentcount;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}
}
