/*
 * Shows one post by a tradition inheritor, found by the intent's "id" extra. The activity fetches
 * the post as JSON and fills the header views, loads the post's page into a WebView, and shows the
 * praising users' avatars and a comment list. The user's praise state is kept in a local DbUtils
 * record keyed by id. That record is reconciled with the server list on each load and flipped on
 * each praise tap before the server is told. Sending or deleting a comment issues a GET with the
 * login token and then calls getDataForNet, which replaces the views' data. initViews must run
 * before the first fetch, because the fetch callback writes into the views and adapter it creates.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.InputTools;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.CRTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.CommentBean;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.ZhuanPraisebean;
import com.telvalia.sichuanfeiyi.bean.ZhuanTiParert;
import com.telvalia.sichuanfeiyi.bean.ZhuanTibean;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.ShareDialog;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.ZanViewLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The ShareDialog callback arrives as share(int), the adapter's delete callback as delet(int), and
 * its row taps as onItemClick(int).
 */
public class ZhuanTiActivity extends BaseActivity implements View.OnClickListener,
		ShareDialog.SaveCallback, CRTalkAdapter.DeleteClick, CRTalkAdapter.ItemClick {
	private EditText edittext;// 编辑框
	/**
	 * Empty means a plain comment; when set by pinlun, the sent text is prefixed with "回复" plus
	 * this name.
	 */
	private String replayName = "";
	/**
	 * Used in the fetch, praise, comment and post-delete URLs, and as the key of the local praise
	 * record.
	 */
	private String id;// 获取传进来的id

	private WebView webView;// 加载网页
	private View bottom_send_layout;// 底部发送布局
	private FinalBitmap finalBitmap;
	private String url;// 网页链接
	private AlertDialog dialog;
	private FinalHttp fh;
	private View talklayout;
	/**
	 * Parsed from the server's praisecount and moved by one in dianzan; the count shown on screen
	 * is taken from praiseList's size instead.
	 */
	private int praisenum;// 点赞数
	/**
	 * Parsed from commentcount; send_Msg shows commentnum + 1 without storing the sum here.
	 */
	private int commentnum;// 评论数

	private TextView timeTextView;
	private TextView nameTextView;
	private Button delbtn;
	private TextView pinglunTextView;

	private ImageView headimg;
	private TextView typeTextView;
	private TextView titleTextView;
	private TextView zanTextView;
	/**
	 * Cover image URL of the post; it stays null until a fetch succeeds, and share passes it or a
	 * saved copy of it.
	 */
	private String imgString = null;// 图
	private String contentString = "";// 内容

	private LinearLayout dianzan_layout;

	private CRTalkAdapter adapter;
	private ListView listView;
	private ShareDialog shareDialog;
	/**
	 * True while a comment upload is in flight; send_Msg returns early while it is set, and both
	 * upload callbacks clear it.
	 */
	private boolean isCommit = false;
	/**
	 * Comment list from the server; null until a load succeeds, and handed to the adapter with
	 * setData.
	 */
	private List<CommentBean> datas;
	/**
	 * Image URLs of the users who praised the post; the current user is recognised by equality
	 * with their own avatar URL.
	 */
	private List<String> praiseList;
	private ZanViewLayout zvl;
	private View xin;
	/**
	 * Id of the post itself, as distinct from id; only the full-comment screen receives it.
	 */
	private String dyid;// 动态
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuantiactivity);
		initViews();
		// Created after initViews and before getDataForNet, which issues its request through this
		// client.
		fh = new FinalHttp();
		// Images go to SDConfig.CHUANREN, the same directory from which share later reads a bitmap
		// file.
		finalBitmap = FinalBitmap.create(getApplicationContext())
				.configDiskCachePath(SDConfig.CHUANREN)
				.configLoadingImage(R.drawable.hor_moren)
				.configLoadfailImage(R.drawable.hor_moren);
		db = new DbUtils(getApplicationContext());
		// Both fetch callbacks cancel this loading indicator.
		showLoad("加载中");
		getDataForNet();
		
		shareDialog = new ShareDialog(this);
		shareDialog.setCallback(this);
		// The SDK is initialised with 20-second connect and read timeouts before any share can
		// run.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
		
	}

	private void initViews() {
		// Without the extra, id is null and the request URLs carry the text "id=null".
		id = getIntent().getStringExtra("id");

		getRateView(R.id.headlayout, true);// 标题
		getRateView(R.id.line, true);
		getRateView(R.id.share_img, true).setOnClickListener(this);
		getRateView(R.id.updateicon, true).setOnClickListener(this);
		headimg = (ImageView) getRateView(R.id.imageview_head, true);// 头像
		nameTextView = (TextView) getTextView(R.id.name_txt, true, 30);// 名字
		typeTextView = (TextView) getTextView(R.id.type_txt, true, 25);// 类型
		titleTextView = (TextView) getTextView(R.id.title, true, Config.TITLESIZE);// 标题
		timeTextView = (TextView) getTextView(R.id.time, true, 25);// 时间
		delbtn = (Button) getRateView(R.id.del_btn, true);
		delbtn.setOnClickListener(this);

		// 网页布局
		webView = (WebView) getRateView(R.id.webview, true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setUseWideViewPort(true);
		// One dialog instance, later filled and shown by MyWebViewClient.onReceivedError.
		dialog = new AlertDialog.Builder(this).create();
		webView.setWebViewClient(new MyWebViewClient());
		talklayout = getRateView(R.id.talklayout, true);// 全部评论总布局
		getRateView(R.id.pinglun_layout, true);// 点赞评论布局
		getRateView(R.id.lanxian, true);
		getTextView(R.id.pinglun, true, 35);
		zanTextView = (TextView) getTextView(R.id.zan_txt, true, 20);
		getRateView(R.id.zan_img, true).setOnClickListener(this);
		pinglunTextView = (TextView) getTextView(R.id.pinglun_txt, true, 20);
		getRateView(R.id.pinglun_img, true).setOnClickListener(this);
		getRateView(R.id.shuxian, true);

		bottom_send_layout = getRateView(R.id.bottom_send_layout, true);
		edittext = (EditText) getTextView(R.id.edittext, true, 25);
		getTextView(R.id.btn_send, true, 25).setOnClickListener(this);

		listView = (ListView) getRateView(R.id.listview, true);

		// The header is added before setAdapter, as older platform versions require, and false
		// makes it unselectable. createHeadView also sets dianzan_layout and xin, which the
		// ZanViewLayout below needs.
		listView.addHeaderView(createHeadView(), null, false);
		
		initFailView();
		// datas is still null here; rows arrive later through setData.
		adapter = new CRTalkAdapter(this, datas, this, this);
		listView.setAdapter(adapter);
		// 点赞头像布局
		zvl = new ZanViewLayout(dianzan_layout, this)
				.configSize(LayoutUtils.getRate4px(50));

		getTextView(R.id.alltalk_btn, true, 32).setOnClickListener(this);
		getRateView(R.id.hengline1, true);
		getRateView(R.id.hengline2, true);
		getRateView(R.id.before_layout, true);
		getRateView(R.id.lanxian2, true);
		getTextView(R.id.before, true, 35);

	}

	/**
	 * Inflates the praise header and keeps its avatar row and heart icon in fields. The heart
	 * stays hidden until at least one praise exists.
	 */
	private View createHeadView() {
		View headView = getLayoutInflater().inflate(R.layout.zan, null);
		dianzan_layout = (LinearLayout) headView
				.findViewById(R.id.dianzan_layout);
		xin = headView.findViewById(R.id.xin);
		xin.setVisibility(View.GONE);
		LayoutUtils.rateScale(getApplicationContext(), xin, true);
		LayoutUtils.rateScale(getApplicationContext(),
				headView.findViewById(R.id.xin_layout), true);
		LayoutUtils.rateScale(getApplicationContext(), dianzan_layout, true);
		return headView;
	}

	/**
	 * Called from onCreate, the refresh icon, reFreshPage, and after a comment is sent or deleted.
	 * A status of 1 fills every view; any other status or a network failure goes to
	 * request(false).
	 */
	private void getDataForNet() {
		System.out.println(UrlConfig.CHUANREN_ZHUANTI + "id=" + id);
		fh.get(UrlConfig.CHUANREN_ZHUANTI + "id=" + id,
				new SimpleGsonAjaxCallBack<ZhuanTiParert>(ZhuanTiParert.class) {
					@Override
					public void onResult(ZhuanTiParert t) {
						cancelLoad();
						if (t != null && t.getStatus() == 1) {
							request(true);
							ZhuanTibean bean = t.getData();
							// 传承人信息
							nameTextView.setText(bean.getName());
							typeTextView.setText(bean.getTitle() + "传承人");
							// 传动态数据
							titleTextView.setText(bean.getDynamically()
									.getTitle());
							timeTextView.setText(MyUtils.replaceTime(bean
									.getDynamically().getTime()));
							finalBitmap.display(headimg, bean.getImage(),
									LayoutUtils.getRate4px(160),
									LayoutUtils.getRate4px(160));
							url = bean.getDynamically().getUrl();
							webView.loadUrl(bean.getDynamically().getUrl());
							// 点赞评论
							dyid = bean.getDynamically().getId();
							// Both counts arrive as strings, so a non-numeric value throws
							// NumberFormatException inside this callback.
							praisenum = Integer.valueOf(bean.getPraisecount());
							commentnum = Integer
									.valueOf(bean.getCommentcount());
							pinglunTextView.setText(commentnum + "");

							imgString = bean.getDynamically().getCover();
							contentString = bean.getDynamically().getContent();
							// 删除按钮
							if (isLogin()
									&& t.getData()
											.getUid()
											.equals(getLoginUtils().getUser()
													.getUid())) {
								delbtn.setVisibility(View.VISIBLE);
							} else {
								delbtn.setVisibility(View.GONE);
							}

							// 点赞
							praiseList = bean.getPraise();
							if (praiseList == null) {
								praiseList = new ArrayList<String>();
							}
							//头像数据处理

							if (isLogin()) {
								if (null != db.getZhuanPraisedb(id)
										&& db.getZhuanPraisedb(id).isPraise()) {
									if (!isZai(praiseList)) {
										praiseList.add(getLoginUtils()
												.getUser().getImage());
									}
								} else {
									db.deletZhuanPraiseDb(id);
									ZhuanPraisebean bn = new ZhuanPraisebean();
									if (isZai(praiseList)) {
										bn.setPraise(true);
									} else {
										bn.setPraise(false);
									}
									bn.setState(id);
									db.saveZhuanPraise(bn
											.toZhuanPraisebeandb());
								}
							}

							zvl.setImgs(praiseList);
							zvl.notifyDataChanged();
							zanTextView.setText(praiseList.size()
									+ "");
							if (praiseList == null || praiseList.size() <= 0) {
								xin.setVisibility(View.GONE);
							} else {
								xin.setVisibility(View.VISIBLE);
							}

							// 评论

							datas = bean.getComment();
							adapter.setData(datas);
							//全部评论的总布局
							if (datas == null || datas.size() <= 0) {
								talklayout.setVisibility(View.GONE);
							} else {
								talklayout.setVisibility(View.VISIBLE);
							}
							
						} else {
							request(false);
						
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						cancelLoad();
						request(false);
					
					}
				});
	}

	// 回复点击事件
	public void pinlun(String nameString) {
		replayName = nameString;
		showSendLayout();
	}

	public void showSendLayout() {
		bottom_send_layout.setVisibility(View.VISIBLE);
		edittext.setHint("回复：" + replayName);
		// The field takes focus before the keyboard is opened on it.
		edittext.requestFocus();
		InputTools.KeyBoard(edittext, "open");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.zan_img:// 点赞
			if (isLogin()) {
				dianzan();
			} else {
				ToastUtils.show(getApplicationContext(), "请先登录后再评论。");
			}
			break;
		case R.id.pinglun_img://评论
			if (isLogin()) {
				pinlun("");
			} else {
				ToastUtils.show(getApplicationContext(), "请先登录后再评论。");
			}
			break;
		case R.id.alltalk_btn://全部评论
			// The full-comment screen opens only when at least one comment has loaded.
			if(datas!=null&&datas.size()>0){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AllZhuanTalkActivity.class);
			intent.putExtra("id", dyid);
			startActivity(intent);}
			break;
		case R.id.btn_send:
			//发表评论
			String send_content = edittext.getText().toString();
			if (MyUtils.isNull(send_content.trim())) {
				ToastUtils.show(this, "请输入内容");
				return;
			}
			if (send_content.length() > 50) {
				ToastUtils.show(getApplicationContext(), "请输入小于50个字符");
				return;
			}
			if (MyUtils.isNull(replayName)) {
				send_Msg(send_content);
			} else {
				send_Msg("回复" + replayName + "：" + send_content);
			}
			// The field is cleared at once, whatever the upload's outcome.
			edittext.setText("");
			break;
		case R.id.updateicon://刷新图标
			showLoad("");
			getDataForNet();
			break;
		case R.id.share_img://分享图标
			shareDialog.show();
			break;
		case R.id.del_btn://删除
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("提示");
			alertDialog.setMessage("确定删除？");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the whole post; the activity finishes only on status 1.
							fh.get(UrlConfig.DELZHUANTI + "id=" + id+"&token="+getToken(),
									new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
										@Override
										public void onResult(StateBean t) {
											super.onResult(t);
											if (t != null && t.getStatus() == 1) {
												finish();
											}else{
												ToastUtils.show(getApplicationContext(), "提交失败");	
											}
										}
										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											ToastUtils.show(getApplicationContext(), "提交失败");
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
		default:
			break;
		}

	}

	/**
	 * Toggles praise from the local record, not from praiseList. The list, counter and record
	 * change first, then the server is told. With no record the user's avatar is appended and the
	 * record saved as praised. With a praised record each match of the avatar is removed and the
	 * record saved as not praised.
	 */
	public void dianzan() {
		if (null != db.getZhuanPraisedb(id) && db.getZhuanPraisedb(id).isPraise()) {
			for (int i = 0; i < praiseList.size(); i++) {
				if (praiseList.get(i).equals(getLoginUtils().getUser().getImage())) {
					praiseList.remove(i);
					db.deletZhuanPraiseDb(id);
					ZhuanPraisebean bean = new ZhuanPraisebean();
					bean.setPraise(false);
					bean.setState(id);
					db.saveZhuanPraise(bean.toZhuanPraisebeandb());
				}
			}
			zvl.setImgs(praiseList);
			praisenum--;
		} else {
			praiseList.add(getLoginUtils().getUser().getImage());
			praisenum++;
			db.deletZhuanPraiseDb(id);
			ZhuanPraisebean bean = new ZhuanPraisebean();
			bean.setPraise(true);
			bean.setState(id);
			db.saveZhuanPraise(bean.toZhuanPraisebeandb());

		}
		zvl.notifyDataChanged();
		if (praiseList == null || praiseList.size() <= 0) {
			xin.setVisibility(View.GONE);
		}else{
			xin.setVisibility(View.VISIBLE);}
		zanTextView.setText(praiseList.size() + "");
		// getPraise reads the record written just above, so status carries the new state: a tap
		// that adds praise sends status=1. The reply's message is toasted; no failure handler is
		// attached.
		fh.get(UrlConfig.CR_PRAISE + "id=" + id + "&status=" + getPraise()+"&token="+getToken(),
				new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
					@Override
					public void onResult(StateBean t) {
						super.onResult(t);
						if (t != null) {
							ToastUtils.show(getApplicationContext(), t.getMsg());
						}
					}
				});
	}

	/**
	 * Returns 1 when a local record for id exists and says praised, otherwise 0.
	 */
	private int getPraise() {
		int state = 0;
		if (null != db.getZhuanPraisedb(id)
				&& db.getZhuanPraisedb(id).isPraise()) {
			state = 1;
		}
		return state;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the send bar is open, Back closes it instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击了返回键
			if (bottom_send_layout.getVisibility() == View.VISIBLE) {
				bottom_send_layout.setVisibility(View.GONE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden and the WebView destroyed before the base teardown.
		cancelSoftInput(edittext);
		webView.destroy();
		super.onDestroy();
	}

	// 发送消息评论
	private void send_Msg(String msg) {
		if (isCommit) {
			return;
		}
		cancelSoftInput(edittext);
		isCommit = true;
		CommentBean bean = new CommentBean();
		bean.setContent(msg);
		bean.setDate("刚刚");
		bean.setUid(getLoginUtils().getUser().getUid());
		bean.setImage(getLoginUtils().getUser().getImage());
		bean.setNick(getLoginUtils().getUser().getNick());

		if (datas != null && datas.size() > 0) {
			datas.remove(datas.size() - 1);// 删除最后一个
			datas.add(0, bean);

		} else {
			if (datas == null) {
				datas = new ArrayList<CommentBean>();
			}
			datas.add(bean);// 添加
		}
		adapter.setData(datas);
		pinglunTextView.setText(commentnum + 1 + "");
		// 上传到网络中
		try {
			// The text is URL-encoded as UTF-8, a charset every Java platform must support, so the
			// catch is not expected to run.
			fh.get(UrlConfig.CR_SEND_COMMENT + "id=" + id + "&content="
					+ URLEncoder.encode(msg, "utf-8")+"&token="+getToken(),
					new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
						@Override
						public void onResult(StateBean t) {
							super.onResult(t);
							getDataForNet();//重新加载一下数据
							if (t != null) {
								ToastUtils.show(getApplicationContext(), t.getMsg());
							}
							isCommit = false;
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							isCommit = false;
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void reFreshPage() {
		super.reFreshPage();
		showLoad("");
		getDataForNet();
	}

	/**
	 * Scans the whole list and returns true if any entry equals the user's avatar URL; an empty
	 * list gives false.
	 */
	private boolean isZai(List<String> list) {
		boolean temp = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(getLoginUtils().getUser().getImage())) {
				temp = true;
			}
		}
		return temp;
	}

	/**
	 * 删除评论
	 */
	public void del(final String id) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage("确定删除？");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fh.get(UrlConfig.DELETCOMMENT + "id=" + id
								+ "&type=inher&token="+getToken(),
								new SimpleGsonAjaxCallBack<StateBean>(
										StateBean.class) {
									@Override
									public void onResult(StateBean t) {
										super.onResult(t);
										showLoad("");
										getDataForNet();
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
	}

	@Override
	protected void onPause() {
		webView.reload();
		super.onPause();
	}

	/**
	 * Returning true after loadUrl keeps followed links inside this WebView. Load errors appear in
	 * the shared dialog with the error description.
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
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		}
	}

	// 分享;
	@Override
	public void share(int where) {
		if (where == ShareDialog.WEIXIN) {
			shareDialog.shareWeiXin(WechatMoments.NAME, titleTextView.getText()
					.toString(), url, imgString, contentString);
		} else if (where == ShareDialog.WEIBO) {
			String shareString = null;
			try {
				// The file name runs from the last "/" inclusive, so ".../a/c.jpg" gives "/c.jpg".
				// Any exception, such as a null imgString, is caught and leaves shareString null.
				shareString = MyUtils.saveBitmap(imgString.substring(
						imgString.lastIndexOf("/"), imgString.length()),
						MyUtils.decodeBitmap(SDConfig.CHUANREN + "/"
								+ imgString.hashCode()), SDConfig.CHUANREN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 微博要简单一下
			if (contentString.length() > 140) {
				shareDialog.share(SinaWeibo.NAME, titleTextView.getText()
						.toString(), url, shareString,
						contentString.substring(0, 140));
			} else {
				shareDialog.share(SinaWeibo.NAME, titleTextView.getText()
						.toString(), url, shareString, contentString);
			}
		} else if (where == ShareDialog.QZ) {
			// QZone要简单一下
			if (contentString.length() > 140) {
				shareDialog.shareQZ(QZone.NAME, titleTextView.getText()
						.toString(), url, imgString,
						contentString.substring(0, 140));
			} else {
				shareDialog.shareQZ(QZone.NAME, titleTextView.getText()
						.toString(), url, imgString, contentString);
			}

		}
	}

	@Override
	public void delet(int position) {
		fh.get(UrlConfig.CR_DELETE_COMMENT + "&id="+adapter.getData().get(position).getId()+"&token="+getToken(),new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
			@Override
			public void onResult(StateBean t) {
				super.onResult(t);
				
		if(t!=null&&t.getStatus()==1){
			showLoad("");
			getDataForNet();
		}else{
			ToastUtils.show(getApplicationContext(), "删除失败");
		}
			}
			
		});
		
	}

	@Override
	public void onItemClick(int position) {
		if (isLogin()) {
			if(getLoginUtils().getUser().getUid().equals(datas.get(position).getUid())){
				del(datas.get(position).getId());
				return;
			}
			// Before a reply starts, the in-flight flag is cleared and the keyboard hidden.
			if(isCommit){
				isCommit=false;
				cancelSoftInput(edittext);
			}
			pinlun(datas.get(position).getNick());
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginorRegistActivity.class);
			this.startActivity(intent);
		}
		
	}

}
