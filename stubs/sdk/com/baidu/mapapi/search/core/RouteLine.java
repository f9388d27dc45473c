// Stand-in for the Baidu Map SDK's RouteLine (com.baidu.mapapi.search.core.RouteLine): one planned
// route; RoutePlanSearch's stand-in gives the straight segment from start to end and its length.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final RouteNode starting, terminal;

	public RouteLine(LatLng from, LatLng to) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** 长度，米（球面距离） */
	public int getDistance() {
		LatLng a = starting.getLocation(), b = terminal.getLocation();
		double r = Math.PI / 180, dLat = (b.latitude - a.latitude) * r, dLng = (b.longitude - a.longitude) * r;
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.pow(Math.sin(dLng / 2), 2);
		// Haversine, radius 6371 km: one latitude degree gives 111195 m.
		return (int) Math.round(12742000 * Math.asin(Math.sqrt(h)));
	}
}
