// Stand-in for Baidu Location's BDLocation (com.baidu.location.BDLocation): one fix from
// LocationClient. A failed fix has locType TypeCriteriaException and, as in the SDK,
// latitude and longitude 4.9E-324.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude, longitude;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 城市名，未要求地址或地址不明时为 null */
	public String getCity() {
		return city;
	}
}
