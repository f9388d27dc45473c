package com.telvalia.sichuanfeiyi.bean;

/**
 * Paging state of one stored inheritor list.
 */
public class ChuanRenParertdb {
	/**
	 * Autoincrement key; read back after saving to link the stored children (childId).
	 */
	private int id;
	private int status;
	private int flag;
	private int page;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
