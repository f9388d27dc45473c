/*
 * A reply of one comment page: a status code, the total page count and a ChuanRenbean in which
 * only praise and comment are filled.
 */
package com.telvalia.sichuanfeiyi.bean;

public class CommentParentbean {
	private int status;
	private int totalPage;
	private ChuanRenbean data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public ChuanRenbean getData() {
		return data;
	}

	public void setData(ChuanRenbean data) {
		this.data = data;
	}
}
