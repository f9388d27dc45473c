/*
 * Stored form of a hot side post, keyed through the afinal sqlite Id annotation on dbId. It
 * mirrors SideFeiyiHotChild field for field and adds dbId. toSideFeiyiHotChild turns a row back
 * into the plain item.
 */
package com.telvalia.sichuanfeiyi.bean;

import com.cd.libs.afinal.annotation.sqlite.Id;

public class SideFeiyiHotChilddb {
	/**
	 * dbId is the table key, separate from the string id.
	 */
	@Id(column = "dbId")
	private int dbId;
	/**
	 * The server's post id as text. Since it is not the key, nothing here makes it unique in the
	 * table.
	 */
	private String id;
	private String title;
	private String content;
	private String image;
	private String date;
	private String distance;
	private String commentcount;
	private String praisecount;
	/**
	 * Int tag, kept as a number through both conversions.
	 */
	private int tagid;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
	}

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	/**
	 * Drops dbId, so the returned item cannot point back to its row. Every other field is copied
	 * by reference or by value, as its type allows.
	 */
	public SideFeiyiHotChild toSideFeiyiHotChild() {
		SideFeiyiHotChild child = new SideFeiyiHotChild();
		child.setId(id);
		child.setTitle(title);
		child.setContent(content);
		child.setImage(image);
		child.setDate(date);
		child.setDistance(distance);
		child.setCommentcount(commentcount);
		child.setPraisecount(praisecount);
		child.setTagid(tagid);
		return child;
	}
}
