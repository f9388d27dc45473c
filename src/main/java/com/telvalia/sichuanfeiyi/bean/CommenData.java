/*
 * A volunteer comment used both as parsed server data and as a table row keyed by dbId. The server
 * fills id, uid, user name and picture, time and content. parentName, parentId and belongs are set
 * locally. As a result, one comment can sit in two rows that differ only in belongs and dbId.
 */
package com.telvalia.sichuanfeiyi.bean;

import com.cd.libs.afinal.annotation.sqlite.Id;

/**
 * A volunteer comment, from the server and stored in table CommenData.
 */
public class CommenData {
	/**
	 * dbId is the table key: one comment is stored under both belongs values.
	 */
	@Id(column = "dbId")
	private int dbId;
	/**
	 * The server comment id; it is not unique in the table, because dbId is the key.
	 */
	private String id;
	private String uid;
	private String userName;
	private String userPic;
	private String time;
	private String content;
	/**
	 * parentName, parentId and belongs are local and group the stored rows.
	 */
	private String parentName;
	private String parentId;
	/**
	 * The grouping number; rows saved under different values are kept apart.
	 */
	private int belongs;
	/**
	 * An int flag stored with the row; nothing in this class sets or reads its value.
	 */
	private int hasSynchronization;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getBelongs() {
		return belongs;
	}

	public void setBelongs(int belongs) {
		this.belongs = belongs;
	}

	public int getHasSynchronization() {
		return hasSynchronization;
	}

	public void setHasSynchronization(int hasSynchronization) {
		this.hasSynchronization = hasSynchronization;
	}
}
