package com.telvalia.sichuanfeiyi.tabview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.LoginorRegistActivity;
import com.telvalia.sichuanfeiyi.activity.MyApplication;
import com.telvalia.sichuanfeiyi.activity.PublishDTActivity;
import com.telvalia.sichuanfeiyi.activity.SideFeiyiDetailActivity;
import com.telvalia.sichuanfeiyi.activity.WebViewActivity;
import com.telvalia.sichuanfeiyi.adapter.SideFeiyiAdapter;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiDataChild;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiHotChild;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiParert;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.UseSidebeandb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.Location;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

import java.util.List;

/**
 * 在非遗：身边的非遗动态
 */
public class SideFeiyiView extends MyBaseView implements AdapterView.OnItemClickListener,
		SideFeiyiAdapter.OnChecked, Location.LocationChangeListener, View.OnClickListener {
	private Context context;
	private View currentview;
	private ListView listView;
	private SideFeiyiAdapter adapter;
	private View footView;
	// 热门
	private LinearLayout hotLayout;
	private RefreshableView refreshableView;
	private FinalHttp finalHttp;
	private DbUtils dbUtils;
	private Location location;
	private String position = "";
	private int page = 1;
	private int all_page = -1;
	private View anpingView, ziView, okView;

	public SideFeiyiView(Context context) {
		this.context = context;
		createView();
	}

	private void createView() {
		currentview = LayoutInflater.from(context).inflate(R.layout.tabview_sidefeiyi, null);
		View release = getRateView(R.id.img_release, true);
		release.setOnClickListener(this);
		setBtnView(release);
		listView = (ListView) getRateView(R.id.listView_volounteer, true);
		hotLayout = new LinearLayout(context);
		hotLayout.setOrientation(LinearLayout.VERTICAL);
		listView.addHeaderView(hotLayout, null, false);
		footView = LayoutInflater.from(context).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		listView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		if (dbUtils == null) {
			dbUtils = new DbUtils(context);
		}
		adapter = new SideFeiyiAdapter(context, dbUtils.getSideFeiyiDataChilddb(), this, LoginUtils.getSupervfy() > 0);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		setHot(dbUtils.getSideFeiyiHotChilddb());
		refreshableView = (RefreshableView) getRateView(R.id.refreshableview_volounteer, true);
		refreshableView.setOnRefreshListener(this, R.id.refreshableview_volounteer);
		showAnPing();
		finalHttp = new FinalHttp();
		// 定位后加载
		location = new Location(context.getApplicationContext(), this);
		location.startLocation();
	}

	public View getCurrentView() {
		return currentview;
	}

	private void getData(int index) {
		finalHttp.get(UrlConfig.SIDEFEIYI + "position=" + position + "&page=" + index + "&requestCount=5&token="
				+ getToken(), new SimpleGsonAjaxCallBack<SideFeiyiParert>(SideFeiyiParert.class) {
			@Override
			public void onResult(SideFeiyiParert t) {
				stopTop();
				if (t != null && t.getStatus() == 1 && t.getData() != null) {
					all_page = t.getTotalPage();
					if (page == 1) {
						adapter.setData(t.getData());
						setHot(t.getHot());
						saveToDataBase(t);
					} else {
						adapter.addData(t.getData());
					}
				}
				onBottomStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stopTop();
				onBottomStart();
			}
		});
	}

	private void stopTop() {
		footView.setVisibility(View.GONE);
		if (isOnTop()) {
			onTopStop();
			refreshableView.finishRefreshing();
		}
	}

	// 离线缓存
	private void saveToDataBase(SideFeiyiParert t) {
		dbUtils.deletSideFeiyiDataDb();
		for (SideFeiyiDataChild child : t.getData()) {
			dbUtils.saveSideFeiyiDataChild(child.toSideFeiyiDataChilddb());
		}
		if (t.getHot() != null) {
			dbUtils.deletSideFeiyiHotDb();
			for (SideFeiyiHotChild hot : t.getHot()) {
				dbUtils.saveSideFeiyiHotChild(hot.toSideFeiyiHotChilddb());
			}
		}
	}

	/**
	 * 热门：点开该动态的网页
	 */
	private void setHot(List<SideFeiyiHotChild> hots) {
		if (hots == null) {
			return;
		}
		hotLayout.removeAllViews();
		for (final SideFeiyiHotChild hot : hots) {
			TextView tv = new TextView(context);
			tv.setText(hot.getTitle());
			tv.setTextColor(context.getResources().getColor(R.color.texttitlecolordark));
			LayoutUtils.setTextSize(tv, 30);
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hot, 0, 0, 0);
			tv.setCompoundDrawablePadding(LayoutUtils.getRate4px(10));
			tv.setPadding(LayoutUtils.getRate4px(20), LayoutUtils.getRate4px(10), 0, LayoutUtils.getRate4px(10));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", UrlConfig.SHARE + "id=" + hot.getId() + "&type=" + Config.SIDETAG);
					context.startActivity(intent);
				}
			});
			hotLayout.addView(tv);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(context, SideFeiyiDetailActivity.class);
		intent.putExtra("id", adapter.getData().get(position - listView.getHeaderViewsCount()).getId());
		context.startActivity(intent);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public View findViewById(int id) {
		return currentview.findViewById(id);
	}

	@Override
	public void onBottom() {
		onBottomStop();
		if (all_page == -1 || all_page == 0) {
			return;
		}
		if (page >= all_page) {
			ToastUtils.show(context, "已全部加载完成");
		} else {
			footView.setVisibility(View.VISIBLE);
			page++;
			getData(page);
		}
	}

	@Override
	public void onRefresh() {
		MyApplication.getInstance().setSIDEFEIYI_CHANGE(false);
		onTopStart();
		page = 1;
		getData(page);
		adapter.setSlipBottonVisible(LoginUtils.getSupervfy() > 0);
	}

	@Override
	public boolean onCheck(final int position) {
		if (!isLogin()) {
			Intent intent = new Intent();
			intent.setClass(context, LoginorRegistActivity.class);
			context.startActivity(intent);
			return false;
		}
		final SideFeiyiDataChild child = adapter.getData().get(position);
		final int status = child.getTagid() == 1 ? 0 : 1;
		finalHttp.get(UrlConfig.SIDEFEIYI_PRAISE + "id=" + child.getId() + "&status=" + status + "&token=" + getToken(),
				new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
					@Override
					public void onResult(StateBean t) {
						if (t != null && t.getStatus() == 1) {
							child.setTagid(status);
							child.setPraisecount((Integer.valueOf(child.getPraisecount()) + (status == 1 ? 1 : -1)) + "");
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						adapter.notifyDataSetChanged();
					}
				});
		return true;
	}

	@Override
	public void OnChanged(final int position, final boolean status) {
		if (status) {
			ToastUtils.show(context, "打开此动态");
			return;
		}
		ToastUtils.show(context, "关闭此动态");
		finalHttp.get(UrlConfig.SIDEFEIYI_DELETE_LIST + "&id=" + adapter.getData().get(position).getId() + "&token="
				+ getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
			@Override
			public void onResult(StateBean t) {
				if (t != null && t.getStatus() == 1) {
					adapter.setSlipClickStatus(position, status);
					adapter.removeByPosition(position);
				} else {
					ToastUtils.show(context, "删除失败，请重新操作");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.show(context, "删除失败，请重新操作");
			}
		});
	}

	@Override
	public void onReceiveLocation(BDLocation lo) {
		if (lo != null) {
			position = lo.getLatitude() + "," + lo.getLongitude();
			location.stopLocation();
			page = 1;
			getData(page);
		}
	}

	public void stopLocation() {
		location.stopLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_release:
			Intent intent = new Intent();
			if (isLogin()) {
				intent.setClass(context, PublishDTActivity.class);
				intent.putExtra("type", Config.SIDETAG);
			} else {
				intent.setClass(context, LoginorRegistActivity.class);
			}
			context.startActivity(intent);
			break;
		case R.id.ok_btn:
			cancelAnPing();
			break;

		default:
			break;
		}
	}

	// 首次使用的引导
	private void showAnPing() {
		anpingView = getRateView(R.id.heidi, true);
		ziView = getTextView(R.id.zi, true, 35);
		okView = getTextView(R.id.ok_btn, true, 40);
		okView.setOnClickListener(this);
		if (!dbUtils.getUseSidedb()) {
			anpingView.setVisibility(View.VISIBLE);
			ziView.setVisibility(View.VISIBLE);
			okView.setVisibility(View.VISIBLE);
			UseSidebeandb useSidebeandb = new UseSidebeandb();
			useSidebeandb.setFirst(true);
			dbUtils.saveUseSide(useSidebeandb);
		}
	}

	private void cancelAnPing() {
		anpingView.setVisibility(View.GONE);
		ziView.setVisibility(View.GONE);
		okView.setVisibility(View.GONE);
	}
}
