/*
 * An image entry with an int id, a src address, and the name and id of the parent item it belongs
 * to. The parent fields let images be grouped by the item that owns them.
 */
package com.telvalia.sichuanfeiyi.bean;

public class ImageBean {
	private int id;
	private String src;
	private String parentName;
	private String parentId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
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
}
