/*
 * The row form of an inheritor list entry for the local database, keyed by the annotated dbId
 * column. toChuanRenChild copies every stored field except dbId into a new ChuanRenChild. childId
 * ties each row to the ChuanRenParertdb it was saved under, so one saved page can be read back as
 * a group.
 */
package com.telvalia.sichuanfeiyi.bean;

import com.cd.libs.afinal.annotation.sqlite.Id;

/**
 * Database copy of ChuanRenChild, without isButton.
 */
public class ChuanRenChilddb {
	/**
	 * dbId is the table key, so rows may share the string id.
	 */
	@Id(column = "dbId")
	private int dbId;
	/**
	 * The favour count is kept as text and copied back unparsed.
	 */
	private String favourcount;
	/**
	 * The server id; because dbId is the key, the same id may be stored once per saved page.
	 */
	private String id;
	private String name;
	private String title;
	private String uid;
	/**
	 * Holds the id of the ChuanRenParertdb saved with this row; it is copied into ChuanRenChild
	 * too.
	 */
	private int childId;
	private String image;
	private String backgroundimage;
	private String signature;
	private String inhlevel;
	/**
	 * An int tag copied both ways without change.
	 */
	private int tagid;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public String getFavourcount() {
		return favourcount;
	}

	public void setFavourcount(String favourcount) {
		this.favourcount = favourcount;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	/**
	 * isButton is not stored, so the copy starts with it true.
	 */
	public ChuanRenChild toChuanRenChild() {
		// A new object on each call, so edits to the copy never reach this row.
		ChuanRenChild chuanRenChild = new ChuanRenChild();
		chuanRenChild.setFavourcount(favourcount);
		chuanRenChild.setId(id);
		chuanRenChild.setName(name);
		chuanRenChild.setTitle(title);
		chuanRenChild.setUid(uid);
		chuanRenChild.setChildId(childId);
		chuanRenChild.setImage(image);
		chuanRenChild.setBackgroundimage(backgroundimage);
		chuanRenChild.setSignature(signature);
		chuanRenChild.setInhlevel(inhlevel);
		chuanRenChild.setTagid(tagid);
		return chuanRenChild;
	}
}
