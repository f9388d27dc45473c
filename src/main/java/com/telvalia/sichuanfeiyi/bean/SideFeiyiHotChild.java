/*
 * Carries one hot side post, as in SideFeiyiParert's hot list. It has the same nine fields as
 * SideFeiyiDataChild but no isButton. toSideFeiyiHotChilddb copies it into a SideFeiyiHotChilddb,
 * and that class converts back.
 */
package com.telvalia.sichuanfeiyi.bean;

public class SideFeiyiHotChild {
	private String id;
	private String title;
	private String content;
	private String image;
	private String date;
	private String distance;
	/**
	 * Comment and praise counts are text, not numbers, and pass through the conversion unchanged.
	 */
	private String commentcount;
	private String praisecount;
	private int tagid;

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
	 * Copies each of the nine fields into a new row object. Its dbId stays 0, and its strings
	 * share references with this item.
	 */
	public SideFeiyiHotChilddb toSideFeiyiHotChilddb() {
		SideFeiyiHotChilddb db = new SideFeiyiHotChilddb();
		db.setId(id);
		db.setTitle(title);
		db.setContent(content);
		db.setImage(image);
		db.setDate(date);
		db.setDistance(distance);
		db.setCommentcount(commentcount);
		db.setPraisecount(praisecount);
		db.setTagid(tagid);
		return db;
	}
}
