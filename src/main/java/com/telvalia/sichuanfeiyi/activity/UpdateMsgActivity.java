/*
 * Lets the user change one profile field: the "Tag" extra names the field and is sent as the query
 * parameter name, and the "Vaule" extra pre-fills the box. After input checks the value goes to
 * the server in a GET request with the token. When the reply's status is 1, the same field is
 * written into the locally stored user through getLoginUtils() and the screen closes.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.view.View;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.Inheritorbean;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.Userdatadb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateMsgActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText msgText;
	/**
	 * Name of the field being edited; it is both the request's parameter name and the key that
	 * selects which local setter runs after success.
	 */
	private String tag;
	private FinalHttp finalHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatemsgdialog);
		initViews();
		finalHttp = new FinalHttp();
	}

	private void initViews() {
		getRateView(R.id.msglayout, true);
		msgText = (ClearEditText) getTextView(R.id.msg_edit, true, 32);
		msgText.setText(getIntent().getStringExtra("Vaule"));
		tag = getIntent().getStringExtra("Tag");
		getTextView(R.id.surebtn, true, 32).setOnClickListener(this);
		if (tag.equals(Config.NICK)) {
			tag = Config.NICK;
		} else if(tag.equals(Config.ADDRESS)){
			tag=Config.ADDRESS;
		}else if(tag.equals(Config.EMAIL)){
			tag=Config.EMAIL;
		}else if(tag.equals(Config.PHONE)){
			tag=Config.PHONE;
		}else if(tag.equals(Config.INHERIFEEL)){
			tag=Config.INHERIFEEL;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surebtn:
			try {
				// Empty input and input longer than 30 characters are refused with a toast before
				// any request; exactly 30 characters is accepted.
				if (MyUtils.isNull(msgText.getText().toString()) ) {
					ToastUtils.show(getApplicationContext(), "请输入修改信息");
					break;
				}
				if (msgText.getText().length() > 30) {
					ToastUtils.show(getApplicationContext(), "请输入小于30个字符");
					break;
				}
				showLoad("");
				// The value is URL-encoded as UTF-8, so "a b" is sent as "a+b", while the token is
				// appended as is.
				finalHttp.get(
						UrlConfig.PERSONMSG_UPDATE
								+ "?"
								+ tag
								+ "="
								+ URLEncoder.encode(msgText.getText()
										.toString(), "utf-8") + "&token="
								+ getToken(),
						new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

							@Override
							public void onResult(StateBean t) {
								super.onResult(t);
								cancelLoad();
								// A null reply or any status other than 1 shows 修改失败！ and keeps
								// the screen open.
								if (t != null && t.getStatus() == 1) {
									Userdatadb userbeandb = getLoginUtils()
											.getUser();
									if (tag.equals(Config.NICK)) {
										userbeandb
												.setNick(msgText.getText().toString());
									} else if(tag.equals(Config.ADDRESS)){
										userbeandb.setAddress(msgText.getText().toString());
									}else if(tag.equals(Config.EMAIL)){
										userbeandb.setEmail(msgText.getText().toString());
									}else if(tag.equals(Config.PHONE)){
										userbeandb.setTel(msgText.getText().toString());
									}else if(tag.equals(Config.INHERIFEEL)){
										// The INHERIFEEL field is stored as the signature of the
										// inheritor record, which is converted to an Inheritorbean
										// and reattached to the user.
										Inheritorbean bean =  getLoginUtils().getInheritor().toInhertorbean();
										bean.setSignature(msgText.getText().toString());
										userbeandb.setInheritor(bean);
									}
									
									// Saving the changed user keeps the local copy in step with
									// what the server accepted.
									getLoginUtils().update(userbeandb);
									finish();
								} else {
									ToastUtils.show(getApplicationContext(),
											"修改失败！");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A network failure only dismisses the loading view; no message is
								// shown.
								super.onFailure(t, errorNo, strMsg);
								cancelLoad();
							}
						});
			} catch (UnsupportedEncodingException e) {
				// URLEncoder.encode declares this checked exception; UTF-8 is a charset every Java
				// platform must support.
				e.printStackTrace();
			}
			break;
		}
	}

}
