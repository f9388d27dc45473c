/*
 * The data of an inheritor's space as parsed from a reply. It holds the profile text, the avatar
 * and background images, the place, level, batch and category labels, and the counters as strings.
 * It also holds the praise avatars, comments and past entries. Every field has a plain getter and
 * setter, and nothing here is parsed, checked or derived. A missing field stays null, so callers
 * must handle null counters and lists before using them.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

/**
 * An inheritor's space. Counters are text and callers parse them. Also the data of
 * CommentParentbean, which fills only praise and comment.
 */
public class ChuanRenbean {
	/**
	 * The inheritor's name as sent.
	 */
	private String name;
	private String signature;
	private String favourcount;
	private String praisecount;
	private String commentcount;
	/**
	 * Text with inline images written as [img='url'].
	 */
	private String profile;
	/**
	 * The background picture address, apart from the avatar in image.
	 */
	private String backgroundimage;
	/**
	 * The avatar picture address.
	 */
	private String image;
	private String area;
	private String level;
	private String batch;
	private String category;
	/**
	 * Avatar urls of the users who praised.
	 */
	private List<String> praise;
	/**
	 * Under CommentParentbean this list holds one page of comments.
	 */
	private List<CommentBean> comment;
	/**
	 * Past entries, each a Pastbean.
	 */
	private List<Pastbean> past;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getFavourcount() {
		return favourcount;
	}

	public void setFavourcount(String favourcount) {
		this.favourcount = favourcount;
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

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<String> getPraise() {
		return praise;
	}

	/**
	 * Keeps the list passed in, not a copy, so later changes to that list show here.
	 */
	public void setPraise(List<String> praise) {
		this.praise = praise;
	}

	public List<CommentBean> getComment() {
		return comment;
	}

	public void setComment(List<CommentBean> comment) {
		// Keeps the list passed in, not a copy.
		this.comment = comment;
	}

	public List<Pastbean> getPast() {
		return past;
	}

	public void setPast(List<Pastbean> past) {
		// Keeps the list passed in, not a copy.
		this.past = past;
	}
}
