/*
 * Lists heritage items for one city, picked by index id into Config's city arrays, filtered by
 * level and category from a two-tab spinner. showCity fills the list from the database cache saved
 * for that index, then requests page 1; a page-1 reply replaces both list and cache, later pages
 * append. Refresh, filter changes and a new city restart at page 1, reaching the bottom fetches
 * the next page while page < all_page, and replies for a city no longer shown are dropped.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.MapListAdapter;
import com.telvalia.sichuanfeiyi.adapter.TabSpinnerAdapter;
import com.telvalia.sichuanfeiyi.bean.MapListData;
import com.telvalia.sichuanfeiyi.bean.MapListParent;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.SpinnerControl;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个城市的非遗项目列表
 */
public class MapListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SpinnerControl.TabOnItemClickListener {

	private static final int CHOOSE_CITY = 1;
	private int id;// 城市下标
	private int page = 1;
	/**
	 * -1 until a reply gives the total, so onBottom loads nothing more before the first success.
	 */
	private int all_page = -1;
	/**
	 * Filter values sent with every request; both start empty and take the chosen tab entry.
	 */
	private String levelString = "";
	private String categoryString = "";
	private TextView txtCity;
	private ListView listView;
	private View footView;
	private MapListAdapter adapter;
	private RefreshableView refreshableView;
	private SpinnerControl sc;
	private FinalHttp finalHttp;
	private DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_list);
		id = getIntent().getIntExtra("id", 0);
		initViews();
		finalHttp = new FinalHttp();
		dbUtils = new DbUtils(this);
		showCity();
	}

	private void initViews() {
		getRateView(R.id.layout, true);
		getRateView(R.id.dingwei, true);
		txtCity = getTextView(R.id.location_button, true, Config.TITLESIZE);
		txtCity.setOnClickListener(this);

		LinearLayout topSpinner = getRateView(R.id.top_spinner, true);
		sc = new SpinnerControl(topSpinner, this);
		List<String> tabs = new ArrayList<String>();
		tabs.add(Config.LEVEL.get(0));
		tabs.add(Config.TYPE.get(0));
		sc.setAdapter(new TabSpinnerAdapter(this, tabs, sc));
		sc.addData(Config.LEVEL);
		sc.addData(Config.TYPE);
		sc.setOnItemClickListener(this);

		listView = getRateView(R.id.listView, true);
		footView = LayoutInflater.from(this).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		// Added as a non-selectable footer before setAdapter, and hidden except while a later page
		// loads.
		listView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		adapter = new MapListAdapter(this, new ArrayList<MapListData>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		refreshableView = getRateView(R.id.refreshableview_maplist, true);
		refreshableView.setOnRefreshListener(this, R.id.refreshableview_maplist);
	}

	/**
	 * 显示当前城市：先放缓存，再取第一页
	 */
	private void showCity() {
		txtCity.setText(Config.MAPCITYNAMES[id]);
		// MAPCITYCODES 里几个城市同一个代码，缓存按城市下标存取，两个城市不会混在一起
		adapter.setData(dbUtils.getMapListDataByCode(id));
		page = 1;
		getData(page);
	}

	private void getData(final int index) {
		// Captured so the reply can be checked against the index current when it arrives, and so
		// its cache rows are tagged with it.
		final int city = id;
		// Names and filters are URL-encoded; each page holds 10 items.
		finalHttp.get(UrlConfig.MAP + "city=" + Uri.encode(Config.MAPCITYNAMES[city]) + "&level="
				+ Uri.encode(levelString) + "&category=" + Uri.encode(categoryString) + "&page=" + index
				+ "&requestCount=10", new SimpleGsonAjaxCallBack<MapListParent>(MapListParent.class) {
			@Override
			public void onResult(MapListParent t) {
				if (city != id) {// 已换了城市
					return;
				}
				stopLoading();
				if (t != null && t.getStatus() == 1) {
					all_page = t.getTotalPage();
					// Page 1 replaces both the list and the whole cache table, tagging each saved
					// row with the city index that showCity later reads by.
					if (index == 1) {
						adapter.setData(t.getData());
						dbUtils.deleteMapListDatas();
						for (MapListData data : t.getData()) {
							data.setCityCode(city);
							dbUtils.saveMapListData(data);
						}
					} else {
						adapter.addData(t.getData());
					}
				}
				// Runs after every reply for the current city, success or not, pairing with
				// onBottomStop in onBottom.
				onBottomStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stopLoading();
			}
		});
	}

	private void stopLoading() {
		footView.setVisibility(View.GONE);
		if (isOnTop()) {
			onTopStop();
			refreshableView.finishRefreshing();
		}
	}

	@Override
	public void onRefresh() {
		onTopStart();
		page = 1;
		getData(page);
	}

	@Override
	public void onBottom() {
		onBottomStop();
		// e.g. page 2 of all_page 3 loads page 3; at 3 of 3 nothing happens and the footer stays
		// hidden.
		if (page < all_page) {
			footView.setVisibility(View.VISIBLE);
			page++;
			getData(page);
		}
	}

	@Override
	public void onItemClick(View parent, View v, int position, int where) {
		// where 0 is the level tab, any other value the category tab; a new filter restarts at
		// page 1, whose reply replaces the list.
		if (where == 0) {
			levelString = Config.LEVEL.get(position);
		} else {
			categoryString = Config.TYPE.get(position);
		}
		page = 1;
		getData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		Intent intent = new Intent(this, MapDetailActivity.class);
		// position maps straight to the data because the only row added is a footer placed after
		// the items.
		intent.putExtra("id", adapter.getData().get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// 选城市时没选就返回，仍是当前城市
		MyApplication.getInstance().setCITY_NAME(Config.MAPCITYNAMES[id]);
		startActivityForResult(new Intent(this, CityChooseActivity.class), CHOOSE_CITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CityChooseActivity 把选中的城市放在 MyApplication 的 CITY_NAME 里
		int index = Config.CITYNAME.indexOf(MyApplication.getInstance().getCITY_NAME());
		// Only a reply to the city picker naming a known, different city switches; the name is
		// looked up in Config.CITYNAME and that index is then used for MAPCITYNAMES too.
		if (requestCode == CHOOSE_CITY && index >= 0 && index != id) {
			id = index;
			showCity();
		}
	}
}
