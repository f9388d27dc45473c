package com.telvalia.sichuanfeiyi.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：start 后每 2 秒在主线程回调一次（定位失败也回调），直到 stop
 */
public class Location implements BDLocationListener {
	private LocationClient client;
	private LocationChangeListener listener;

	public interface LocationChangeListener {
		void onReceiveLocation(BDLocation location);
	}

	public Location(Context context, LocationChangeListener listener) {
		this.listener = listener;
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(this);
	}

	public void startLocation() {
		client.start();
	}

	public void stopLocation() {
		client.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		listener.onReceiveLocation(location);
	}
}
