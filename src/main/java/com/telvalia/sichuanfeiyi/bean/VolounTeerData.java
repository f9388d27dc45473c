/*
 * Holds one volunteer event both as read from the server and as a table row. The same class serves
 * the list and the detail: belongs tells the two row kinds apart, and dbId keys each row. The
 * three lists start empty rather than null, so code that reads them before any set gets an empty
 * list. A setter can still put null in.
 */
package com.telvalia.sichuanfeiyi.bean;

import com.cd.libs.afinal.annotation.sqlite.Id;

import java.util.ArrayList;
import java.util.List;

/**
 * A volunteer event, from the server and stored in table VolounTeerData. The three lists are
 * not columns; DbUtils stores them in ImageBean and CommenData rows.
 */
public class VolounTeerData {
	/**
	 * dbId is the table key: a list row and a detail row share the string id.
	 */
	@Id(column = "dbId")
	private int dbId;
	/**
	 * Server event id as text; a lookup by it can match more than one row.
	 */
	private String id;
	private String title;
	/**
	 * Address and area are text, copied as the server sends them.
	 */
	private String address;
	private String area;
	private String phone;
	/**
	 * "lat,lng" of the event.
	 */
	private String position;
	/**
	 * Time is text, with no parsing here. The int day field carries the remaining days separately.
	 */
	private String time;
	private String sponsor;
	private String content;
	private String state;
	private String type;
	/**
	 * A single image text, apart from the imgsrcList below.
	 */
	private String imagesrc;
	private String flow;
	private String notes;
	/**
	 * Days left; 0 or less means the event is over.
	 */
	private int day;
	/**
	 * Above 0 when the user has joined.
	 */
	private int vid;
	/**
	 * Int tag, as in the side post classes.
	 */
	private int tagid;
	/**
	 * Counts are text and stay null until set.
	 */
	private String commentCount;
	private String praiseCount;
	/**
	 * Starts as an empty ArrayList. setImgsrcList replaces the reference; it does not copy.
	 */
	private List<String> imgsrcList = new ArrayList<String>();
	/**
	 * Starts empty and holds CommenData items. The setter swaps in the given list as is.
	 */
	private List<CommenData> commentList = new ArrayList<CommenData>();
	/**
	 * Starts empty. Its accessors are named getuImgList and setuImgList, with a lowercase u after
	 * get and set.
	 */
	private List<String> uImgList = new ArrayList<String>();
	/**
	 * Local: 1 marks a list row, 2 a detail copy.
	 */
	private int belongs;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * Returns the live list, so adding to it changes this object.
	 */
	public List<String> getImgsrcList() {
		return imgsrcList;
	}

	public void setImgsrcList(List<String> imgsrcList) {
		this.imgsrcList = imgsrcList;
	}

	/**
	 * Returns the live list of comments, not a copy.
	 */
	public List<CommenData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommenData> commentList) {
		this.commentList = commentList;
	}

	public List<String> getuImgList() {
		return uImgList;
	}

	public void setuImgList(List<String> uImgList) {
		this.uImgList = uImgList;
	}

	public int getBelongs() {
		return belongs;
	}

	public void setBelongs(int belongs) {
		this.belongs = belongs;
	}
}
