/*
 * An inheritor's profile data: signature, title, batch, area, a published flag, and the key of the
 * stored Userdatadb it belongs to. toInheritorbeandb and Inheritorbeandb.toInhertorbean copy the
 * same six fields in opposite directions. Only the table form has an id, so this bean never
 * carries one.
 */
package com.telvalia.sichuanfeiyi.bean;

public class Inheritorbean {
	private String signature;
	private String title;
	private String batch;
	private String area;
	/**
	 * "1" while the space is published, "0" otherwise.
	 */
	private String condition;
	/**
	 * The stored Userdatadb id it belongs to.
	 */
	private int child;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getChild() {
		return child;
	}

	public void setChild(int child) {
		this.child = child;
	}

	/**
	 * Returns a new row whose id stays 0, since this bean has none to give. Later edits to either
	 * object do not affect the other.
	 */
	public Inheritorbeandb toInheritorbeandb() {
		Inheritorbeandb inheritorbeandb = new Inheritorbeandb();
		inheritorbeandb.setSignature(signature);
		inheritorbeandb.setTitle(title);
		inheritorbeandb.setBatch(batch);
		inheritorbeandb.setArea(area);
		inheritorbeandb.setCondition(condition);
		inheritorbeandb.setChild(child);
		return inheritorbeandb;
	}
}
