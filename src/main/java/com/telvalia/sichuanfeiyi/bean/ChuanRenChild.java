/*
 * Holds one person record: text fields, two int keys (childId and tagid) and a button flag, each
 * with a plain getter and setter. toChuanRenChilddb copies the data into a ChuanRenChilddb. The
 * button flag starts true and is the only field the copy leaves out, so it never reaches the db
 * object.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ChuanRenChild {
	/**
	 * Kept as a String rather than a number, and copied as is with no parsing.
	 */
	private String favourcount;
	private String id;
	private String name;
	private String title;
	private String uid;
	private int childId;
	private String image;
	private String backgroundimage;
	private String signature;
	private String inhlevel;
	private int tagid;
	/**
	 * Defaults to true, so a new instance reports isButton() as true until setButton(false) is
	 * called.
	 */
	private boolean isButton = true;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getInhlevel() {
		return inhlevel;
	}

	public void setInhlevel(String inhlevel) {
		this.inhlevel = inhlevel;
	}

	public String getFavourcount() {
		return favourcount;
	}

	public void setFavourcount(String favourcount) {
		this.favourcount = favourcount;
	}

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public boolean isButton() {
		return isButton;
	}

	public void setButton(boolean isButton) {
		this.isButton = isButton;
	}

	/**
	 * Builds a fresh ChuanRenChilddb on each call and sets eleven fields one by one. A field added
	 * to this class must also get a setter call here, or it is lost in the copy.
	 */
	public ChuanRenChilddb toChuanRenChilddb() {
		ChuanRenChilddb chuanRenChilddb = new ChuanRenChilddb();
		chuanRenChilddb.setBackgroundimage(backgroundimage);
		chuanRenChilddb.setChildId(childId);
		chuanRenChilddb.setFavourcount(favourcount);
		chuanRenChilddb.setId(id);
		chuanRenChilddb.setImage(image);
		chuanRenChilddb.setInhlevel(inhlevel);
		chuanRenChilddb.setName(name);
		chuanRenChilddb.setSignature(signature);
		chuanRenChilddb.setUid(uid);
		chuanRenChilddb.setTagid(tagid);
		chuanRenChilddb.setTitle(title);
		return chuanRenChilddb;
	}
}
