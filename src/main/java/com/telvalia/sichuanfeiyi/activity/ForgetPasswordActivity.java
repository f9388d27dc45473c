/*
 * Lets a user reset a password by phone: pressing the code button asks SMSSDK to text a
 * verification code to the number with country code 86, and the confirm button sends phone, new
 * password, code, token and app key to the reset URL. SMSSDK reports results through the
 * EventHandler registered in onCreate, which forwards each event as a Message to handler so the
 * toasts and button changes run on the handler's thread. The isTime flag is shared by onClick,
 * TimeCount and handler to stop repeat code requests. The EventHandler is unregistered in
 * onDestroy.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.net.Uri;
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
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private FinalHttp fh;
	private EditText yanzhengText, phoneEditText, newpassEditText,
			renewpassEditText;
	private TextView yanbtn;
	/**
	 * Countdown started only after SMSSDK confirms the code was sent; it locks the code button
	 * until it finishes.
	 */
	private TimeCount time;
	/**
	 * Set true on any code-button press with a phone number; cleared only when the countdown
	 * finishes or an SMS request fails.
	 */
	private boolean isTime;
	private EventHandler eh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.telvalia.sichuanfeiyi.R.layout.forgetpassword);
		initViews();
		fh = new FinalHttp();
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so SDK events stop reaching this destroyed
		// activity.
		SMSSDK.unregisterEventHandler(eh); // 注销短信回调
	}

	private void initViews() {
		getRateView(com.telvalia.sichuanfeiyi.R.id.layout, true);
		getRateView(com.telvalia.sichuanfeiyi.R.id.yanzhenglayout, true);
		getTextView(com.telvalia.sichuanfeiyi.R.id.surebtn, true, 30).setOnClickListener(this);
		yanzhengText = (EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.yanzheng_edit, true, 30);
		yanbtn = (TextView) getTextView(com.telvalia.sichuanfeiyi.R.id.yanzheng_btn, true, 30);
		yanbtn.setOnClickListener(this);
		getTextView(com.telvalia.sichuanfeiyi.R.id.text, true, 20);
		getRateView(com.telvalia.sichuanfeiyi.R.id.phonelayout, true);
		phoneEditText = (EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.phone_edit, true, 30);
		getRateView(com.telvalia.sichuanfeiyi.R.id.newpasswordlayout, true);
		getRateView(com.telvalia.sichuanfeiyi.R.id.renewpasswordlayout, true);
		newpassEditText = (EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.newpass_edit, true, 30);
		renewpassEditText = (EditText) getTextView(com.telvalia.sichuanfeiyi.R.id.renewpass_edit, true, 30);
		// 100000 ms total with a 1000 ms tick, so the button shows roughly 99秒, 98秒 and so on down
		// to 0.
		time = new TimeCount(100000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.telvalia.sichuanfeiyi.R.id.yanzheng_btn:
			// An empty phone number is ignored silently and leaves isTime unchanged.
			if (MyUtils.isNull(phoneEditText.getText().toString())) {
				break;
			}
			// Only the first press sends a request; isTime is set below whichever branch runs, so
			// later presses send nothing until it is reset.
			if (!isTime) {
				SMSSDK.getVerificationCode("86", phoneEditText.getText()
						.toString());
				yanbtn.setText("获取中");
			} else {
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
			}
			isTime = true;
			break;

		case com.telvalia.sichuanfeiyi.R.id.surebtn:
			// Fields are checked in screen order and only the first empty one gets a toast before
			// stopping.
			if (MyUtils.isNull(phoneEditText.getText().toString())) {
				ToastUtils.show(this, "请输入手机号码");
				break;
			}
			if (MyUtils.isNull(yanzhengText.getText().toString())) {
				ToastUtils.show(this, "请输入验证码");
				break;
			}
			if (MyUtils.isNull(newpassEditText.getText().toString())) {
				ToastUtils.show(this, "请输入新的密码");
				break;
			}
			if (MyUtils.isNull(renewpassEditText.getText().toString())) {
				ToastUtils.show(this, "请再次输入新的密码");
				break;
			}
			// Both entries must match exactly; String.equals compares case-sensitively and does
			// not trim spaces.
			if (!newpassEditText.getText().toString()
					.equals(renewpassEditText.getText().toString())) {
				ToastUtils.show(this, "两次密码输入不一致，请重新输入");
				break;
			}
			showLoad("");
			// The new password goes through Uri.encode so characters such as & or = in it do not
			// split the query string.
			fh.get(UrlConfig.FINDPASSWORD + "u="
					+ phoneEditText.getText().toString()
					+ "&newp="
					+ Uri.encode(newpassEditText.getText().toString())
					+ "&verify="
					+ yanzhengText.getText().toString()
					+ "&token="
					+ getToken() + "&appkey=" + MyApplication.APPKEY,
					new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

						@Override
						public void onResult(StateBean t) {
							super.onResult(t);
							// Status 1 means success: the activity finishes and the toast uses the
							// application context, which stays valid after finish; any other
							// non-null result shows the server's message.
							if (t != null && t.getStatus() == 1) {
								finish();
								ToastUtils.show(getApplicationContext(),
										"找回密码成功，请重新登录");
							} else if (t != null) {
								ToastUtils.show(getApplicationContext(),
										t.getMsg());
							}
							cancelLoad();
						}

					});
			break;
		default:
			break;
		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			yanbtn.setText("获 取");
			yanbtn.setClickable(true);
			isTime = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick; onFinish is the only place that re-enables it.
			yanbtn.setClickable(false);
			yanbtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			int event = msg.arg1;

			int result = msg.arg2;

			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT)
							.show();

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
							.show();
					// The countdown starts only here, on a confirmed send, not when the button is
					// pressed.
					time.start();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT)
							.show();
				}
			} else {

				((Throwable) data).printStackTrace();

				// Looks up the SDK's network-error string by name; its toast follows the generic
				// one only when a positive resource id comes back.
				int resId = R.getStringRes(getApplicationContext(),
						"smssdk_network_error");

				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				if (resId > 0) {
					Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
				}
				// Failure resets the flag and label so the user can ask for a new code straight
				// away.
				isTime = false;
				yanbtn.setText("获取");
			}

		}

	};

}
