/*
 * Holds a status code, the total page count and one page of MapListData items, with getters only.
 */
package com.telvalia.sichuanfeiyi.bean;

import java.util.List;

/**
 * Map/select 的回复：一页非遗项目
 */
public class MapListParent {
	private int status;
	private int totalPage;
	private List<MapListData> data;

	public int getStatus() {
		return status;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<MapListData> getData() {
		return data;
	}
}
