/*
 * Shows one side-info item, chosen by the "id" intent extra. It fetches the item from the server,
 * fills the header views and comment badge, and loads the item's page URL into a WebView. Comment,
 * share, collect and delete buttons act on the same id. onResume fetches the data, and the first
 * location fix fetches again with "latitude,longitude" as the position parameter before stopping
 * location updates. Collecting flips local state before its request and rolls the flag back on
 * failure. Sharing reuses the title, cover and content captured by the last successful fetch.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.SideFeiyidetailParent;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.ShareDialog;
import com.telvalia.sichuanfeiyi.utils.Location;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

/**
 * @ClassName: SideFeiyiDetailActivity
 * @Description: 侧边信息详情
 *
 */
public class SideFeiyiDetailActivity extends BaseActivity implements
		View.OnClickListener, ShareDialog.SaveCallback, Location.LocationChangeListener {
	private TextView nameText, timeText, distanceText,titleText;
	private WebView webView;
	private FinalHttp finalhttp;
	private String id;
	private AlertDialog dialog;
	private ImageView head;
	private FinalBitmap finalBitmap;
	private Button deletbtn;
	private String contentString, imgString;
	private ShareDialog shareDialog;
	private DbUtils dbUtils;
	private View anpingView;
	private View btnlayout;
	private TextView commenttxt;

	private Location location;
	/**
	 * Set from each successful fetch; the collect handler treats values at or below zero as not
	 * yet collected, and an uncollect request sets it to -1.
	 */
	private int collectionId;
	// 是否已经收藏标识符
	private boolean hasCollection = false; 
	/**
	 * Stays empty until the first location fix, so requests sent before then carry an empty
	 * position value.
	 */
	private String position = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sidefeiyidetail);
		initViews();
		// Location starts before any data arrives; its first fix triggers a second getData with
		// the position filled in.
		location = new Location(this.getApplicationContext(), this);
		location.startLocation();
		
		shareDialog = new ShareDialog(this);
		shareDialog.setCallback(this);
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20 * 1000);
		ShareSDK.setReadTimeout(20 * 1000);
		id = this.getIntent().getStringExtra("id");
		finalhttp = new FinalHttp();
		finalBitmap = FinalBitmap.create(this.getApplicationContext())
				.configDiskCachePath(SDConfig.CHUANREN_SIDE);
		// The loading indicator opened here is closed by cancelLoad in either getData callback;
		// the first fetch itself comes from onResume, which runs after onCreate.
		showLoad("");
	}

	/**
	 * @Title: initViews
	 * @Description: 初始化控件
	 */
	private void initViews() {
		head = (ImageView) getRateView(R.id.imageview_head, true);
		nameText = (TextView) getTextView(R.id.name, true, 30);
		timeText = (TextView) getTextView(R.id.time, true, 28);
		distanceText = (TextView) getTextView(R.id.distance_txt, true, 28);
		titleText = (TextView) getTextView(R.id.title, true, 35);
		getTextView(R.id.distance, true, 28);
		getRateView(R.id.line, true);
		commenttxt=(TextView) getTextView(R.id.pingnum, true, 25);

		btnlayout = getRateView(R.id.btnlayout, true);
		getRateView(R.id.pinglun_btn, true).setOnClickListener(this);
		getRateView(R.id.share_btn, true).setOnClickListener(this);
		getRateView(R.id.collect_btn, true).setOnClickListener(this);
		deletbtn = (Button) getRateView(R.id.delet_btn, true);
		deletbtn.setOnClickListener(this);
		webView = (WebView) getRateView(R.id.webview, true);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setJavaScriptEnabled(true); // 启用JS脚本
		webView.getSettings().setSaveFormData(false);// 不保存表单数据
		webView.getSettings().setUseWideViewPort(true); // 使用宽视口
		dialog = new AlertDialog.Builder(this).create();
		webView.setWebViewClient(new MyWebViewClient());
		initFailView();
		// When getUseErdb returns false, the guide overlay is shown and a record with first set to
		// true is saved through dbUtils; otherwise the overlay is hidden.
		if (dbUtils == null)
			dbUtils = new DbUtils(this);
		if (dbUtils.getUseErdb()) {
			getRateView(R.id.use_content, true).setVisibility(View.GONE);
		} else {
			setAnPing();
			UseErbeandb usErbeandb = new UseErbeandb();
			usErbeandb.setFirst(true);
			dbUtils.saveUseEr(usErbeandb);
		}
	}

	/**
	 * Sends id, current position and token as query parameters; the response status decides
	 * between filling the page and passing false to request while hiding the button bar.
	 */
	private void getData() {
		finalhttp
				.get(UrlConfig.SIDEFEIYI_DETAIL + "id="
						+ id + "&position=" + position
						+ "&token="+getToken(), new SimpleGsonAjaxCallBack<SideFeiyidetailParent>(
						SideFeiyidetailParent.class) {
					@Override
					public void onResult(SideFeiyidetailParent t) {
						super.onResult(t);
						cancelLoad();
						if (t != null && t.getStatus() == 1) {
							SideFeiyiDetailActivity.this.request(true);
							btnlayout.setVisibility(View.VISIBLE);
							nameText.setText(t.getData().getNick());
							timeText.setText(MyUtils.replaceTime(t.getData()
									.getDate()));
							distanceText.setText(t.getData().getDistance() + "km");
							titleText.setText(t.getData().getTitle());
							contentString = t.getData().getContent();
							imgString = t.getData().getCover();
							webView.loadUrl(t.getData().getUrl());
							// Stored for the collect button, so a fresh fetch overwrites any -1
							// left by an earlier uncollect.
							collectionId = t.getData().getCollectionId();
							// The delete button appears only for a logged-in user whose uid equals
							// the item's uid.
							if (isLogin()
									&& t.getData().getUid()
											.equals(getLoginUtils().getUser()
													.getUid())) {
								deletbtn.setVisibility(View.VISIBLE);
							} else {
								deletbtn.setVisibility(View.GONE);
							}
							// Badge rule: a count of 0 hides it, 1 to 99 shows the number, and
							// anything larger shows "99+", e.g. 150 becomes "99+".
							if(t.getData().getCommentcount()!=0)
							{
								commenttxt.setVisibility(View.VISIBLE);
								if (	t.getData().getCommentcount()<=99) {
									commenttxt.setText(t.getData().getCommentcount()+"");
								}else {
									commenttxt.setText("99+");
								}
							}else {
								commenttxt.setVisibility(View.GONE);
							}
							// The avatar is requested at 90 layout-scaled pixels in both
							// dimensions and cached under the same disk path as the cover images.
							finalBitmap.display(head, t.getData().getImage(),
									LayoutUtils.getRate4px(90),
									LayoutUtils.getRate4px(90));
						} else {
							SideFeiyiDetailActivity.this.request(false);
							btnlayout.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancelLoad();
						SideFeiyiDetailActivity.this.request(false);
						btnlayout.setVisibility(View.INVISIBLE);
					}
				});
	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume also refreshes the comment count after returning from the
		// comment page.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			anpingView.setVisibility(View.GONE);
			break;

		case R.id.collect_btn:
			if (isLogin()) {
				int status;
				// Toggle trace: with collectionId 0 and no flag, status 1 is sent and the flag is
				// set; the next tap sends status 0, sets collectionId to -1 and clears the flag; a
				// third tap sends status 1 again.
				if (collectionId <= 0 && !hasCollection) {
					status = 1;
					hasCollection = true;
				} else {
					status = 0;
					collectionId = -1;
					hasCollection = false;
				}
				finalhttp.get(UrlConfig.SIDEFEIYI_COLLECT + "id="
						+ id + "&status="+status+"&token="+getToken(),new SimpleGsonAjaxCallBack<StateBean>(StateBean.class){
                     @Override
                     public void onResult(StateBean t) {
                    	 super.onResult(t);
                    	// On a non-1 status or a request failure only hasCollection is reset, so a
                    	// failed uncollect still leaves collectionId at -1.
                    	if(t.getStatus()==1){
                    		ToastUtils.show(getApplicationContext(), t.getMsg());
                    	}
                    	else {
                    		hasCollection=false;
                    		ToastUtils.show(getApplicationContext(), "收藏失败");
						}
                     }
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						hasCollection=false;
						ToastUtils.show(getApplicationContext(), "收藏失败");
					}	
				});
			} else {
				ToastUtils.show(getApplicationContext(), "您还未登录");
			}
			break;
		case R.id.share_btn:
			shareDialog.show();
			break;
		case R.id.pinglun_btn:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SideFeiyiTalkActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.delet_btn:
			// Deletion needs confirmation; a status of 1 closes this screen, anything else or a
			// network failure shows a toast and keeps the page open.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("提示");
			alertDialog.setMessage("确定删除？");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finalhttp
							.get(UrlConfig.DELSIDE + "id="+id+"&token="+getToken()	,new SimpleGsonAjaxCallBack<StateBean>(StateBean.class){
								@Override
								public void onResult(StateBean t) {
									super.onResult(t);
									 if(t.getStatus()==1){
										 finish();
									 }
									 else {
										ToastUtils.show(getApplicationContext(),
													"提交失败");
									}
								}
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									ToastUtils.show(getApplicationContext(),
											"提交失败");
								}	
								@Override
								public void onSuccess(String str) {
									super.onSuccess(str);
									System.out.println(">>>"+str);
								}
								});
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
			break;
		}
	}

	/**
	 * Builds the first-use guide overlay; its ok_btn routes through onClick, which hides
	 * anpingView.
	 */
	private void setAnPing() {
		getRateView(R.id.img, true);
		TextView quedingtv = (TextView) getTextView(R.id.ok_btn, true, 40);
		quedingtv.setOnClickListener(this);
		anpingView = getRateView(R.id.use_content, true);
		anpingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Loading each requested URL itself and returning true keeps link navigation inside this
	 * WebView; load errors reuse the single dialog built in initViews.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			dialog.setTitle("ERROR");
			dialog.setMessage(description);
			// The same dialog object is reused, so each error replaces the previous title, message
			// and button before showing again.
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			dialog.show();
		}
	}

	@Override
	public void share(int where) {
		// The shared link combines the item id with Config.SIDETAG as the type, independent of the
		// WebView's URL.
		String shareUrlString = UrlConfig.SHARE + "id="
				+ id + "&type=" + Config.SIDETAG;
		if (where == ShareDialog.WEIXIN) {
			shareDialog.shareWeiXin(WechatMoments.NAME, titleText.getText()
					.toString(), shareUrlString, imgString,
					contentString);
		} else if (where == ShareDialog.WEIBO) {
			// For Weibo, a bitmap is decoded from the cache file named by the cover URL's hashCode
			// and saved under the URL's last path segment, including its leading slash; any
			// exception leaves shareString null.
			String shareString = null;
			try {
				shareString = MyUtils.saveBitmap(imgString.substring(imgString.lastIndexOf("/"), imgString.length()), MyUtils.decodeBitmap(SDConfig.CHUANREN_SIDE + "/"
						+ imgString.hashCode()), SDConfig.CHUANREN_SIDE);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Content is capped at 140 characters for Weibo, e.g. a 200-character text sends only
			// its first 140.
			if (contentString.length() > 140) {
				shareDialog.share(SinaWeibo.NAME, titleText.getText()
						.toString(), shareUrlString,
						shareString,
						contentString.substring(0, 140));
			} else {
				shareDialog.share(SinaWeibo.NAME, titleText.getText()
						.toString(), shareUrlString,
						shareString, contentString);
			}
		} else if (where == ShareDialog.QZ) {
			shareDialog.shareQZ(QZone.NAME, titleText.getText()
					.toString(), shareUrlString,
					imgString, contentString);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation lo) {
	
		// A null result is ignored; the first non-null fix builds "lat,lng", refetches with it and
		// stops updates, so later fixes do not trigger more requests.
		if (lo != null) {
			position=lo.getLatitude()+","+lo.getLongitude();
			getData();
			location.stopLocation();
		}
	}
}
