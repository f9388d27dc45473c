package com.telvalia.sichuanfeiyi.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.LoginorRegistActivity;
import com.telvalia.sichuanfeiyi.activity.MyApplication;
import com.telvalia.sichuanfeiyi.activity.VolounteerEventDetailActivity;
import com.telvalia.sichuanfeiyi.adapter.TabSpinnerAdapter;
import com.telvalia.sichuanfeiyi.adapter.VolounteerAdapter;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.VolounTeerData;
import com.telvalia.sichuanfeiyi.bean.VolounTeerParent;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.Location;
import com.telvalia.sichuanfeiyi.utils.SpinnerControl;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 做：志愿者活动列表，按时间、距离筛选
 */
public class VolounteerView extends MyBaseView implements AdapterView.OnItemClickListener,
		SpinnerControl.TabOnItemClickListener, VolounteerAdapter.OnChecked, Location.LocationChangeListener {
	private Context context;
	private View currentview;
	private SpinnerControl sc;
	private ListView listView;
	private VolounteerAdapter adapter;
	private View footView;
	private RefreshableView refreshableView;
	private FinalHttp finalHttp;
	private DbUtils dbUtils;
	private Location location;
	private MyApplication myApplication = MyApplication.getInstance();
	private int page = 1;
	private int all_page = -1;
	private String time = "", distance = "", position = "";// 筛选值、我的位置

	public VolounteerView(Context context) {
		this.context = context;
		createView();
	}

	private void createView() {
		currentview = LayoutInflater.from(context).inflate(R.layout.tabview_volounteer, null);
		getRateView(R.id.layout, true);
		LinearLayout top_spinner = getRateView(R.id.top_spinner, true);
		sc = new SpinnerControl(top_spinner, (Activity) context);
		List<String> tabs = new ArrayList<String>();
		tabs.add(Config.TIME[0]);
		tabs.add(Config.DISTANCE[0]);
		sc.setAdapter(new TabSpinnerAdapter(context, tabs, sc));
		sc.addData(Arrays.asList(Config.TIME));
		sc.addData(Arrays.asList(Config.DISTANCE));
		sc.setOnItemClickListener(this);
		listView = getRateView(R.id.listView_volounteer, true);
		footView = LayoutInflater.from(context).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		listView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		dbUtils = new DbUtils(context);
		adapter = new VolounteerAdapter(context, dbUtils.getVolounTeerListData(), this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		refreshableView = getRateView(R.id.refreshableview_volounteer, true);
		refreshableView.setOnRefreshListener(this, R.id.refreshableview_volounteer);
		finalHttp = new FinalHttp();
		getData(page);
	}

	public View getCurrentView() {
		return currentview;
	}

	private void getData(int index) {
		finalHttp.get(UrlConfig.VOLOUNTEER + index + "&token=" + getToken() + "&time=" + time + "&distance=" + distance
				+ "&position=" + position, new SimpleGsonAjaxCallBack<VolounTeerParent>(VolounTeerParent.class) {
			@Override
			public void onResult(VolounTeerParent t) {
				stopRefresh();
				if (t != null && t.getStatus() == 1) {
					all_page = t.getTotalPage();
					if (page == 1) {
						adapter.setData(t.getData());
						dbUtils.deleteVolounteerListData();
						for (VolounTeerData d : t.getData()) {
							d.setBelongs(1);
							dbUtils.saveVolounTeerData(d);
						}
					} else {
						adapter.addData(t.getData());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stopRefresh();
			}
		});
	}

	private void stopRefresh() {
		if (isOnTop()) {
			onTopStop();
			refreshableView.finishRefreshing();
		}
		footView.setVisibility(View.GONE);
		onBottomStart();
	}

	/** 登录状态或点赞变化后重新加载 */
	public void reFresh() {
		MyApplication.PERSON_INFO_HAS_CHANGE = false;
		myApplication.setVOLOUNTEER_LIST_HAS_CHANGE(false);
		page = 1;
		getData(page);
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
		if (all_page != -1 && page < all_page) {
			footView.setVisibility(View.VISIBLE);
			page++;
			getData(page);
		}
	}

	@Override
	public void onItemClick(View parent, View v, int p, int where) {
		if (where == 0) {
			time = Config.TIME_VALUES[p];
		} else {
			distance = Config.DISTANCE_VALUES[p];
			if (!distance.equals("") && position.equals("")) {// 先定位，定到后再加载
				if (location == null) {
					location = new Location(context.getApplicationContext(), this);
				}
				location.startLocation();
				return;
			}
		}
		page = 1;
		getData(page);
	}

	@Override
	public void onReceiveLocation(BDLocation lo) {
		if (lo.getLocType() != BDLocation.TypeCriteriaException) {
			location.stopLocation();
			position = lo.getLatitude() + "," + lo.getLongitude();
			page = 1;
			getData(page);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, VolounteerEventDetailActivity.class);
		intent.putExtra("id", adapter.getData().get(position).getId());
		context.startActivity(intent);
	}

	@Override
	public boolean onCheck(int position) {
		if (!isLogin()) {
			context.startActivity(new Intent(context, LoginorRegistActivity.class));
			return false;
		}
		final VolounTeerData d = adapter.getData().get(position);
		final int status = d.getTagid() == 1 ? 0 : 1;
		finalHttp.get(UrlConfig.VOLOUNTEER_PRAISE + "id=" + d.getId() + "&status=" + status + "&token=" + getToken(),
				new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
					@Override
					public void onResult(StateBean t) {
						if (t != null && t.getStatus() == 1) {
							d.setTagid(status);
							d.setPraiseCount(Integer.parseInt(d.getPraiseCount()) + (status == 1 ? 1 : -1) + "");
							adapter.notifyDataSetChanged();
						}
					}
				});
		return true;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public View findViewById(int id) {
		return currentview.findViewById(id);
	}
}
