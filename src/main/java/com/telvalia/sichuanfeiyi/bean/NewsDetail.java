/*
 * A news detail as parsed from a reply: a collection id, title, time, content, source text and
 * image. It also holds related items as NewsData, so they can be listed and stored the same way as
 * list items.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class NewsDetail {
	/**
	 * Above 0 when the user has collected this news.
	 */
	private int collectionId;
	private String title;
	private String time;
	private String content;
	/**
	 * The source line of the news, shown as sent.
	 */
	private String from;
	private String image;
	/**
	 * Related items are NewsData whose belongs stays 0 unless the caller sets it, so saving them
	 * does not mark them as cached list rows.
	 */
	private List<NewsData> relativeNews;

	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<NewsData> getRelativeNews() {
		return relativeNews;
	}

	public void setRelativeNews(List<NewsData> relativeNews) {
		this.relativeNews = relativeNews;
	}
}
