/*
 * Shows the user's activity list ten items per page, loading page 1 in onCreate and later pages
 * when onBottom fires. Each server response sets all_page from its total page count; page 1
 * replaces the adapter data and later pages append, with a footer shown while a further page
 * loads. A cancel action removes an item only after the server confirms, and tapping an item opens
 * VolounteerEventDetailActivity with the item's vaid.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.HuoDongAdapter;
import com.telvalia.sichuanfeiyi.bean.HuoDongChild;
import com.telvalia.sichuanfeiyi.bean.HuoDongParent;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.util.List;

public class HuoDongActivity extends BaseActivity implements
		HuoDongAdapter.OnCancelClick, AdapterView.OnItemClickListener {

	private List<HuoDongChild> datas;
	private HuoDongAdapter adapter;
	/**
	 * page is the next page number sent to the server; all_page stays -1 until a successful
	 * response gives the total page count.
	 */
	private int page = 1, all_page = -1;
	private ListView listview;
	private FinalHttp finalHttp;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		initViews();
		showLoad("");
		getDataNet(page);
	}

	private void initViews() {
		getTextView(R.id.title, true, 35);
		getRateView(R.id.line, true);
		listview = (ListView) getRateView(R.id.listview, true);
		footView = LayoutInflater.from(this).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		// Footer is added as non-selectable and stays hidden except while a further page is
		// loading.
		listview.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		adapter = new HuoDongAdapter(this, datas, this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		finalHttp = new FinalHttp();
		initFailView();
	}

	/**
	 * The request always uses the page field, asking for ten items at a time.
	 */
	private void getDataNet(int index) {
		finalHttp
				.get(UrlConfig.HUODONG + "token=" + getToken()
						+ "&page=" + page + "&requestCount=10",
						new SimpleGsonAjaxCallBack<HuoDongParent>(
								HuoDongParent.class) {

							@Override
							public void onResult(HuoDongParent t) {
								super.onResult(t);
								if (t != null && t.getStatus() == 1) {
									request(true);// 网络正常
									all_page = t.getTotalPage();
									datas = t.getData();
									// Page 1 (first load or refresh) replaces the list; later
									// pages are appended.
									if (page == 1) adapter.setData(datas); else adapter.addData(datas);
								} else {
									request(false);// 网络异常
								}
								cancelLoad();
								// Re-enables bottom detection paused by onBottomStop, so the next
								// scroll to the end can load again.
								onBottomStart();
								footView.setVisibility(View.GONE);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								cancelLoad();// 网络异常
								request(false);
							}

						});
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		// Resetting to page 1 makes the response replace the list instead of appending to it.
		page = 1;
		getDataNet(page);
	}

	@Override
	public void onCancelClick(final int position) {
		showLoad("");
		finalHttp
				.get(UrlConfig.HUODONG_CANCEL + "id="
						+ adapter.getData().get(position).getId() + "&token="
						+ getToken(), new SimpleGsonAjaxCallBack<StateBean>(
						StateBean.class) {

					@Override
					public void onResult(StateBean t) {
						super.onResult(t);
						cancelLoad();
						if (t != null && t.getStatus() == 1) {
							List<HuoDongChild> list = adapter.getData();
							list.remove(position);
							adapter.setData(list);
							ToastUtils.show(HuoDongActivity.this, "取消成功");
						} else {
							ToastUtils.show(HuoDongActivity.this, "取消失败");
						}
						cancelLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelLoad();
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),
				VolounteerEventDetailActivity.class);
		// Detail screen gets the item's vaid, while cancelling uses its id.
		intent.putExtra("id", adapter.getData().get(position).getVaid());
		startActivity(intent);
	}

	@Override
	public void onBottom() {
		onBottomStop();
		// With all_page 3: page 1 or 2 shows the footer and fetches the next page; at page 3 the
		// toast appears and the footer is removed. A single-page list removes the footer with no
		// toast, and all_page 0 does nothing.
		if (all_page != 0 && page >= all_page) {
			if (page != 1) {
				ToastUtils.show(this, "已全部加载完成");
			}
			listview.removeFooterView(footView);
		} else if (all_page != -1 && all_page != 0) {
			footView.setVisibility(View.VISIBLE);
			page++;
			getDataNet(page);
		}
	}

}
