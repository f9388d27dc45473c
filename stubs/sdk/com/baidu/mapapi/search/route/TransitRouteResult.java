// Stand-in for the Baidu Map SDK's TransitRouteResult (com.baidu.mapapi.search.route): the answer to
// a transit route request.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteResult extends RouteResult {
	TransitRouteResult(RouteLine line) {
		super(line);
	}
}
