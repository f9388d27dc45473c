// Part of the stand-in for the Baidu Map SDK's route search: the from/to shared by
// DrivingRoutePlanOption, TransitRoutePlanOption and WalkingRoutePlanOption.
package com.baidu.mapapi.search.route;

abstract class PlanOption<T extends PlanOption<T>> {
	PlanNode from, to;

	@SuppressWarnings("unchecked")
	public T from(PlanNode from) {
		this.from = from;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T to(PlanNode to) {
		this.to = to;
		return (T) this;
	}
}
