// Stand-in for the Baidu Map SDK's TransitRoutePlanOption (com.baidu.mapapi.search.route): a transit
// route request, from and to.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends PlanOption<TransitRoutePlanOption> {
}
