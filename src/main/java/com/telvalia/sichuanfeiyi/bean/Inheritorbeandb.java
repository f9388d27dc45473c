/*
 * The table form of Inheritorbean, with an extra int id. toInhertorbean copies signature, title,
 * batch, area, condition and child into a new Inheritorbean and drops the id. Two rows with equal
 * fields therefore turn into beans that cannot be told apart.
 */
package com.telvalia.sichuanfeiyi.bean;

public class Inheritorbeandb {
	/**
	 * The row key; Inheritorbean has no such field, so this id is lost when converting back.
	 */
	private int id;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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
	 * Builds a new bean on each call, so editing it does not change this row.
	 */
	public Inheritorbean toInhertorbean() {
		Inheritorbean inheritorbean = new Inheritorbean();
		inheritorbean.setSignature(signature);
		inheritorbean.setTitle(title);
		inheritorbean.setBatch(batch);
		inheritorbean.setArea(area);
		inheritorbean.setCondition(condition);
		inheritorbean.setChild(child);
		return inheritorbean;
	}
}
