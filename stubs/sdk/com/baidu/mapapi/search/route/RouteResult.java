// Part of the stand-in for the Baidu Map SDK's route search: the route lines shared by
// DrivingRouteResult, TransitRouteResult and WalkingRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.Collections;
import java.util.List;

abstract class RouteResult {
	private final List<RouteLine> lines;

	RouteResult(RouteLine line) {
		lines = Collections.singletonList(line);
	}

	public List<RouteLine> getRouteLines() {
		return lines;
	}
}
