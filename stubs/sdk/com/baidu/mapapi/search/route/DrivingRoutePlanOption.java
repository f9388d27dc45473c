// Stand-in for the Baidu Map SDK's DrivingRoutePlanOption (com.baidu.mapapi.search.route): a driving
// route request, from and to.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends PlanOption<DrivingRoutePlanOption> {
}
