/*
 * One news item of a list reply, plus the local belongs marker. toNewsDataDb copies all eight
 * fields into a new NewsDatadb, and NewsDatadb.toNewsData copies them back. An item therefore
 * survives a save and reload unchanged.
 */
package com.telvalia.sichuanfeiyi.bean;

public class NewsData {
	private String newsid;
	private String title;
	private String time;
	private String content;
	private String mark;
	/**
	 * Kept as text, as sent, not as a boolean.
	 */
	private String ishot;
	private String image;
	/**
	 * Local only: 1 marks a row of the cached news list.
	 */
	private int belongs;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getBelongs() {
		return belongs;
	}

	public void setBelongs(int belongs) {
		this.belongs = belongs;
	}

	/**
	 * Copies every field, belongs included, into a new row.
	 */
	public NewsDatadb toNewsDataDb() {
		// The new row's id stays 0 until the database assigns it on save.
		NewsDatadb newsDatadb = new NewsDatadb();
		newsDatadb.setNewsid(newsid);
		newsDatadb.setTitle(title);
		newsDatadb.setTime(time);
		newsDatadb.setContent(content);
		newsDatadb.setMark(mark);
		newsDatadb.setIshot(ishot);
		newsDatadb.setImage(image);
		newsDatadb.setBelongs(belongs);
		return newsDatadb;
	}
}
