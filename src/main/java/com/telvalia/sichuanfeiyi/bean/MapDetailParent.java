/*
 * Holds a status code and one MapDetailData, with getters only.
 */
package com.telvalia.sichuanfeiyi.bean;

/**
 * Map/sec 的回复：一个非遗项目
 */
public class MapDetailParent {
	private int status;
	private MapDetailData data;

	public int getStatus() {
		return status;
	}

	public MapDetailData getData() {
		return data;
	}
}
