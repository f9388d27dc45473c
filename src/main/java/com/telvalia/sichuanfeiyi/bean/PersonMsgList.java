package com.telvalia.sichuanfeiyi.bean;

/**
 * One row of the personal info list. isButton and isImage are separate flags, and nothing here
 * stops both being true.
 */
public class PersonMsgList {
	private String title;
	/**
	 * The value shown, the avatar url in the avatar row, or "1"/"0" in a switch row.
	 */
	private String msg;
	private int tag;
	/**
	 * True for a switch row.
	 */
	private boolean isButton;
	/**
	 * True for the avatar row.
	 */
	private boolean isImage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isButton() {
		return isButton;
	}

	public void setButton(boolean isButton) {
		this.isButton = isButton;
	}

	public boolean isImage() {
		return isImage;
	}

	public void setImage(boolean isImage) {
		this.isImage = isImage;
	}
}
