/*
 * Carries the detail of one map entry as plain fields with getters and setters, and has no logic
 * of its own. Unlike MapListData, it holds images as a list of strings. It adds content,
 * ich_vedio, ich_betch, location and date fields, plus an int collectionId. Setters store
 * references directly, so the list passed to setIch_image is shared with the caller.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class MapDetailData {
	private String id;
	private String ich_id;
	private String ich_name;//名称
	/**
	 * Stores whatever list it is given, including null. getIch_image returns that same list, so
	 * edits made through either reference show up in both.
	 */
	private List<String> ich_image;
	private String ich_company;
	private String ich_city;
	private String ich_level;
	private String ich_category;//类别
	private String ich_content;
	private String ich_vedio;
	private String ich_betch;
	private String ich_location;
	/**
	 * Held as free text; no date parsing or format check happens here.
	 */
	private String date;
	/**
	 * A primitive int, so it reads 0 until setCollectionId is called.
	 */
	private int collectionId;

	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public List<String> getIch_image() {
		return ich_image;
	}

	public void setIch_image(List<String> ich_image) {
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

	public String getIch_content() {
		return ich_content;
	}

	public void setIch_content(String ich_content) {
		this.ich_content = ich_content;
	}

	public String getIch_vedio() {
		return ich_vedio;
	}

	public void setIch_vedio(String ich_vedio) {
		this.ich_vedio = ich_vedio;
	}

	public String getIch_betch() {
		return ich_betch;
	}

	public void setIch_betch(String ich_betch) {
		this.ich_betch = ich_betch;
	}

	public String getIch_location() {
		return ich_location;
	}

	public void setIch_location(String ich_location) {
		this.ich_location = ich_location;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
