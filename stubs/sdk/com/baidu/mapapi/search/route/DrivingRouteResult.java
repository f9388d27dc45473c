// Stand-in for the Baidu Map SDK's DrivingRouteResult (com.baidu.mapapi.search.route): the answer to
// a driving route request.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteResult extends RouteResult {
	DrivingRouteResult(RouteLine line) {
		super(line);
	}
}
