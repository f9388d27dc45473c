/*
 * Lets the user pick a city. It starts location lookup to show the detected city and lists the
 * names from Config.CITYNAME in a grid. On a tap it stores the chosen name in the application
 * object and closes.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.CityChooseAdapter;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.utils.Location;

/**
 * 城市选择
 */
public class CityChooseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Location.LocationChangeListener {

	private GridView gridView;
	private CityChooseAdapter adapter;
	private TextView txtCityName;
	private Location location;
	private MyApplication application = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initView();
	}

	/**
	 * 初始化视图并开始定位
	 */
	private void initView() {
		// Location results arrive through onReceiveLocation, which writes the detected city into
		// txtCityName.
		location = new Location(getApplicationContext(), this);
		location.startLocation();

		getRateView(R.id.horizontal_line_one, true);
		getRateView(R.id.horizontal_line_two, true);
		getTextView(R.id.txt_gps, true, 30);
		txtCityName = getTextView(R.id.txt_city_name, true, 28);
		getRateView(R.id.relative_dingwei, true);
		gridView = getRateView(R.id.grid_city, true);
		
		
		
		adapter = new CityChooseAdapter(this,Config.CITYNAME, "");
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes the adapter's data list directly. The chosen name is kept only
		// in MyApplication, and the result carries code 0 with no intent.
		application.setCITY_NAME(adapter.getData().get(position));
		setResult(0,null);
		finish();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location leaves the previous text in place.
		if (location != null) {
			txtCityName.setText(location.getCity());
		}
	}
}
