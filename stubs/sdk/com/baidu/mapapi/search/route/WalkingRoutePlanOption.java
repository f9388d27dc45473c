// Stand-in for the Baidu Map SDK's WalkingRoutePlanOption (com.baidu.mapapi.search.route): a walking
// route request, from and to.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption extends PlanOption<WalkingRoutePlanOption> {
}
