/*
 * Holds the detail of one item: the owner's uid, name, title and image, text counters, the praise
 * avatar list, comments and a Dynamicallybean. ZhuanTiParert wraps it. It has no storage form
 * here.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class ZhuanTibean {
	private String uid;
	private String name;
	private String title;
	private String image;
	/**
	 * The counters are text and are not tied to the sizes of the praise and comment lists; the
	 * class does not check them against each other.
	 */
	private String praisecount;
	private String commentcount;
	/**
	 * Avatar urls of the users who praised.
	 */
	private List<String> praise;
	/**
	 * Stays null when not set, because no default list is given, unlike the lists in
	 * VolounTeerData.
	 */
	private List<CommentBean> comment;
	/**
	 * A nested object, returned and set by reference.
	 */
	private Dynamicallybean dynamically;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public List<String> getPraise() {
		return praise;
	}

	public void setPraise(List<String> praise) {
		this.praise = praise;
	}

	public List<CommentBean> getComment() {
		return comment;
	}

	public void setComment(List<CommentBean> comment) {
		this.comment = comment;
	}

	public Dynamicallybean getDynamically() {
		return dynamically;
	}

	public void setDynamically(Dynamicallybean dynamically) {
		this.dynamically = dynamically;
	}
}
