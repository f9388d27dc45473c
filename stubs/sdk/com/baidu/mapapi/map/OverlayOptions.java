// Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map.OverlayOptions): what
// BaiduMap.addOverlay takes; here each one is a list of points that MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class OverlayOptions {
	abstract List<LatLng> points();
}
