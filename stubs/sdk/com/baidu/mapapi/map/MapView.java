// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map.MapView), a renderer that can't
// be had: no tiles, only the map's overlays as plain shapes on a pale ground, fitted to the view:
// each polyline a blue line, each marker a red dot.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double north, west, span;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(237, 232, 223));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double south = 90, east = -180;
		north = -90;
		west = 180;
		for (OverlayOptions o : map.overlays) {
			for (LatLng p : o.points()) {
				north = Math.max(north, p.latitude);
				south = Math.min(south, p.latitude);
				west = Math.min(west, p.longitude);
				east = Math.max(east, p.longitude);
			}
		}
		// 同一比例尺，四周留白
		span = Math.max(Math.max(north - south, east - west), 0.002) * 1.25;
		north += (span - (north - south)) / 2;
		west -= (span - (east - west)) / 2;
		paint.setStrokeWidth(8);
		for (OverlayOptions o : map.overlays) {
			List<LatLng> pts = o.points();
			if (o instanceof PolylineOptions) {
				paint.setColor(Color.rgb(41, 128, 185));
				for (int i = 1; i < pts.size(); i++) {
					canvas.drawLine(x(pts.get(i - 1)), y(pts.get(i - 1)), x(pts.get(i)), y(pts.get(i)), paint);
				}
			} else {
				paint.setColor(Color.rgb(192, 57, 43));
				canvas.drawCircle(x(pts.get(0)), y(pts.get(0)), 16, paint);
			}
		}
	}

	private float x(LatLng p) {
		return (float) ((p.longitude - west) / span * getWidth());
	}

	private float y(LatLng p) {
		return (float) ((north - p.latitude) / span * getHeight());
	}
}
