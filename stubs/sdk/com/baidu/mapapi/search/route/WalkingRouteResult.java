// Stand-in for the Baidu Map SDK's WalkingRouteResult (com.baidu.mapapi.search.route): the answer to
// a walking route request.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteResult extends RouteResult {
	WalkingRouteResult(RouteLine line) {
		super(line);
	}
}
