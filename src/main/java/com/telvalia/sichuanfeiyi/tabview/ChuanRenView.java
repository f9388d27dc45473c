/*
 * Builds a tab page that shows a paged server list, filtered by a level tab and a category tab,
 * with pull-to-refresh at the top and load-more at the bottom. The constructor inflates and wires
 * everything, shows the rows cached in the local database, then requests page 1. getData is the
 * hub: spinner picks, refresh and bottom scrolling all reset or advance the shared page,
 * levelString and categoryString, then call it. The first page of each response replaces the
 * database cache, while later pages are only appended in memory. Row switches, a follow toggle and
 * a space-wide on/off switch each send their own request and update the adapter or the switch from
 * the result.
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.ChuanRenMsgActivity;
import com.telvalia.sichuanfeiyi.activity.EditRoomActivity;
import com.telvalia.sichuanfeiyi.activity.LoginorRegistActivity;
import com.telvalia.sichuanfeiyi.adapter.ChuanRenAdapter;
import com.telvalia.sichuanfeiyi.adapter.TabSpinnerAdapter;
import com.telvalia.sichuanfeiyi.bean.ChuanRenChild;
import com.telvalia.sichuanfeiyi.bean.ChuanRenParert;
import com.telvalia.sichuanfeiyi.bean.ChuanRenParertdb;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.UseChuanbeandb;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;
import com.telvalia.sichuanfeiyi.utils.SpinnerControl;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.RadioSlipButtonView;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class ChuanRenView extends MyBaseView implements AdapterView.OnItemClickListener,SpinnerControl.TabOnItemClickListener,ChuanRenAdapter.OnChecked,View.OnClickListener,RadioSlipButtonView.OnChangedListener{
	private Context context;
	private TextView msgTextView;
	/**
	 * Static, so every instance shares it: a second ChuanRenView replaces the view that
	 * getCurrentView and findViewById of the first return.
	 */
	private static View currentview;
	private LinearLayout top_spinner;
	private TabSpinnerAdapter spinnerAdapter;
	/**
	 * page is the last requested page and starts at 1; all_page is the server's page count, -1
	 * until a response sets it.
	 */
	private int page = 1;
	private int all_page = -1;
	private SpinnerControl sc;
	private List<String> levelList;
	private List<String> categoryList;
	private List<ChuanRenChild> listdata;
	private ListView listView;
	private ChuanRenAdapter adapter;
	private View footView;
	private RefreshableView refreshableView;
	private FinalHttp finalHttp;
	/**
	 * Sent empty in the query until a spinner item is picked.
	 */
	private String levelString = "";
	private String categoryString = "";
	public RadioSlipButtonView radioSlipButtonView;
	private View bianjibtn;
	private View guanzhuView;
	private View ziView;
	private View okView;
	private View anpingView;
	
	private String[] typeStrings = { "全部分类", "传统体育游艺与杂技", "传统技艺", "传统医药", "民俗", "传统文学", "传统音乐",
			"传统舞蹈", "传统戏剧", "传统曲艺", "传统美术" };
	private String[] levelStrings = { "全部级别", "国家级", "省级", "市级" };
	/**
	 * Index-aligned with the label arrays (11 category entries, 4 level entries), so a spinner
	 * position maps straight to a query value; for example, position 2 in the category tab sends
	 * "jiyi".
	 */
	private String[] typevalues = {"total","tiyu","jiyi","yiyao","minsu","wenxue","yinyue","wudao","xiju","quyi","meishu"};
	private String[] levelvalues = {"total","country","province","city"};
	private DbUtils dbUtils;
	public ChuanRenView(Context context){
		this.context = context;
		createView();
	}
	
	private void createView(){
		currentview = LayoutInflater.from(context).inflate(R.layout.tabview_chuanren, null);

		radioSlipButtonView=(RadioSlipButtonView)getRateView(R.id.splitbutton,true);
		radioSlipButtonView.SetOnChangedListener(ChuanRenView.this);
		msgTextView = (TextView)getTextView(R.id.msg, true, 30);

		bianjibtn = getRateView(R.id.bianji_btn, true);
		bianjibtn.setOnClickListener(this);
		
		top_spinner = (LinearLayout) getRateView(R.id.top_spinner, true);
		sc = new SpinnerControl(top_spinner, (Activity) context);
		spinnerAdapter = new TabSpinnerAdapter(context, getTab(), sc);
		sc.setAdapter(spinnerAdapter);
		sc.setOnItemClickListener(this);
		// Needs sc to exist; the level list is added before the category list, matching the tab
		// order from getTab and the where values 0 and 1 in onItemClick.
		setData();
		listView = (ListView) getRateView(R.id.listView,true);
		footView = LayoutInflater.from(context).inflate(R.layout.loadfoot, null);
		rateView(footView,true);
		// The footer is added before setAdapter, which older ListView versions require, and is
		// hidden until onBottom asks for a next page.
		listView.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
		adapter = new ChuanRenAdapter(context,listdata, this,false);
		if (LoginUtils.getSupervfy()>0) {
			adapter.setSlipBottonVisible(true);
		}
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		refreshableView = (RefreshableView) getRateView(R.id.refreshableview_chuanren,true);
		refreshableView.setOnRefreshListener(this, R.id.refreshableview_chuanren);
		// dbUtils must exist before showAnPing reads it, and before the cached rows are shown
		// ahead of the network result.
		if (dbUtils==null) {
			dbUtils = new DbUtils(context);
		}
		showAnPing();
		adapter.setData(dbUtils.getChuanRenChilddb());
		// When not logged in, bianjibtn keeps the visibility set by its layout.
		if (isLogin()) {
			if (getLoginUtils().getUser().getDynID()>0) {
				bianjibtn.setVisibility(View.VISIBLE);
			}else {
				bianjibtn.setVisibility(View.INVISIBLE);
			}
		}
		
		finalHttp = new FinalHttp();
		getData(page);
	}
	
	private void setData() {
		levelList = new ArrayList<String>();
		for (int i = 0; i < levelStrings.length; i++) {
			levelList.add(levelStrings[i]);
		}
		sc.addData(levelList);

		categoryList = new ArrayList<String>();
		for (int i = 0; i < typeStrings.length; i++) {
			categoryList.add(typeStrings[i]);
		}
		sc.addData(categoryList);
	}
	
	private List<String> getTab() {
		List<String> list = new ArrayList<String>();
		list.add("全部级别");
		list.add("全部分类");
		return list;
	}
	
	public View getCurrentView() {
		return currentview;
	}
	
	private void getData(final int index){
		// Four rows per page; the filter values come from the current spinner choice, and the
		// token is appended last.
		finalHttp.get(UrlConfig.CHUANRENLIST + "level="+levelString+"&category="+categoryString+"&page="+index+"&requestcount=4"+"&token="+getToken(), new SimpleGsonAjaxCallBack<ChuanRenParert>(ChuanRenParert.class) {
			@Override
			public void onResult(ChuanRenParert t) {
				// Refresh path: it stops the top state and finishes the refresh, and on status 1
				// it replaces the list, rewrites the cache and returns. A null response or another
				// status falls through to the general path below.
				if (isOnTop()) {
					onTopStop();
					if (t!=null) all_page = t.getPage();
					refreshableView.finishRefreshing();
					if (t!=null) {
						// A flag of 1 turns the switch on and hides the message; any other value
						// turns it off and shows the message.
						if (t.getFlag()==1) {
							radioSlipButtonView.setCheck(true);
							msgTextView.setVisibility(View.GONE);
						}else {
							radioSlipButtonView.setCheck(false);
							msgTextView.setVisibility(View.VISIBLE);
						}
						if (t.getStatus() == 1) {
							adapter.setData(t.getData());
							// The cache is cleared, the parent is saved and then read back to get
							// its id, and each child is saved with that id as its childId, which
							// links the stored children to the new parent.
							dbUtils.deletChuanRenDb();
							dbUtils.saveChuanRenParert(t.toChuanRenParertDb());
							ChuanRenParertdb cRenParertdb = dbUtils.getChuanRenParertdb();
							List<ChuanRenChild> list = t.getData();
							for (int i = 0; i < list.size(); i++) {
								ChuanRenChild chuanRenChild = list.get(i);
								chuanRenChild.setChildId(cRenParertdb.getId());
								dbUtils.saveChuanRenChild(chuanRenChild.toChuanRenChilddb());
							}
							onBottomStart();
							return;
						}
					}
				}
				if (t!=null) {
					if (t.getFlag()==1) {
						radioSlipButtonView.setCheck(true);
						msgTextView.setVisibility(View.GONE);
					}else {
						radioSlipButtonView.setCheck(false);
						msgTextView.setVisibility(View.VISIBLE);
					}
					if (t.getStatus() == 1) {
						all_page = t.getPage();
						if (t.getData()!=null) {
							// Only page 1 replaces the list and rewrites the cache, so the cache
							// always holds just the first page.
							if (page == 1) {
								adapter.setData(t.getData());
								dbUtils.deletChuanRenDb();
								dbUtils.saveChuanRenParert(t.toChuanRenParertDb());
								ChuanRenParertdb cRenParertdb = dbUtils.getChuanRenParertdb();
								List<ChuanRenChild> list = t.getData();
								for (int i = 0; i < list.size(); i++) {
									ChuanRenChild chuanRenChild = list.get(i);
									chuanRenChild.setChildId(cRenParertdb.getId());
									dbUtils.saveChuanRenChild(chuanRenChild.toChuanRenChilddb());
								}
							}else {
								adapter.addData(t.getData());
							}
						}else {
							// Status 1 with null data empties the list.
							adapter.setData(null);
						}
						
					}
				}
				onBottomStart();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isOnTop()) {
					onTopStop();
					refreshableView.finishRefreshing();
				}else if (index > 1) {
					page = index - 1;
				}
				onBottomStart();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(context, ChuanRenMsgActivity.class);
		// The list here has only a non-selectable footer, so position indexes adapter data
		// directly.
		intent.putExtra("id", adapter.getData().get(position).getId());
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
		// Example: with all_page 3 and page 2, the second branch shows the footer and requests
		// page 3; at page 3 the first branch shows the toast and removes the footer. While
		// all_page is still -1, page is always at least -1, so the first branch runs and removes
		// the footer without a toast at page 1. When all_page is 0, neither branch runs.
		if (all_page!=0 && page>=all_page) {
			if (page!=1) {
				ToastUtils.show(context, "已全部加载完成");
			}
			listView.removeFooterView(footView);
		}else if (all_page!=-1 && all_page!=0){
			footView.setVisibility(View.VISIBLE);
			page++;
			getData(page);
		}
	}

	@Override
	public void onItemClick(View parent, View v, int position, int where) {
		// Only the tapped tab's filter changes and the other is kept; any selection restarts from
		// page 1.
		switch (where) {
		case 0:
			levelString = levelvalues[position];
			break;
		case 1:
			categoryString = typevalues[position];
			break;

		default:
			break;
		}
		
		page = 1;
		getData(page);		
	}

	@Override
	public boolean onCheck(final int position) {
		if (isLogin()) {
			// The status sent is the opposite of the row's current tagid; setPraise runs on every
			// onResult, whatever the StateBean holds.
			finalHttp.get(UrlConfig.CR_GUANZHU + "id="+adapter.getData().get(position).getId()+"&status="+getStatus(adapter.getData().get(position).getTagid())+"&token="+getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
				@Override
				public void onResult(StateBean t) {
					super.onResult(t);
					setPraise(position);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}else {
			Intent intent = new Intent();
			intent.setClass(context, LoginorRegistActivity.class);
			context.startActivity(intent);
		}
		
		// Always returns false, whether or not a request was sent.
		return false;
	}

	private void setPraise(int position){
		ChuanRenChild child = adapter.getData().get(position);
		// Toggles tagid between 1 and 0 and moves the string count by one to match; for example,
		// tagid 1 with "5" becomes tagid 0 with "4". A count that is not numeric makes
		// Integer.valueOf throw.
		if (child.getTagid()==1) {
			child.setTagid(0);
			child.setFavourcount(((Integer.valueOf(child.getFavourcount()) - 1))+"");
		}else {
			child.setTagid(1);
			child.setFavourcount(((Integer.valueOf(child.getFavourcount()) + 1))+"");
		}
		List<ChuanRenChild> listChuanRenChilds = adapter.getData();
		listChuanRenChilds.set(position, child);
		adapter.setData(listChuanRenChilds);
	}
	
	/**
	 * Maps 1 to 0 and any other value to 1.
	 */
	private int getStatus(int tagid){
		int state;
		if (tagid==1) {
			state = 0;
		}else {
			state = 1;
		}
		return state;
	}

	@Override
	public void onRefresh() {
		// onTopStart is called before the request, and onResult checks isOnTop to choose the
		// refresh path.
		onTopStart();
		page = 1;
		getData(page);
		// Row switches are shown again only for a supervfy value above 0.
		adapter.setSlipBottonVisible(LoginUtils.getSupervfy() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bianji_btn:
			Intent intent = new Intent();
			intent.setClass(context, EditRoomActivity.class);
			intent.putExtra("id", getLoginUtils().getUser().getDynID());
			context.startActivity(intent);
			break;
		case R.id.ok_btn:
			cancelAnPing();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The edit button depends on a positive DynID and the space switch on supervfy; when not
	 * logged in, both are hidden.
	 */
	public void reFresh(){
		if (isLogin()) {
			if (getLoginUtils().getUser().getDynID()>0) {
				bianjibtn.setVisibility(View.VISIBLE);
			}else {
				bianjibtn.setVisibility(View.INVISIBLE);
			}
			if (LoginUtils.getSupervfy()>0) {
				radioSlipButtonView.setVisibility(View.VISIBLE);
			}else {
				radioSlipButtonView.setVisibility(View.INVISIBLE);
			}
		}else {
			radioSlipButtonView.setVisibility(View.INVISIBLE);
			bianjibtn.setVisibility(View.INVISIBLE);
		}
		
	}
	public void showAnPing(){
		guanzhuView = getRateView(R.id.guanzhubtn, true);
		ziView= getRateView(R.id.zi, true);
		okView= getTextView(R.id.ok_btn, true, 40);
		okView.setOnClickListener(this);
		anpingView = getRateView(R.id.heidi, true);
		// If the first-use record exists, the overlay views are hidden at once. Otherwise row
		// clicks are turned off and a record marking first use is saved, and the overlay stays
		// until ok_btn calls cancelAnPing.
		if (dbUtils.getUseChuandb()) {
			cancelAnPing();
		}else {
			adapter.setClick(false);
			adapter.notifyDataSetChanged();
			UseChuanbeandb useChuanbeandb = new UseChuanbeandb();
			useChuanbeandb.setFirst(true);
			dbUtils.saveUseChuan(useChuanbeandb);
		}
	}
	private void cancelAnPing(){
		guanzhuView.setVisibility(View.GONE);
		anpingView.setVisibility(View.GONE);
		ziView.setVisibility(View.GONE);
		okView.setVisibility(View.GONE);
		// Turns row clicks back on, which showAnPing turned off.
		adapter.setClick(true);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void OnChanged(final int position,final boolean status) {
		// The id is read before the request so the database delete uses it even after the row is
		// removed. Turning a row on only shows a toast; turning it off sends the delete.
		final String id = adapter.getData().get(position).getId();
		if (status) {
			ToastUtils.show(context, "打开此动态");
		}else {
			ToastUtils.show(context, "关闭此动态");
			finalHttp.get(UrlConfig.CR_DELETE_LIST + "&id="+id+"&token="+getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
				@Override
				public void onResult(StateBean t) {
					if (t!=null && t.getStatus() == 1) {
						adapter.setSlipClickStatus(position, status);
						adapter.removeByPosition(position);
						dbUtils.deleteChuanRenChildById(id);
					}else {
						// Shows the server's message when there is a response, or a fixed text
						// when the response is null.
						ToastUtils.show(context, t == null ? "删除失败，请重新操作" : t.getMsg());
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					ToastUtils.show(context, "删除失败，请重新操作");
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	@Override
	public void OnChanged(boolean CheckState) {
		if (CheckState) {	
			
			// When opening succeeds, onRefresh reloads from page 1. When it fails or the request
			// errors, the switch is set back off.
			finalHttp.get(UrlConfig.CR_CLOSE + "&token="+getToken()+"&state=1", new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
				@Override
				public void onResult(StateBean t) {
					if (t!=null && t.getStatus() == 1) {
						ToastUtils.show(context, "打开传承人空间");
						onRefresh();
					}else {
						if (t!=null) ToastUtils.show(context, t.getMsg());
						radioSlipButtonView.setCheck(false);
						ToastUtils.show(context, "打开失败");
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					radioSlipButtonView.setCheck(false);
					ToastUtils.show(context, "打开失败");
				}
			});
			
		}else {
			
			finalHttp.get(UrlConfig.CR_CLOSE + "&token="+getToken()+"&state=0", new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
				@Override
				public void onResult(StateBean t) {
					if (t!=null && t.getStatus() == 1) {
						ToastUtils.show(context, "关闭传承人空间");
						// Closing clears both the cache and the shown list; on failure the switch
						// is set back on.
						dbUtils.deletChuanRenDb();
						adapter.setData(null);
					}else {
						if (t!=null) ToastUtils.show(context, t.getMsg());
						radioSlipButtonView.setCheck(true);
						ToastUtils.show(context, "关闭失败");
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					radioSlipButtonView.setCheck(true);
					ToastUtils.show(context, "关闭失败");
				}
			});
			
		}		
	}	

}
