/*
 * The reply of the inheritor list: a status, a module flag, a page count and the entries.
 * toChuanRenParertDb copies only the three header numbers; the entries are not copied.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

public class ChuanRenParert {
	private int status;
	/**
	 * 1 when the inheritor module is open.
	 */
	private int flag;
	/**
	 * The number of pages; this reply names it page, not totalPage.
	 */
	private int page;
	private List<ChuanRenChild> data;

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

	public List<ChuanRenChild> getData() {
		return data;
	}

	public void setData(List<ChuanRenChild> data) {
		this.data = data;
	}

	/**
	 * The new row's id stays 0, so the database assigns the key when the row is saved.
	 */
	public ChuanRenParertdb toChuanRenParertDb() {
		ChuanRenParertdb parertdb = new ChuanRenParertdb();
		parertdb.setStatus(status);
		parertdb.setFlag(flag);
		parertdb.setPage(page);
		return parertdb;
	}
}
