/*
 * Shows a paged news list for one tab, first from news rows cached in the local database and then
 * from the server. getData requests one page for the current type and token. Its callback fills
 * the adapter and the cache in one of three ways: it replaces both after a pull-to-refresh, it
 * replaces both when page 1 loads, and it appends for later pages. onBottom and onRefresh drive
 * paging through page and all_page. The filter list shares type and page with getData, so picking
 * a category restarts loading from page 1.
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.NewsDetailActivity;
import com.telvalia.sichuanfeiyi.adapter.NewsAdapter;
import com.telvalia.sichuanfeiyi.adapter.SimpleStringAdapter;
import com.telvalia.sichuanfeiyi.bean.NewsData;
import com.telvalia.sichuanfeiyi.bean.NewsParert;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class NewsView extends MyBaseView implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * 1-based number of the last page requested; onBottom advances it before fetching, and a
	 * failed load-more rolls it back.
	 */
	private int page = 1;
	/**
	 * Total page count from the last successful response; it stays -1 until then, and onBottom
	 * ignores scroll-end events while it is -1 or 0.
	 */
	private int all_page = -1;
	private ListView listView;
	private NewsAdapter adapter;
	private List<NewsData> listdata;
	private RefreshableView refreshableView;
	private Context context;
	private FinalHttp finalHttp;
	//列表底部的加载更多View
	private View footView;
	
	/**
	 * Static, so each new NewsView replaces the root that getCurrentView and findViewById of every
	 * instance use.
	 */
	private static View currentview;
	//顶部筛选View
	private ImageView imageView;
	private ListView filterListview;
	private String type = "total";
	/**
	 * Set once the footer has been removed after the last page, so the next successful response
	 * adds it back.
	 */
	private boolean onRealBottm = false;
	
	private DbUtils dbUtils;
	
	/**
	 * Parallel to NEWSTYPE: a label's position in the filter list picks the code sent as the type
	 * parameter, and the last code equals the default "total".
	 */
	private String [] NEWSTYPECODE = {"非遗聚焦", "政策法规", "活动公告", "非遗专刊", "total"};
	private String [] NEWSTYPE = {"非遗聚焦", "政策法规", "活动公告", "非遗专刊", "全部"};
	
	private boolean hasFilterListShow = false;
	
	public NewsView(Context aContext) {
		this.context = aContext;
		createView();
	}

	private void createView() {
		currentview = LayoutInflater.from(context).inflate(R.layout.tabview_news,null);
		getRateView(R.id.relative_bottom, true);
		imageView = (ImageView) getRateView(R.id.img_filter, true);
		filterListview = (ListView) getRateView(R.id.listview_filter, true);
		imageView.setOnClickListener(this);
		filterListview.setVisibility(View.GONE);
		setBtnView(imageView);
		getRateView(R.id.layout, true);
		listView = (ListView)getRateView(R.id.listView, true);
		footView = LayoutInflater.from(context).inflate(R.layout.loadfoot,null);
		rateView(footView, true);
		listView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		adapter = new NewsAdapter(context, listdata);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		refreshableView = (RefreshableView) getRateView(R.id.refreshableview_news, true);
		refreshableView.setOnRefreshListener(this, R.id.refreshableview_news);
		if(dbUtils == null) dbUtils = new DbUtils(context);
		// Cached rows are shown at once, and the page-1 request below then replaces them.
		adapter.setData(dbUtils.getNewsDatas());
		finalHttp = new FinalHttp();
		getData(page);
	}
	
	public View getCurrentView(){
		return currentview;
	}
	
	private void getData(int index){
		finalHttp.get(UrlConfig.NEWS+index+"&token="+getToken()+"&type="+type, new SimpleGsonAjaxCallBack<NewsParert>(NewsParert.class) {

			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed refresh ends the pull-down animation; a failed load-more steps page
				// back, so after page 3 fails page is 2 and the next scroll-end asks for 3 again.
				if (isOnTop()) { onTopStop(); refreshableView.finishRefreshing(); }
				else if (index > 1) page = index - 1;// 没取到的这一页下次再取
				onBottomStart();
			}

			@Override
			public void onResult(NewsParert t) {
				if(t!= null){
					if(t.getStatus().equals("1")){
						// The footer was removed when all pages were loaded; a new successful load
						// (refresh or filter change) restores it.
						if(onRealBottm) {listView.addFooterView(footView, null, false);onBottomStart();onRealBottm = false;}
						// Refresh path: the response replaces both the list and the cache, and the
						// return skips the paging branch below.
						if(isOnTop()){
							onTopStop();
							all_page = t.getTotalPage();
							refreshableView.finishRefreshing();
							if(t!=null){
								adapter.clear();
								adapter.setData(t.getData());
								dbUtils.deletDataDb();
								saveToDataBase(t.getData());
								onBottomStart();
								return;
							}
						}
						
						if(t!=null){
							all_page = t.getTotalPage();
							// Page 1 outside a refresh comes from the constructor or a filter
							// change, so old rows and cache are dropped instead of appended to.
							if(page == 1){adapter.clear();dbUtils.deletDataDb();adapter.setData(t.getData());}
							else{adapter.addData(t.getData());}
							saveToDataBase(t.getData());
						}
						onBottomStart();
					}
				}
				// A null body or any status other than "1" goes through the same rollback and
				// refresh-stop handling as a network failure.
				if(t == null || !t.getStatus().equals("1")) onFailure(null, 0, null);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (MyUtils.isNetWork(context)) {
			Intent intent = new Intent();
			intent.setClass(context, NewsDetailActivity.class);
			intent.putExtra("id", adapter.getItem(position).getNewsid());//新闻ID
			context.startActivity(intent);
		}
	}

	@Override
	public Context getContext(){
		return context;
	}
	
	@Override
	public View findViewById(int id) {
		return currentview.findViewById(id);
	}
	
	@Override
	public void onBottom() {
		// Stops bottom detection first; only a finished request calls onBottomStart again.
		onBottomStop();
		if(all_page==-1||all_page == 0) return;
		// With all_page 3 and page 3 nothing is fetched, and the footer is removed until
		// onRealBottm restores it.
		if(all_page != 0 && page >= all_page)
		{
			ToastUtils.show(context, "已全部加载完成");
			footView.setVisibility(View.GONE);
			listView.removeFooterView(footView);
			onRealBottm = true;
		}
		else {footView.setVisibility(View.VISIBLE);page=page+1;getData(page);}
	}
	
	private void saveToDataBase(List<NewsData> datas){
		if (datas != null) {
			for(NewsData data:datas){
				// Marks each row before caching, so the cache holds these rows with belongs set to
				// 1.
				data.setBelongs(1);
				dbUtils.saveNewsData(data.toNewsDataDb());
			}
		}
	}
	
	@Override
	public void onRefresh() {
		onTopStart();
		page = 1;
		getData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_filter:
			if(!hasFilterListShow){hasFilterListShow = true;
				filterListview.setVisibility(View.VISIBLE);
				SimpleStringAdapter simpleStringAdapter = new SimpleStringAdapter(context, getNewsType());
				filterListview.setAdapter(simpleStringAdapter);
				filterListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						filterListview.setVisibility(View.GONE);
						hasFilterListShow = false;
						// Changing the type resets paging; the page-1 branch in onResult then
						// clears the old rows.
						type = NEWSTYPECODE[position];
						page = 1;
						getData(page);
					}
					
				});
			}else{hasFilterListShow = false;filterListview.setVisibility(View.GONE);}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void closeFilterListView() {
		// Hides the filter list only if it is open, then lets the base class close its own part.
		if(hasFilterListShow){
			hasFilterListShow = false;
			filterListview.setVisibility(View.GONE);
		}
		super.closeFilterListView();
	}
	
	private List<String> getNewsType(){
		List<String> list = new ArrayList<String>();
		for(int i=0,len=NEWSTYPE.length;i<len;i++){
			list.add(NEWSTYPE[i]);
		}
		return list;
	} 
}
