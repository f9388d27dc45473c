/*
 * Shows a paged two-column list of topics for the id passed in the launching Intent, and opens
 * ZhuanTiActivity for a tapped item. onCreate sets up the views and fetches page 1. getDataNet
 * replaces the adapter rows on page 1 and appends later pages, and onBottom requests the next page
 * until all_page is reached. reFreshPage resets page to 1 and loads again.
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
import com.telvalia.sichuanfeiyi.adapter.AllZhuanTiAdapter;
import com.telvalia.sichuanfeiyi.bean.Pastbean;
import com.telvalia.sichuanfeiyi.bean.ZhuanData;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.util.List;

/**
 * 全部专题列表页面
 */
public class AllZhuanTiActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private View footView;
	private ListView listview;
	private AllZhuanTiAdapter adapter;
	private int page = 1;
	/**
	 * -1 until the first successful response; onBottom fetches more only once this is known and
	 * nonzero.
	 */
	private int all_page = -1;
	private List<Pastbean> datas;
	private FinalHttp finalHttp;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allzhuanti);
		initViews();
		showLoad("");
		getDataNet(page);
	}

	private void initViews() {
		id = getIntent().getStringExtra("id");
		listview = (ListView) getRateView(R.id.listview, true);
		footView = LayoutInflater.from(this).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		footView.setVisibility(View.GONE);// 添加脚布局，先隐藏
		listview.addFooterView(footView);
		adapter = new AllZhuanTiAdapter(this, datas);
		adapter.setNumColumns(2);
		listview.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		finalHttp = new FinalHttp();
		initFailView();
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		page=1;
		showLoad("");
		getDataNet(page);
	}
	/**
	 * 获取网络数据
	 * 
	 * @param index 页码
	 */
	private void getDataNet(int index) {
		// The p query value is read from the page field, which onBottom increments before calling
		// here.
		finalHttp.get(UrlConfig.CHUANREN_ALLZHUANTI + "id="
				+ id
				+ "&token="
				+ getToken()
				+ "&p="
				+ page,
				new SimpleGsonAjaxCallBack<ZhuanData>(ZhuanData.class) {

					@Override
					public void onResult(ZhuanData t) {
						super.onResult(t);
						cancelLoad();
						if (t != null && t.getStatus() == 1) {
							request(true);
							all_page = t.getTotalPage();
							datas = t.getData();
							// Page 1 replaces the rows, so a refresh discards pages appended
							// before it.
							if (page == 1) {
								adapter.setData(datas);
							} else {
								adapter.addData(datas);
							}
						} else {
							request(false);
						}
						// Resumes the bottom detection paused by onBottomStop; the failure path
						// does not call it.
						onBottomStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelLoad();
						request(false);
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), ZhuanTiActivity.class);
		// Passes the tapped topic's id to ZhuanTiActivity under the key "id".
		intent.putExtra("id", adapter.getData().get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onBottom() {
		onBottomStop();
		// 检测ListView 底部 相关判断
		if ((all_page != 0 && page >= all_page)) {
			if (page != 1) {// 如果是第一也不显示，已加载完成。
				ToastUtils.show(this, "已全部加载完成");
			}
			listview.removeFooterView(footView);
		} else if (all_page != -1 && all_page != 0) {
			footView.setVisibility(View.VISIBLE);
			page++;
			getDataNet(page);
		}
		// 检测ListView 底部 相关判断end

	}

}
