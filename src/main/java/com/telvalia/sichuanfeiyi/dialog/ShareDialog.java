/*
 * Shows a share panel inflated from R.layout.share, with every looked-up view passed through
 * AdaptiveScreen. Touches outside the inner panel close the dialog. The three platform buttons
 * only report a type constant to the SaveCallback the caller set, and cancel or save close the
 * dialog. The caller then picks one of the three share methods. Each fills a new OnekeyShare with
 * title, link, text and an optional image, selects a platform by name, opens the share screen and
 * reports the outcome with toasts.
 */
package com.telvalia.sichuanfeiyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cd.libs.layout.AdaptiveScreen;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

import java.util.HashMap;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * Codes handed to SaveCallback.share by onClick; they are not the platform names that the
	 * share methods take.
	 */
	public static final int QZ = 10; // QQ空间
	public static final int WEIXIN = 11; // 微信好友
	public static final int WEIBO = 12; // 新浪微博

	private View layout;
	/**
	 * Null until setCallback is called, and onClick checks for null before each use.
	 */
	private SaveCallback savecallback;
	private Context context;
	private AdaptiveScreen as;

	public ShareDialog(Context context) {
		super(context, R.style.sharedialog);
		this.context = context;
		init();
	}

	/* 初始化 */
	private void init() {
		// 设置创建视图
		setContentView(initView());
		// 设置dialog大小
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		// Height copies the width, so both dimensions are FILL_PARENT.
		lay.width = WindowManager.LayoutParams.FILL_PARENT;
		lay.height = lay.width;
	}

	/* 创建视图 */
	private View initView() {
		as = new AdaptiveScreen(getOwnerActivity());

		View view = LayoutInflater.from(getContext()).inflate(R.layout.share,
				null);
		layout = as.getRateView(view, R.id.layout, true);
		// Any touch that reaches the root, meaning one outside the inner panel, dismisses the
		// dialog; returning false lets the event go on being handled.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		// Consuming every touch here keeps taps on the panel from reaching the root listener
		// above, so they never dismiss the dialog.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Only cancel, the three platform buttons and save get this dialog as click listener; the
		// other lookups just pass their views through AdaptiveScreen.
		as.getRateView(view, R.id.cancel, true).setOnClickListener(this);
		as.getRateView(view, R.id.layout_share, true);
		as.getTextView(view, R.id.txt_save, true, 28);
		as.getRateView(view, R.id.top, true);
		as.getRateView(view, R.id.xian, true);
		as.getRateView(view, R.id.weibo, true).setOnClickListener(this);
		as.getRateView(view, R.id.weixin, true).setOnClickListener(this);
		as.getRateView(view, R.id.qqzone, true).setOnClickListener(this);
		as.getTextView(view, R.id.save, true, 28).setOnClickListener(this);
		as.getTextView(view, R.id.weibo_txt, true, 25);
		as.getTextView(view, R.id.weixin_txt, true, 25);
		as.getTextView(view, R.id.qqzone_txt, true, 25);
		return view;
	}

	/**
	 * 分享微信好友
	 */
	public void shareWeiXin(String name, String title, String url,
			String img, String content) {
		// Declared final so the listener below can forward each event back to it.
		final OnekeyShare oks = new OnekeyShare();
		// 非静默分享
		oks.setSilent(false);
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);

		// url是分享的网络链接
		oks.setUrl(url);

		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);

		// The image is attached only when MyUtils.isNull returns false for img; otherwise the
		// share goes out without one.
		if (!MyUtils.isNull(img)) {
			// imageUrl是图片的网络地址
			oks.setImageUrl(img);
		}
		// Each outcome shows a toast, except cancel, which only prints; each is then passed on to
		// the OnekeyShare handler of the same name.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				ToastUtils.show(context, "分享失败");
				oks.onError(platform, action, t);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				ToastUtils.show(context, "分享成功");
				oks.onComplete(platform, action, res);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println(" -- " + platform.getName() + " : 取消");
				oks.onCancel(platform, action);
			}
		});
		// 启动分享GUI
		oks.setPlatform(name);
		// name picks the target platform, so this method serves whatever platform the caller
		// names, not only WeChat.
		oks.show(context);
	}

	/**
	 * 分享QQ空间
	 */
	public void shareQZ(String name, String title, String url, String img,
			String content) {
		// Unlike shareWeiXin, the link is set through setTitleUrl, and the callbacks below only
		// toast or print without forwarding to oks.
		final OnekeyShare oks = new OnekeyShare();
		// 非静默分享
		oks.setSilent(false);

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		oks.setTitleUrl(url);

		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		if (!MyUtils.isNull(img)) {
			// imageUrl是图片的网络地址
			oks.setImageUrl(img);
		}

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				ToastUtils.show(context, "分享失败");
			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {

				ToastUtils.show(context, "分享成功");

			}

			@Override
			public void onCancel(Platform platform, int arg1) {
				System.out.println(" -- " + platform.getName() + " : 取消");
			}
		});
		// 启动分享GUI
		oks.setPlatform(name);
		oks.show(context);
	}

	/**
	 * 分享，图片为本地路径
	 */
	public void share(String name, String title, String url, String img,
			String content) {
		// Same flow as shareWeiXin, except that img is given as a local file path and a cancel
		// also shows a toast.
		final OnekeyShare oks = new OnekeyShare();
		// 非静默分享
		oks.setSilent(false);
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);

		// url是分享的网络链接
		oks.setUrl(url);

		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);

		if (!MyUtils.isNull(img)) {
			// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
			oks.setImagePath(img);
		}

		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				ToastUtils.show(context, "分享失败");
				oks.onError(platform, action, t);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				ToastUtils.show(context, "分享成功");
				oks.onComplete(platform, action, res);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println(" -- " + platform.getName() + " : 取消");
				ToastUtils.show(context, "取消分享");
				oks.onCancel(platform, action);
			}
		});
		// 启动分享GUI
		oks.setPlatform(name);
		oks.show(context);
	}

	/**
	 * Platform buttons do nothing when no callback has been set; cancel closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// save has no break of its own and falls into the cancel branch, so both only close the
		// dialog.
		case R.id.save:// 保存
		case R.id.cancel:// 取消
			cancel();
			break;
		case R.id.weibo:// 新浪微博
			if (savecallback != null)
				savecallback.share(WEIBO);
			break;
		case R.id.weixin:// 微信好友
			if (savecallback != null) {
				savecallback.share(WEIXIN);
			}
			break;
		case R.id.qqzone:// QQ空间
			if (savecallback != null) {
				savecallback.share(QZ);
			}
			break;
		}
	}

	/**
	 * Replaces any earlier callback; passing null makes the platform buttons do nothing again.
	 */
	public void setCallback(SaveCallback saveCallback) {
		this.savecallback = saveCallback;
	}

	/**
	 * Receives one of QZ, WEIXIN or WEIBO when the matching button is tapped.
	 */
	public interface SaveCallback {
		public void share(int shareType);
	}

}
