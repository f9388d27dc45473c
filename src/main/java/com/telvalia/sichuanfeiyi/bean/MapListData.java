/*
 * Maps one map list row to the MapListData table through the afinal sqlite annotations, with a
 * getter and setter for each field. dbId is the table's key column and is separate from the String
 * id field. Here ich_image is a single String, not a list.
 */
package com.telvalia.sichuanfeiyi.bean;

import com.cd.libs.afinal.annotation.sqlite.Id;
import com.cd.libs.afinal.annotation.sqlite.Table;

@Table(name = "MapListData")
public class MapListData {
	@Id(column = "dbId")
	private int dbId;
	private String id;
	/**
	 * Stored as an int while ich_city stays a String; each is set on its own, and nothing here
	 * keeps the two in step.
	 */
	private int cityCode;
	private String ich_id;
	private String ich_name;
	private String ich_image;
	private String ich_company;
	private String ich_city;
	private String ich_level;
	private String ich_category;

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

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getIch_id() {
		return ich_id;
	}

	public void setIch_id(String ich_id) {
		this.ich_id = ich_id;
	}

	public String getIch_name() {
		return ich_name;
	}

	public void setIch_name(String ich_name) {
		this.ich_name = ich_name;
	}

	public String getIch_image() {
		return ich_image;
	}

	public void setIch_image(String ich_image) {
		this.ich_image = ich_image;
	}

	public String getIch_company() {
		return ich_company;
	}

	public void setIch_company(String ich_company) {
		this.ich_company = ich_company;
	}

	public String getIch_city() {
		return ich_city;
	}

	public void setIch_city(String ich_city) {
		this.ich_city = ich_city;
	}

	public String getIch_level() {
		return ich_level;
	}

	public void setIch_level(String ich_level) {
		this.ich_level = ich_level;
	}

	public String getIch_category() {
		return ich_category;
	}

	public void setIch_category(String ich_category) {
		this.ich_category = ich_category;
	}
}
