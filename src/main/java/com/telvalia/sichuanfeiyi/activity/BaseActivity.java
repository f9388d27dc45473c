/*
 * Base activity for the app's screens, combining swipe-back navigation with shared helpers: a
 * lazily built database, handler, login helper, loading dialog and image loader, plus view-scaling
 * helpers that pass sizes through ScreenConfig and LayoutUtils. It also implements the
 * list-scroll, pull-to-refresh and handler-message callbacks, with empty or flag-driven defaults
 * for subclasses to override. Paging runs on the isonBottom flag: onBottomStart arms it, onScroll
 * calls onBottom once the last row is visible, and subclasses call onBottomStop to disarm it while
 * a page loads. Failure and empty-data overlays are built by initFailView after the layout is set,
 * and request toggles them.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalDb;
import com.cd.libs.back.SwipeBackActivity;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.cd.libs.utils.MyHandler;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.dialog.Loading;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;
import com.telvalia.sichuanfeiyi.view.RefreshableView;

public class BaseActivity extends SwipeBackActivity  implements AbsListView.OnScrollListener,RefreshableView.PullToRefreshListener,MyHandler.HandleMessageListener{
	private ImageLoader imageLoader;
	private FinalDb fb;
	private LoginUtils lu;
	private Loading load;//等待对话框
	/**
	 * Armed by onBottomStart and cleared by onBottomStop; onScroll reports the list bottom only
	 * while it is true.
	 */
	private boolean isonBottom=false;
/**
 * Line-spacing multiplier applied to every TextView that addText creates.
 */
private float linespace=1.2f;
	private MyHandler handler=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before any content view is set, so this runs ahead of
		// super.onCreate and the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Opens the app database on the first call and returns the same FinalDb on later calls.
	 */
	public FinalDb getDb() {
		if(fb==null)
		{
			fb=FinalDb.create(this, "sichuanfeiyi.db");
		}
		return fb;
	}


	/**
	 * Creates one MyHandler with this activity passed as its HandleMessageListener; the empty
	 * handleMessage below is the hook that subclasses override.
	 */
	public Handler getHandler()
	{
		if(handler==null)
		{
			handler=new MyHandler(this);
		}
		return handler;
	}
	public boolean isLogin()
	{
		// Builds a fresh LoginUtils on every call and stores it in lu, so getLoginUtils afterwards
		// returns this latest instance.
		lu=new LoginUtils(getApplicationContext());
		return lu.isLogin();
	}
	public LoginUtils getLoginUtils()
	{
		if(lu==null)
		{
			lu=new LoginUtils(getApplicationContext());
		}
		return lu;
	}
	/**
	 * Until ScreenConfig.INITBAR is set, views with isMin false are handed to ScreenConfig.addView
	 * instead of being scaled here, isMin views are scaled, and ScreenConfig.initBar is then
	 * called with the view. Once INITBAR is set, every view goes straight to rateView. The cast to
	 * T is unchecked, so a wrong target type fails at the caller's assignment.
	 */
	protected <T extends View> T getRateView(int id,boolean isMin) {
		View childView=findViewById(id);
		if(!ScreenConfig.INITBAR)
		{
			if(!isMin)
			{
				ScreenConfig.addView(childView);
			}else
			{
				rateView(childView, isMin);
			}
			ScreenConfig.initBar(this, childView);
		}else
		{
			rateView(childView, isMin);
		}
			return (T)childView;
	}
	/**
	 * Scales the view as getRateView does and, only when it is a TextView, also scales its text
	 * size; other view types get just the layout scaling.
	 */
	protected <T extends View> T getTextView(int id,boolean isMin,float textSize) {
		View childView=getRateView(id,isMin);
			if(childView instanceof TextView)
			{
				TextView tv=(TextView) childView;
				LayoutUtils.setTextSize(tv, textSize);
			}
			return (T)childView;
	}
	/**
	 * Plain findViewById with an unchecked cast and no scaling.
	 */
	protected <T extends View> T getView(int id) {
		View childView=findViewById(id);
			return (T)childView;
	}
	protected void rateView(View v,boolean isMin)
	{
		LayoutUtils.rateScale(this, v, isMin);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
	public void onBottom() {
	}
	protected void onBottomStop()
	{
		isonBottom=false;
	}
	protected void onBottomStart()
	{
		isonBottom=true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(isonBottom)
		{
			// Example: with rows 5 to 9 visible (first 5, count 5) in a 10-item list, 5+5>=10, so
			// onBottom fires. It keeps firing on each scroll event until onBottomStop clears the
			// flag.
			if(firstVisibleItem+visibleItemCount>=totalItemCount)
			{
				onBottom();
			}
		}

	}
	public void showLoad(String msg)
	{
		// The Loading dialog is built once and reused; show is skipped when it is already up, so
		// repeated calls don't stack.
		if(load==null)
		{
			load=new Loading(this);
		}
		if(!load.isShowing())
			load.show();
	}
	public void cancelLoad()
	{
		if(load!=null)
			load.cancel();
	}
	public void setFailContentGone()
	{
		// Both toggles expect the current layout to contain a view with id faile_content.
		findViewById(R.id.faile_content).setVisibility(View.GONE);
	}
	public void setFailContentVisible()
	{
		findViewById(R.id.faile_content).setVisibility(View.VISIBLE);
	}

	/**
	 * 添加悬浮的view
	 * @param grouoId
	 */
	public void addSuspendedView(int grouoId){
		// The inflated top navigation view is appended as the last child of the group; grouoId
		// must name a ViewGroup in the current layout.
		LayoutInflater inflater= LayoutInflater.from(this);
		View topView=inflater.inflate(R.layout.navigation_at_the_top, null);
		ViewGroup group=(ViewGroup)findViewById(grouoId);
		group.addView(topView);
	}
	protected void cancelSoftInput(EditText view) {
		// Hides the soft keyboard attached to the window that holds view.
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}
	public String getToken() {
		// Anonymous requests send "0"; the stored token is read only when logged in and a user
		// record exists.
		String tokenString="0";
		if(isLogin()&&getLoginUtils().getUser()!=null)
			tokenString=getLoginUtils().getToken().tokenBean().getToken();
		return tokenString;
	}
	
	
	public void changeH(View view) {
		if(!ScreenConfig.INIT)ScreenConfig.init(getApplicationContext());
		// Rescales the existing params in place, so view must sit in a RelativeLayout or this cast
		// throws. Width and height use MINRATE, left and right margins use
		// LayoutUtils.getRate4density, and top and bottom margins use this class's RATE_H version.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) view.getLayoutParams();
		// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 pass through
		// unchanged.
		params.width=params.width<=0?params.width:getRate4densityMin(params.width);
		params.height=params.height<=0?params.height:getRate4densityMin(params.height);
		// Zero margins skip scaling; negative margins are scaled like positive ones.
		params.leftMargin=params.leftMargin==0?params.leftMargin: LayoutUtils.getRate4density(params.leftMargin);
		params.rightMargin=params.rightMargin==0?params.rightMargin: LayoutUtils.getRate4density(params.rightMargin);
		params.topMargin=params.topMargin==0?params.topMargin: getRate4density(params.topMargin);
		params.bottomMargin=params.bottomMargin==0?params.bottomMargin: getRate4density(params.bottomMargin);
		view.setLayoutParams(params);
	}
	public  int getRate4densityMin(float value)
	{
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel: with a
		// rate of 1.5, 7 becomes (int)(10.5+0.5)=11.
		return (int) (ScreenConfig.MINRATE*value+0.5f);
	}
	public  int getRate4density(float value)
	{
		return (int) (ScreenConfig.RATE_H*value+0.5f);
	}
	
	/**
	 * 把含 [img=...] 标记的正文拆成文字和图片视图
	 */
	protected void addText(LinearLayout msgLayout,String string) {
		// Null or empty input leaves msgLayout untouched, including any views from an earlier
		// call.
		if(string!=null&&string.length()!=0)
		{
			String openTag="[img='";
			String closeTag="']";
			msgLayout.removeAllViews();
			// The added newlines mean text always precedes a marker at the very start; trim drops
			// the outer whitespace first.
			String temp="\n"+string.trim()+"\n";
			int padding=LayoutUtils.getRate4px(10);
			int index=temp.indexOf(openTag);
			int endindex =temp.indexOf(closeTag);
			// The unquoted [img=...] form is used only when no quoted opening tag exists anywhere,
			// and that choice then holds for the whole string.
			if(index<0)
			{
				openTag="[img=";
				closeTag="]";
				index=temp.indexOf(openTag);
				endindex =temp.indexOf(closeTag);
			}
			// The loop stops when no opening tag remains or the next closing tag comes before it.
			while(index>=0&&endindex>index)
			{
				// A marker right at the start of the remaining text produces no empty TextView.
				if(index!=0)
				{
					TextView tv=new TextView(this);
					tv.setLineSpacing(0, linespace);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*ScreenConfig.ABS_RATEW);
					tv.setTextColor(getResources().getColor(R.color.textbodycolorgray));
					tv.setText(temp.substring(0, index));
					msgLayout.addView(tv);
				}
				// Example: temp "\na[img='x.jpg']b\n" gives index 2 and endindex 13, so src is
				// "[img='x.jpg']", temp becomes "b\n", and img is "x.jpg" once both tags are
				// stripped.
				String src=temp.substring(index, closeTag.length()+endindex);
				temp=temp.substring(closeTag.length()+endindex);
				String img=src.substring(openTag.length(), src.length()-closeTag.length());
				// URLs of two characters or fewer are dropped without creating a view.
				if(img!=null&&img.length()>2)
				{
					ImageView imgview=new ImageView(this);
					imgview.setPadding(0, padding*2, 0, 0);
					imgview.setImageResource(R.drawable.hor_moren);
					// One ImageLoader built with SDConfig.CHUANREN is created lazily and reused
					// for every image in every call.
					if(imageLoader==null)
					{
						imageLoader=new ImageLoader(SDConfig.CHUANREN);
					}
					imageLoader.displayImage(img, imgview, 0, 0, -1);
					imageLoader.getImageDir(img);
					msgLayout.addView(imgview);
				}
				index=temp.indexOf(openTag);
				endindex = temp.indexOf(closeTag);
			}
			if(temp.length()>0)
			{
				TextView tv1;
				String lineBreak="\r\n";
				// If a CRLF occurs within the first 15 characters of the trailing text, everything
				// up to it is dropped. The next line, if it ends in a CRLF within 15 characters,
				// goes into its own top-padded TextView and the rest into a final TextView.
				// Otherwise the whole remainder goes into the padded view and the method returns.
				int startIndex=temp.indexOf(lineBreak);
				if(startIndex>=0&&startIndex<15)
				{
					temp=temp.substring(startIndex+lineBreak.length());
					int end=temp.indexOf(lineBreak);
					tv1=new TextView(this);
					tv1.setLineSpacing(0, linespace);
					tv1.setPadding(0, padding*2, 0, 0);
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*ScreenConfig.ABS_RATEW);
					tv1.setTextColor(getResources().getColor(R.color.textbodycolorgray));
					msgLayout.addView(tv1);
					if(end>=0&&end<15)
					{
						String ti=temp.substring(0, end);
						// temp keeps the CRLF, so the final TextView starts with that line break.
						temp=temp.substring(end);
						tv1.setText(ti);
					}else
					{
						tv1.setText(temp);
						return;
					}
				}
				tv1 = new TextView(this);
				tv1.setLineSpacing(0, linespace);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*ScreenConfig.ABS_RATEW);
				tv1.setTextColor(getResources().getColor(R.color.textbodycolorgray));
				tv1.setText(temp);
				msgLayout.addView(tv1);
			}

		}
	}
	
	private RelativeLayout failView;

	private RelativeLayout nomsgView;
	/**
	 * 初始失败
	 */
	public void initFailView() {
		// Must run after setContentView. Each overlay is built once, only when fail_main exists
		// and is a ViewGroup, and fills it at full size; both start hidden.
		View view=findViewById(R.id.fail_main);
		// Cached so that request can swap the real content with the failure overlay.
		fail_content = findViewById(R.id.faile_content);
		if(failView==null&&view!=null&&view instanceof ViewGroup)
		{
			failView=new RelativeLayout(this);
			initFailViewContent();
			((ViewGroup)view).addView(failView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if(nomsgView==null&&view!=null&&view instanceof ViewGroup)
		{
			nomsgView=new RelativeLayout(this);
			initNoMsgViewContent();
			((ViewGroup)view).addView(nomsgView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	private View fail_content;
	/**
	 * Builds the failure overlay: a centred button scaled from 350 units, whose click hides the
	 * overlay and calls reFreshPage so the subclass can reload.
	 */
	private void initFailViewContent() {
		failView.setVisibility(View.GONE);
		if(fail_content!=null)
		{
			fail_content.setVisibility(View.GONE);
		}
		Button btn=new Button(this);
		btn.setBackground(getResources().getDrawable(R.drawable.dian));
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				failView.setVisibility(View.GONE);
				reFreshPage();
			}
		});
		failView.addView(btn);
		// After addView, the RelativeLayout parent has assigned default
		// RelativeLayout.LayoutParams, which makes this cast and addRule work.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) btn.getLayoutParams();
		params.width=LayoutUtils.getRate4px(350);
		params.height=LayoutUtils.getRate4px(350);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		btn.setLayoutParams(params);
	}
	/**
	 * Empty-data overlay with a centred black message; request only ever hides it.
	 */
	private void initNoMsgViewContent() {
		nomsgView.setVisibility(View.GONE);
		TextView textView=new TextView(this);
		textView.setText("暂时没有数据！");
		textView.setTextColor(Color.BLACK);
		nomsgView.addView(textView);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) textView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		textView.setLayoutParams(params);
	}
	/**
	 * 重新布局页面
	 */
	protected void reFreshPage(){};
	
	protected void request(boolean isSuc){
		// Does nothing until initFailView has created the overlay. Success shows the real content
		// and hides the overlay, failure does the reverse, and both cases hide the empty-data
		// overlay.
		if(failView!=null)
		{
			if(nomsgView!=null)
			{
				nomsgView.setVisibility(View.GONE);
			}
			if(isSuc){
				failView.setVisibility(View.GONE);
				if(fail_content!=null)
				{
					fail_content.setVisibility(View.VISIBLE);
				}
			}else{
				failView.setVisibility(View.VISIBLE);
				if(fail_content!=null)
				{
					fail_content.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Set and cleared by subclasses through onTopStart and onTopStop, and read with isOnTop.
	 */
	private boolean isTop=false;
	protected void onTopStart()
	{
		isTop=true;
	}
	protected void onTopStop()
	{
		isTop=false;
	}
	protected boolean isOnTop()
	{
		return isTop;
	}
	@Override
	public void onRefresh() {		
	}
	@Override
	public void handleMessage(Message arg0) {		
	}
	
	private ProgressDialog plog;
	
	public ProgressDialog getLoadDialog(String mess)
	{
		// One ProgressDialog is reused per activity. A null mess keeps the previous message,
		// touches outside don't dismiss it, and callers must show it themselves.
		if(plog==null)
		{
			plog=new ProgressDialog(this);
			plog.setTitle(null);
			plog.setCanceledOnTouchOutside(false);
		}
		if(mess!=null)
		{
			plog.setMessage(mess);
		}
		return plog;
	}
}
