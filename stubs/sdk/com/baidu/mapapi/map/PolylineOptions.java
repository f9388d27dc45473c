// Stand-in for the Baidu Map SDK's PolylineOptions (com.baidu.mapapi.map.PolylineOptions): a line
// through its points, drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	List<LatLng> points() {
		return points;
	}
}
