// Stand-in for the Baidu Map SDK's RoutePlanSearch (com.baidu.mapapi.search.route), whose route
// server can't be had: each search answers, posted to the main thread, with one route line, the
// straight segment from the start to the end, whatever the mode.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteLine;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult r = new DrivingRouteResult(line(option));
		return handler.post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(r);
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult r = new TransitRouteResult(line(option));
		return handler.post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(r);
			}
		});
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult r = new WalkingRouteResult(line(option));
		return handler.post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(r);
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private static RouteLine line(PlanOption<?> option) {
		return new RouteLine(option.from.location, option.to.location);
	}
}
