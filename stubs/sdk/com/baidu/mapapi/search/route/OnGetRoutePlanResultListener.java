// Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener
// (com.baidu.mapapi.search.route): the answers of RoutePlanSearch, on the main thread.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
