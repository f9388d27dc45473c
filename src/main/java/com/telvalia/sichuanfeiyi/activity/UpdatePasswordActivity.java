/*
 * Changes the account password after an SMS check. The 获取 button asks SMSSDK to send a code to the
 * entered phone; SDK callbacks arrive through eh and are posted to handler, and a confirmed send
 * starts the TimeCount countdown on that button. The confirm button validates the fields and posts
 * the old password, new password, code, app key and token. On status "1" the user is logged out,
 * and both this screen and PersonMsgActivity close.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText yanzhengText;
	private EditText newpassEditText;
	private EditText oldpassEditText;
	private TextView yanbtn;
	private EditText phoneEditText;
	private FinalHttp fh;
	private EventHandler eh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app's R is written out in full because plain R here refers to the SMS SDK's class
		// imported above.
		setContentView(com.telvalia.sichuanfeiyi.R.layout.updatepassword);
		initViews();
		fh=new FinalHttp();
		// afterEvent only repackages event, result and data into a Message for handler, so toasts
		// and button changes run on the main looper that handler was created on.
		eh=new EventHandler(){

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message(); 
				msg.arg1 = event; 
				msg.arg2 = result; 
				msg.obj = data; 
				handler.sendMessage(msg); 
			}
			
		};
		// Registered here and unregistered in onDestroy, so the SDK stops calling into a finished
		// activity.
		SMSSDK.registerEventHandler(eh); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eh);
	}

	private void initViews() {
		getRateView(com.telvalia.sichuanfeiyi.R.id.layout, true);
		getRateView(com.telvalia.sichuanfeiyi.R.id.yanzhenglayout, true);
		getTextView(com.telvalia.sichuanfeiyi.R.id.surebtn, true, 30).setOnClickListener(this);
		yanzhengText=(EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.yanzheng_edit, true, 30);
		yanbtn=(TextView) getTextView(com.telvalia.sichuanfeiyi.R.id.yanzheng_btn, true, 30);
		yanbtn.setOnClickListener(this);
		getTextView(com.telvalia.sichuanfeiyi.R.id.text, true, 20);
		getRateView(com.telvalia.sichuanfeiyi.R.id.phonelayout, true);
		phoneEditText=(EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.phone_edit, true, 30);
		getRateView(com.telvalia.sichuanfeiyi.R.id.newpasswordlayout, true);
		getRateView(com.telvalia.sichuanfeiyi.R.id.oldpasswordlayout, true);
		newpassEditText=(EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.newpass_edit, true, 30);
		oldpassEditText=(EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.oldpass_edit, true, 30);
		// 100000 ms with 1000 ms ticks gives a 100-second wait before the button resets.
		time=new TimeCount(100000, 1000);
	}
	Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			int event = msg.arg1; 
			int result = msg.arg2; 
			Object data = msg.obj; 

			Log.e("event", "event=" + event); 
			// Only RESULT_COMPLETE counts as success; the countdown starts only once the code is
			// reported as sent.
			if (result == SMSSDK.RESULT_COMPLETE) { 
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { 
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show(); 
					//验证成功
				}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){ 
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show(); 
					time.start();
				}else if (event ==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) { 
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show(); 
				} 
			}else{ 
				((Throwable)data).printStackTrace(); 
				// On failure, data is treated as a Throwable. The SDK string named
				// smssdk_network_error is looked up and shown only if it exists (resId > 0), and
				// isTime is cleared so the button works again.
				int resId = R.getStringRes(getApplicationContext(), "smssdk_network_error"); 
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show(); 
				if (resId > 0) { 
					Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show(); 
				}
				isTime=false;
				yanbtn.setText("获取");
			} 
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.telvalia.sichuanfeiyi.R.id.surebtn:
			// Checks run in order: code, new password, old password, then a new password equal to
			// the old one is refused; the first failing check shows its toast and stops.
			if (MyUtils.isNull(yanzhengText.getText().toString())) {
				ToastUtils.show(this, "请输入验证码");
				break;
			} 
			if (MyUtils.isNull(newpassEditText.getText().toString())) {
				ToastUtils.show(this, "请输入新的密码");
				break;
			}
			if (MyUtils.isNull(oldpassEditText.getText().toString())) {
				ToastUtils.show(this, "请输入旧的密码");
				break;
			}
			if (newpassEditText.getText().toString()
					.equals(oldpassEditText.getText().toString())) {
				ToastUtils.show(this, "两次密码输入一致，请重新输入");
				break;
			}
			showLoad("");
			// Form fields sent: oldp, p, verify, appkey and token.
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("oldp", oldpassEditText.getText().toString());
			ajaxParams.put("p", newpassEditText.getText().toString());
			ajaxParams.put("verify", yanzhengText.getText().toString());
			ajaxParams.put("appkey", MyApplication.APPKEY);
			ajaxParams.put("token", getToken());
			fh.post(UrlConfig.UPDATEPASSWORD,ajaxParams,new AjaxCallBack<String>(){

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					cancelLoad();
					try {
						JSONObject jsonObject=new JSONObject(t);
						// On status "1" the session is logged out and the screen held in
						// PersonMsgActivity.instance is closed too, so the user has to sign in
						// again; other statuses show the server's msg.
						if (jsonObject.getString("status").equals("1")) {
							ToastUtils.show(getApplicationContext(), "修改成功，请重新登录");
							getLoginUtils().logout();
							finish();
							PersonMsgActivity.instance.finish();
						}else {
							ToastUtils.show(getApplicationContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						// Bad JSON is only logged; the loading view was already dismissed above.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					cancelLoad();
					t.printStackTrace();
					ToastUtils.show(getApplicationContext(), "修改失败");					
				}
				
			});
			break;
		case com.telvalia.sichuanfeiyi.R.id.yanzheng_btn:
			// Nothing happens without a phone number. The code is requested with country code 86,
			// and isTime blocks another request until onFinish or an SDK failure clears it.
			if (!MyUtils.isNull(phoneEditText.getText().toString())) {
				if(!isTime){
					SMSSDK.getVerificationCode("86", phoneEditText.getText().toString()); 
					yanbtn.setText( "获取中");
				}else {
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
				}
				isTime=true;
			}
			break;
		default:
			break;
		}
	}
	private TimeCount time;
	/**
	 * True while a code request or its countdown is pending.
	 */
	private boolean isTime;
	/**
	 * Counts down on the code button and makes it clickable again when the time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			yanbtn.setText("获 取");
			yanbtn.setClickable(true);
			isTime = false;
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			yanbtn.setClickable(false);
			// For example, 42,600 ms left shows 42秒, since integer division drops the remainder.
			yanbtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
