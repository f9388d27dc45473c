/*
 * Marks an activity's position, given as a "lat,lng" string extra, on a Baidu map and plans routes
 * to it from the device's location. onCreate starts location; the first usable fix stores me and
 * stops it. Each mode tap starts a RoutePlanSearch, whose result callback passes the first route
 * line to showRoute, which redraws the map and labels only that mode with its distance. onDestroy
 * releases the location client, the search and the map view.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.utils.Location;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.util.Arrays;

/**
 * 活动地点地图：标出活动位置，从当前位置规划驾车、公交、步行路线
 */
public class BaiDuMapActivity extends BaseActivity implements View.OnClickListener,
		Location.LocationChangeListener, OnGetRoutePlanResultListener {
	private MapView mapView;
	private BaiduMap baiduMap;
	private LatLng target, me;// 活动位置、我的位置
	private Location location;
	private RoutePlanSearch search;
	private TextView driveTxt, transitTxt, walkTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap);
		// A missing extra or a value that is not two comma-separated numbers throws here.
		String[] p = getIntent().getStringExtra("position").split(",");// "lat,lng"
		target = new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
		mapView = new MapView(this);
		((FrameLayout) getRateView(R.id.mapView_layout, true)).addView(mapView);
		baiduMap = mapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(target));
		getRateView(R.id.maplayout, true);
		getRateView(R.id.drivelayout, true).setOnClickListener(this);
		getRateView(R.id.transitlayout, true).setOnClickListener(this);
		getRateView(R.id.walklayout, true).setOnClickListener(this);
		getRateView(R.id.drive, true);
		getRateView(R.id.transit, true);
		getRateView(R.id.walk, true);
		driveTxt = (TextView) getTextView(R.id.drive_txt, true, 25);
		transitTxt = (TextView) getTextView(R.id.transit_txt, true, 25);
		walkTxt = (TextView) getTextView(R.id.walk_txt, true, 25);
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
		location = new Location(getApplicationContext(), this);
		location.startLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation lo) {
		// Every fix type except a criteria exception counts as usable; the first one stores me and
		// calls stopLocation.
		if (lo.getLocType() != BDLocation.TypeCriteriaException) {
			me = new LatLng(lo.getLatitude(), lo.getLongitude());
			location.stopLocation();
		}
	}

	@Override
	public void onClick(View v) {
		// Route taps before the first fix only show a wait message; nothing is queued.
		if (me == null) {
			ToastUtils.show(this, "正在定位，请稍候");
			return;
		}
		PlanNode from = PlanNode.withLocation(me), to = PlanNode.withLocation(target);
		switch (v.getId()) {
		case R.id.drivelayout:
			search.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
			break;
		case R.id.transitlayout:
			search.transitSearch(new TransitRoutePlanOption().from(from).to(to));
			break;
		case R.id.walklayout:
			search.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		showRoute(result.getRouteLines().get(0), driveTxt, "驾车");
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		showRoute(result.getRouteLines().get(0), transitTxt, "公交");
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		showRoute(result.getRouteLines().get(0), walkTxt, "步行");
	}

	private void showRoute(RouteLine line, TextView txt, String mode) {
		// clear() also removes the target marker, hence it is re-added below; the line joins only
		// the route's start and end points, not its path.
		baiduMap.clear();
		baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(line.getStarting().getLocation(),
				line.getTerminal().getLocation())));
		baiduMap.addOverlay(new MarkerOptions().position(target));
		// Resets all three labels so only the latest searched mode shows a distance; the distance
		// is divided by 1000 for the km label, e.g. 12340 shows as "12.3".
		driveTxt.setText("驾车");
		transitTxt.setText("公交");
		walkTxt.setText("步行");
		txt.setText(mode + " " + String.format("%.1f", line.getDistance() / 1000.0) + "公里");
	}

	@Override
	protected void onDestroy() {
		// Stops location in case no fix arrived yet, then destroys the search and map view before
		// the base class.
		location.stopLocation();
		search.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
