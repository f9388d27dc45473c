/*
 * Builds the login tab from the loginview layout and signs the user in either with account and
 * password or through QZone, SinaWeibo or Wechat via ShareSDK. Password login sends URL-encoded
 * credentials as a GET to UrlConfig.LOGIN. Third-party login calls authorize, and ShareSDK answers
 * through onComplete, onCancel or onError, which post messages to handler. On MSG_AUTH_COMPLETE,
 * handler posts the platform's user data to UrlConfig.THIRDLOGIN. On status 1, both paths tag
 * JPush with the uid, store user and token through LoginUtils, finish the hosting Activity and
 * raise MyApplication's change flags. The context must be a BaseActivity, because it is cast for
 * showLoad, cancelLoad and finish.
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.BaseActivity;
import com.telvalia.sichuanfeiyi.activity.ForgetPasswordActivity;
import com.telvalia.sichuanfeiyi.activity.MyApplication;
import com.telvalia.sichuanfeiyi.bean.TokenBean;
import com.telvalia.sichuanfeiyi.bean.Userbean;
import com.telvalia.sichuanfeiyi.push.JPushUtils;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
public class LoginView extends MyBaseView implements View.OnClickListener,
		PlatformActionListener {
	private EditText yongEditText;
	private EditText mimaEditText;
	private Context context;
	/**
	 * Static, so every LoginView shares it and each construction replaces it; findViewById and
	 * therefore all the scaling helpers read it.
	 */
	private static View currentview;
	private FinalHttp finalHttp;
	private TextView fopassword;
	private Handler handler;
	/**
	 * Message codes posted from the ShareSDK callbacks to handler.
	 */
	private final static int MSG_AUTH_CANCEL = 2;
	private final static int MSG_AUTH_ERROR = 3;
	private final static int MSG_AUTH_COMPLETE = 4;
	/**
	 * Values sent as the "subject" field of a third-party login; type holds the one chosen by the
	 * last button tapped.
	 */
	private int QQ = 1, WEIXIN = 2, WEIBO = 3;
	private int type;
	private LoginUtils lu;

	public LoginView(Context cxt) {
		context = cxt;
		createView();
		finalHttp = new FinalHttp();
		lu = new LoginUtils(context);
		// Connect and read timeouts are 20000 ms, that is 20 seconds.
		ShareSDK.initSDK(context);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	private void createView() {
		// Must be inflated before any getRateView call, since those look views up through
		// currentview.
		currentview = LayoutInflater.from(context).inflate(R.layout.loginview,
				null);
		// 布局管理（伸缩）
		getRateView(R.id.layout, true);
		getTextView(R.id.yongicon, true, 30.0F);
		getRateView(R.id.yonglayout, true);
		getTextView(R.id.mimaicon, true, 30.0F);
		getRateView(R.id.mimalayout, true);
		yongEditText = (EditText) getTextView(R.id.yong_edit, true, 30.0F);
		mimaEditText = (EditText) getTextView(R.id.mima_edit, true, 30.0F);
		fopassword = (TextView) getTextView(R.id.fopassword, true, 30.0F);
		// Wraps the layout's own text in <u> so the forgot-password link is shown underlined.
		fopassword.setText(Html.fromHtml("<u>" + fopassword.getText() + "</u>"));
		fopassword.setOnClickListener(this);
		getRateView(R.id.loginbtn, true).setOnClickListener(this);
		// 三方登录
		getTextView(R.id.three_txt, true, 30.0F);
		getRateView(R.id.hengline1, true);
		getRateView(R.id.hengline2, true);

		getRateView(R.id.qqbtn, true).setOnClickListener(this);
		getRateView(R.id.weibobtn, true).setOnClickListener(this);
		getRateView(R.id.weixinbtn, true).setOnClickListener(this);

		// The callbacks forward their results here as messages, so the Toasts and the login
		// request run on the thread that built this Handler.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_AUTH_CANCEL:
					Toast.makeText(context, R.string.auth_cancel,
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_AUTH_ERROR:
					Toast.makeText(context, R.string.auth_error,
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_AUTH_COMPLETE:
					Toast.makeText(context, R.string.auth_complete,
							Toast.LENGTH_SHORT).show();
					// Built in onComplete as {platform name, result map}; only the name is read,
					// and the profile fields come from the platform's stored data.
					Object[] objs = (Object[]) msg.obj;
					String platName = (String) objs[0];
					Platform platform = ShareSDK.getPlatform(platName);
					// With no platform found, nothing is posted and no loader is shown.
					if (platform != null) {
						final String gender = platform.getDb().getUserGender(); // 性别
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((BaseActivity) context).showLoad("");
							}
						});
						AjaxParams params = new AjaxParams();
						params.put("nick", platform.getDb().getUserName());
						params.put("image", platform.getDb().getUserIcon());
						params.put("sex", gender);
						params.put("thirdlogin", platform.getDb().getUserId());
						// Converts the int to text, e.g. WEIXIN gives "2".
						params.put("subject", type + "");
						finalHttp
								.post(UrlConfig.THIRDLOGIN,

								params, new SimpleGsonAjaxCallBack<Userbean>(
												Userbean.class) {
											@Override
											public void onResult(Userbean t) {
												((BaseActivity) context)
														.cancelLoad();
												// Status 1 is success; a null or other status only
												// shows the failure toast. A success with null data
												// still finishes the Activity, without saving
												// anything.
												if (t != null && t.getStatus() == 1) {
													if (t.getData() != null) {
														Set<String> set = new HashSet<String>();
														// One-element tag set holding the uid, so pushes can
														// target this user.
														set.add(t.getData().getUid());
														JPushUtils
																.setTag(
																		context,
																		set);
														lu.save(t.getData().toUserBeanDb());
														TokenBean tb = new TokenBean();
														tb.setToken(t.getData()
																.getToken());
														lu.saveToken(tb
																.tokenBeandb());
													}
													((Activity) context)
															.finish();
													ToastUtils.show(context,
															"登录成功");
												} else {
													ToastUtils.show(context,
															"登录失败");
												}

												// Set after every parsed response, failed or not, so
												// other screens reload personal data.
												MyApplication.PERSON_INFO_HAS_CHANGE = true;
												MyApplication
														.getInstance()
														.setPERSON_CHANGE(true);
												MyApplication
														.getInstance()
														.setSIDEFEIYI_CHANGE(
																true);
												MyApplication
														.getInstance()
														.setCHUANREN_CHANGE(
																true);
											}

											@Override
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												((BaseActivity) context)
														.cancelLoad();
												ToastUtils.show(context, "登录失败");
											}
										});
					}
					break;
				}
			}
		};
	}

	public View getCurrentView() {
		return currentview;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fopassword: // 忘记密码
			Intent intent = new Intent();
			intent.setClass(context, ForgetPasswordActivity.class);
			context.startActivity(intent);
			break;
		case R.id.loginbtn: // 登录
			// The account is checked first, so only the first missing field is reported.
			if (MyUtils.isNull(yongEditText.getText().toString())) {
				ToastUtils.show(context, "请输入你的帐号");
			} else if (MyUtils.isNull(mimaEditText.getText().toString())) {
				ToastUtils.show(context, "请输入密码");
			} else {
				// Without a network connection, the click does nothing and shows no message.
				if (MyUtils.isNetWork(context)) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((BaseActivity) context).showLoad("");
						}
					});
					try {
						// Both values are URL-encoded as UTF-8 so characters like spaces or &
						// don't break the query, e.g. "a b&c" becomes "a+b%26c". UrlConfig.LOGIN
						// is joined directly to "u=", so it has to end with its own separator.
						finalHttp
								.get(UrlConfig.LOGIN + "u="
										+ URLEncoder
												.encode(yongEditText.getText()
														.toString(), "utf-8")
										+ "&p="
										+ URLEncoder.encode(mimaEditText
												.getText().toString(), "utf-8"),

								new SimpleGsonAjaxCallBack<Userbean>(
										Userbean.class) {
									@Override
									public void onResult(Userbean t) {
										((BaseActivity) context).cancelLoad();
										if (t != null && t.getStatus() == 1) {
											if (t.getData() != null) {
												Set<String> set = new HashSet<String>();
												set.add(t.getData().getUid());
												JPushUtils
														.setTag(context, set);
												lu.save(t.getData()
														.toUserBeanDb());
												TokenBean tb = new TokenBean();
												tb.setToken(t.getData()
														.getToken());
												lu.saveToken(tb.tokenBeandb());
											}
											((Activity) context).finish();
											ToastUtils.show(context, "登录成功");
										} else {
											// On a parsed failure, the server's own msg is shown
											// instead of the generic text.
											ToastUtils
													.show(context, t == null ? "登录失败" : t.getMsg());
										}
										MyApplication.PERSON_INFO_HAS_CHANGE = true;
										MyApplication.getInstance()
												.setPERSON_CHANGE(true);
										MyApplication.getInstance()
												.setSIDEFEIYI_CHANGE(true);
										MyApplication.getInstance()
												.setCHUANREN_CHANGE(true);
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										((BaseActivity) context).cancelLoad();
										ToastUtils.show(context, "登录失败");
									}

									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
									}
								});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case R.id.qqbtn: // qq
			// type must be set before authorize, since handler reads it only when the callback
			// arrives.
			type = QQ;
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			authorize(qzone);
			break;
		case R.id.weibobtn: // 微博
			type = WEIBO;
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.weixinbtn: // 微信
			type = WEIXIN;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			break;
		}
	}

	/**
	 * Only the user-info action, the one started by showUser in authorize, is reported; other
	 * actions are ignored.
	 */
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			android.os.Message msg = new android.os.Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The name is sent rather than the Platform object, so the handler looks the platform
			// up again.
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}

	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
	}

	/**
	 * Registers this view as the listener, then asks for the signed-in user's own profile (null
	 * user); the outcome comes back through onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

}
