/*
 * Builds a phone-number registration form from a layout and handles clicks on its two buttons: one
 * asks SMSSDK to send a verification code, the other checks the inputs and sends phone, password
 * and code to a registration URL through FinalHttp. SMSSDK results reach an EventHandler, which
 * passes event, result and data as a Message to the handler field, and that handler updates the
 * UI. A successful code request starts the TimeCount countdown, which keeps the code button
 * unclickable until it ends. A successful registration clears two inputs and calls the RegistSuc
 * passed in. The context is cast to Activity and BaseActivity, so it must be a BaseActivity.
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.activity.BaseActivity;
import com.telvalia.sichuanfeiyi.activity.MyApplication;
import com.telvalia.sichuanfeiyi.bean.Registbean;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

public class RegistView extends MyBaseView implements View.OnClickListener{
	private Context context;
	private View currentview;
	private EditText phoneEditText,passwordEditText,yanzhengEditText;
	private TextView yanzhengTextView;
	private RegistSuc registSuc;
	private FinalHttp finalHttp;
	private TimeCount time;

	public RegistView(Context context,RegistSuc registSuc) {
		this.context = context;
		this.registSuc = registSuc;
		createView();
		
		// 100000 ms in total with a tick every 1000 ms, so the code button counts down about 100
		// seconds.
		time = new TimeCount(100000, 1000);// 构造CountDownTimer对象
	}

	private void createView() {
		currentview = LayoutInflater.from(context).inflate(com.telvalia.sichuanfeiyi.R.layout.registview,
				null);
		getRateView(com.telvalia.sichuanfeiyi.R.id.layout, true);
		getTextView(com.telvalia.sichuanfeiyi.R.id.phoneicon, true,30);
		getRateView(com.telvalia.sichuanfeiyi.R.id.phonelayout, true);
		getTextView(com.telvalia.sichuanfeiyi.R.id.mimaicon, true,30);
		getRateView(com.telvalia.sichuanfeiyi.R.id.mimalayout, true);
		// The helper results are cast to EditText or TextView, so these layout ids must point to
		// views of those types.
		phoneEditText = (EditText)getTextView(com.telvalia.sichuanfeiyi.R.id.phone_edit, true,30);
		passwordEditText = (EditText)getTextView(com.telvalia.sichuanfeiyi.R.id.mima_edit, true,30);
		getRateView(com.telvalia.sichuanfeiyi.R.id.yanzhenglayout, true);
		getTextView(com.telvalia.sichuanfeiyi.R.id.yanzhengicon, true,30);
		yanzhengEditText = (EditText)getTextView(com.telvalia.sichuanfeiyi.R.id.yanzheng_edit, true,30);
		yanzhengTextView = (TextView)getRateView(com.telvalia.sichuanfeiyi.R.id.yanzheng_btn, true);
		getRateView(com.telvalia.sichuanfeiyi.R.id.registbtn,true).setOnClickListener(this);
		yanzhengTextView.setOnClickListener(this);
		finalHttp = new FinalHttp();
		// afterEvent only packs event, result and data into arg1, arg2 and obj, so all UI work
		// runs in handleMessage on the handler's thread and not on the thread the SDK calls back
		// on.
		EventHandler eh=new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }          
        };
        SMSSDK.registerEventHandler(eh); //注册短信回调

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
		case com.telvalia.sichuanfeiyi.R.id.yanzheng_btn:
			if(!TextUtils.isEmpty(phoneEditText.getText().toString())){
				SMSSDK.getVerificationCode("86", phoneEditText.getText().toString());
				// The label stays on this in-progress text until handleMessage or TimeCount sets
				// it again.
				yanzhengTextView.setText("获取中");
			}else{
				Toast.makeText(context, "电话不能为空", Toast.LENGTH_LONG).show();
			}
			
			break;
		case com.telvalia.sichuanfeiyi.R.id.registbtn:	
			
			// The checks run in order (phone present and valid, then password, then code). The
			// first one that fails shows a toast and returns, so no request is sent.
			if(phoneEditText.getText().length()!=0&&phoneEditText.getText()!=null){
				
				if(MyUtils.isPhoneNumberValid(phoneEditText.getText().toString())){
					
				}else{
					ToastUtils.show(context, "请输入正确的手机号");
					return;
				}
			}else{
				ToastUtils.show(context, "请输入你的帐号");
				return;
			}
			
			if(passwordEditText.getText().length()!=0&&passwordEditText.getText()!=null){
				
			}else{
				ToastUtils.show(context, "请输入密码");
				return;
			}
			
			if(yanzhengEditText.getText().length()!=0&&yanzhengEditText.getText()!=null){
				
			}else{
				ToastUtils.show(context, "请输入验证码");
				return;
			}
			
			
			// With no network the click does nothing and shows no message.
			if(MyUtils.isNetWork(context)){
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((BaseActivity)context).showLoad("");
					}
				});
				// The query string is built by concatenation. Password and code go through
				// Uri.encode, so a password "a b" is sent as p=a%20b, while the phone text is
				// added as typed.
				finalHttp.get(UrlConfig.REGIST+"u="+phoneEditText.getText()+"&p="+
				Uri.encode(passwordEditText.getText().toString())+"&verify="+Uri.encode(yanzhengEditText.getText().toString())+"&appkey="+MyApplication.APPKEY, new SimpleGsonAjaxCallBack<Registbean>(Registbean.class) {
					@Override
					public void onResult(Registbean t) {
						((BaseActivity)context).cancelLoad();
						// Only a parsed bean whose status equals 1 counts as success. A null bean
						// shows a generic failure toast, and any other status shows the bean's own
						// message.
						if(t!=null&&t.getStatus()==1){
							phoneEditText.setText("");
							passwordEditText.setText("");
							registSuc.onRegistSuc();
							ToastUtils.show(context, "注册成功，请登录！");
						}else{
							ToastUtils.show(context, t==null?"注册失败":t.getMsg());
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Both the failure path and the result path cancel the loading indicator
						// shown above, so it does not stay on screen.
						super.onFailure(t, errorNo, strMsg);
						((BaseActivity)context).cancelLoad();
						ToastUtils.show(context, "注册失败");
					}
				});
			}
			
			break;
		}
	}
	
	/**
	 * A field initializer runs before the constructor body, so this handler already exists when
	 * createView registers the event handler that sends messages to it.
	 */
	Handler handler=new Handler(){

	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                     Toast.makeText(context, "提交验证码成功", Toast.LENGTH_SHORT).show(); 
                    
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(context, "验证码已经发送", Toast.LENGTH_SHORT).show();//获取验证码成功
                    // Only a completed get-code event starts the countdown. The other completed
                    // events only show a toast.
                    time.start();
                } else if (event ==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
                	Toast.makeText(context, "获取国家列表成功", Toast.LENGTH_SHORT).show();//返回支持发送验证码的国家列表
                }
            } else {
                ((Throwable) data).printStackTrace();
                int resId = R.getStringRes(context, "smssdk_network_error");
                Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                if (resId > 0) {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
                yanzhengTextView.setText("获取");
                yanzhengTextView.setClickable(true);
            }
	    }
	};
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			yanzhengTextView.setText("获取");
			yanzhengTextView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			yanzhengTextView.setClickable(false);
			// Integer division shows whole seconds, so 99500 ms left shows as 99.
			yanzhengTextView.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * Called only after the server returns status 1.
	 */
	public interface RegistSuc{
		void onRegistSuc();
	}
	
}
