/*
 * One dynamic entry as parsed from a reply: an id, a title, time text, a url, a cover image
 * address and the content. Every field is a string with a plain getter and setter, and none is
 * checked.
 */
package com.telvalia.sichuanfeiyi.bean;

public class Dynamicallybean {
	private String id;
	private String title;
	private String time;
	private String url;
	private String cover;
	private String content;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
