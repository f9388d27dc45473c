/*
 * Application that initialises the SMS SDK in onCreate and keeps in-memory flags and a city name
 * which screens set and read through getInstance(); nothing is saved, so after a process restart
 * the flags are false and the city name is null.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.Application;

import cn.smssdk.SMSSDK;

/**
 * 全局 Application：短信 SDK 的初始化，以及各界面之间传递的"数据已变"标记
 */
public class MyApplication extends Application {
	/** 短信服务认定本应用的 key，注册、找回密码、改密码时也交给服务器 */
	public static final String APPKEY = "sichuanfeiyi";
	private static final String APPSECRET = "sichuanfeiyi";
	/** 登录后志愿者列表需刷新 */
	public static boolean PERSON_INFO_HAS_CHANGE = false;
	private static MyApplication instance;

	private boolean PERSON_CHANGE;
	private boolean SIDEFEIYI_CHANGE;
	private boolean CHUANREN_CHANGE;
	private boolean VOLOUNTEER_LIST_HAS_CHANGE;
	private boolean COMMEN_LIST_HAS_CHANGE;
	/**
	 * MapListActivity sets it to the current city before opening the city picker, then reads the
	 * picker's choice back from it.
	 */
	private String CITY_NAME;

	public MyApplication() {
		// Activity 的字段初始化里就要用，所以在构造时设置
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so the SDK is ready on every screen.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
	}

	public boolean isPERSON_CHANGE() {
		return PERSON_CHANGE;
	}

	public void setPERSON_CHANGE(boolean pERSON_CHANGE) {
		PERSON_CHANGE = pERSON_CHANGE;
	}

	public boolean isSIDEFEIYI_CHANGE() {
		return SIDEFEIYI_CHANGE;
	}

	public void setSIDEFEIYI_CHANGE(boolean sIDEFEIYI_CHANGE) {
		SIDEFEIYI_CHANGE = sIDEFEIYI_CHANGE;
	}

	public boolean isCHUANREN_CHANGE() {
		return CHUANREN_CHANGE;
	}

	public void setCHUANREN_CHANGE(boolean cHUANREN_CHANGE) {
		CHUANREN_CHANGE = cHUANREN_CHANGE;
	}

	public boolean isVOLOUNTEER_LIST_HAS_CHANGE() {
		return VOLOUNTEER_LIST_HAS_CHANGE;
	}

	public void setVOLOUNTEER_LIST_HAS_CHANGE(boolean vOLOUNTEER_LIST_HAS_CHANGE) {
		VOLOUNTEER_LIST_HAS_CHANGE = vOLOUNTEER_LIST_HAS_CHANGE;
	}

	public boolean isCOMMEN_LIST_HAS_CHANGE() {
		return COMMEN_LIST_HAS_CHANGE;
	}

	public void setCOMMEN_LIST_HAS_CHANGE(boolean cOMMEN_LIST_HAS_CHANGE) {
		COMMEN_LIST_HAS_CHANGE = cOMMEN_LIST_HAS_CHANGE;
	}

	public String getCITY_NAME() {
		return CITY_NAME;
	}

	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}
}
