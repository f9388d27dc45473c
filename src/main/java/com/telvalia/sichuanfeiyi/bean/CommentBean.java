/*
 * One comment as parsed from a reply: the comment id, the author's uid, nick and avatar image, the
 * date text and the content. It is the element type of ChuanRenbean's comment list, and every
 * field is a plain string.
 */
package com.telvalia.sichuanfeiyi.bean;

public class CommentBean {
	private String id;
	private String uid;
	private String nick;
	private String image;
	private String date;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
