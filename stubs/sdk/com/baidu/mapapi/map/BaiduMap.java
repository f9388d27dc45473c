// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map.BaiduMap): the overlays of one
// MapView; a change redraws the view.
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private final View view;

	BaiduMap(View view) {
		this.view = view;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}
}
