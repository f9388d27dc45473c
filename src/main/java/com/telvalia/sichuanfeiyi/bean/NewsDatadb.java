/*
 * The table form of NewsData: the same news fields and belongs marker, plus the key id. toNewsData
 * rebuilds a NewsData from a stored row, the reverse of NewsData.toNewsDataDb.
 */
package com.telvalia.sichuanfeiyi.bean;

/**
 * Database copy of NewsData; id is the table key and autoincrements.
 */
public class NewsDatadb {
	private int id;
	private String newsid;
	private String title;
	private String time;
	private String content;
	private String mark;
	private String ishot;
	private String image;
	/**
	 * Copied both ways, so rows read back keep the list marker they were saved with, and a query
	 * on it returns only those rows.
	 */
	private int belongs;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public NewsData toNewsData() {
		// A fresh NewsData on each call; NewsData has no id field, so the key is dropped.
		NewsData newsData = new NewsData();
		newsData.setNewsid(newsid);
		newsData.setTitle(title);
		newsData.setTime(time);
		newsData.setContent(content);
		newsData.setMark(mark);
		newsData.setIshot(ishot);
		newsData.setImage(image);
		newsData.setBelongs(belongs);
		return newsData;
	}
}
