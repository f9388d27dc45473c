// Stand-in for Baidu Location's LocationClient (com.baidu.location.LocationClient). The fix comes
// from Android's LocationManager (the newest last known location of GPS, if opened, and network;
// start() keeps those providers updating), the city from Geocoder. Each scan interval a BDLocation
// goes to the listeners on the main thread, until stop(); no fix gives TypeCriteriaException.
// All clients of one application ask the same Geocoder, getGeocoder(context), so that a test can
// give it addresses (Robolectric's ShadowGeocoder.setFromLocation).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static Geocoder geocoder;
	private static Context geocoderContext;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	// 只为让定位源保持更新，结果由 getLastKnownLocation 读取
	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location location) {
		}
	};

	private final Runnable scan = new Runnable() {
		public void run() {
			BDLocation loc = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(loc);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** 该应用共用的 Geocoder（替身专有） */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String p : providers()) {
			try {
				manager().requestLocationUpdates(p, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// 无此定位源或无权限：只能读已有位置
			}
		}
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		manager().removeUpdates(updates);
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private String[] providers() {
		return option.openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private BDLocation locate() {
		Location best = null;
		String from = null;
		for (String p : providers()) {
			Location l = null;
			try {
				l = manager().getLastKnownLocation(p);
			} catch (RuntimeException e) {
				// 无此定位源或无权限
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
				from = p;
			}
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		int type = LocationManager.GPS_PROVIDER.equals(from) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return new BDLocation(type, best.getLatitude(), best.getLongitude(), option.needAddress ? city(best) : null);
	}

	@SuppressWarnings("deprecation")
	private String city(Location l) {
		try {
			List<Address> list = getGeocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				return list.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
