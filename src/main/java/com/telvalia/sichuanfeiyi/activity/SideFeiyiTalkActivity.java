/*
 * Shows the comment thread and praise avatars for the item whose id arrives in the launching
 * intent. Comments load ten per page, and more pages are appended as the list reaches its bottom.
 * Every load goes through getDataForNet, which replaces the adapter data on page 1 and appends on
 * later pages; posting, both delete paths and reFreshPage all reset page to 1 and call it again.
 * The bottom send bar and the talk button swap visibility: opening the bar hides the button, while
 * touching the list, pressing back or tapping an item closes it. isCommit blocks a second post
 * until the first request answers.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.InputTools;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.CRTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.CommentBean;
import com.telvalia.sichuanfeiyi.bean.CommentParentbean;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.ZanViewLayout;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SideFeiyiTalkActivity extends BaseActivity implements View.OnClickListener,CRTalkAdapter.DeleteClick,CRTalkAdapter.ItemClick{
	private EditText edittext;
	private FinalHttp fh;
	private String id;
	private View talkbtnlayout;
	private TextView nomsg;
	private CRTalkAdapter adapter;
	private ListView listView;
	private List<CommentBean> datas;
	private ZanViewLayout zvl;
	private LinearLayout dianzan_layout;
	private View xin;
	private View bottom_send_layout;
	/**
	 * Nick of the comment being replied to; empty means a plain comment, and a non-empty value is
	 * prefixed to the sent text.
	 */
	private String replayName = "";
	private View footView;
	/**
	 * page is the 1-based page last requested; all_page stays -1 until a successful load stores
	 * the server's total page count.
	 */
	private int page = 1;
	private int all_page= -1;
	private boolean click = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alltalk);
		initViews();
		fh = new FinalHttp();
		showLoad("加载中");
		getDataForNet(page);

	}

	private void initViews() {
		id = getIntent().getStringExtra("id");
		getRateView(R.id.pinglun_layout, true);
		getRateView(R.id.lanxian, true);
		getTextView(R.id.pinglun, true, 35);
		getRateView(R.id.talkicon, true).setOnClickListener(this);
		getTextView(R.id.talk_txt, true, 35).setOnClickListener(this);
		talkbtnlayout = getRateView(R.id.talkbtnlayout, true);
		nomsg = (TextView) getTextView(R.id.nomsg_txt, true, 35);
		bottom_send_layout = getRateView(R.id.bottom_send_layout, true);
		edittext = (EditText) getTextView(R.id.edittext, true, 25);
		getTextView(R.id.btn_send, true, 25).setOnClickListener(this);
		listView = (ListView) getRateView(R.id.listview, true);
		// The header must be built before ZanViewLayout is created below, because createHeadView
		// is what assigns dianzan_layout and xin.
		listView.addHeaderView(createHeadView(), null, false);
		listView.setOnScrollListener(this);
		footView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadfoot, null);
		rateView(footView, true);
		listView.addFooterView(footView);
		// The footer starts hidden; onBottom shows it while a further page loads and removes it
		// once no pages remain.
		footView.setVisibility(View.GONE);
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the send bar is open, the first touch on the list only closes it and
				// restores the talk button; returning true consumes that touch so it does not also
				// scroll or click the list.
				if (bottom_send_layout.getVisibility() == View.VISIBLE) {
					cancelSoftInput(edittext);
					bottom_send_layout.setVisibility(View.GONE);
					talkbtnlayout.setVisibility(View.VISIBLE);
					return true;
				}
				return false;
			}
		});
		adapter = new CRTalkAdapter(getApplicationContext(), datas, this,this);
		listView.setAdapter(adapter);
		zvl = new ZanViewLayout(dianzan_layout, this)
				.configSize(LayoutUtils.getRate4px(45));
		initFailView();
	}

	/**
	 * Requests one page of ten comments for this id with the login token. The page==1 test below
	 * reads the field, not index, so callers pass page to keep the two equal.
	 */
	private void getDataForNet(int index) {
	
		fh.get(UrlConfig.SIDEFEIYI_ALLCOMMENT + "id=" + id
				+ "&requestcount=10&page=" + index+"&token="+getToken(),

		new SimpleGsonAjaxCallBack<CommentParentbean>(CommentParentbean.class) {

			@Override
			public void onResult(CommentParentbean t) {

				if (t != null && t.getStatus() == 1) {
					talkbtnlayout.setVisibility(View.VISIBLE);
					// The total page count gates onBottom; with all_page 1 the footer is removed
					// at once because nothing more can load.
					all_page=t.getTotalPage();
					request(true);
					xin.setVisibility(View.VISIBLE);
					zvl.setImgs(t.getData().getPraise());
					zvl.notifyDataChanged();
				
					// The heart icon is shown only when the praise list is non-null and non-empty.
					if (t.getData().getPraise() != null
							&& t.getData().getPraise().size() > 0) {
						xin.setVisibility(View.VISIBLE);
					} else {
						xin.setVisibility(View.GONE);
					}
					datas = t.getData().getComment();
					// An empty comment list shows the no-message text in place of the list.
					if (datas.size() == 0) {
						nomsg.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						nomsg.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					if (page==1) {
						adapter.setData(datas);
					}else {
						adapter.addData(datas);
					}
					if (all_page ==1) {
						listView.removeFooterView(footView);	
					}
				} else {
					request(false);
				}
				// cancelLoad and onBottomStart run on every onResult, success or not;
				// onBottomStart pairs with the onBottomStop call at the top of onBottom.
				cancelLoad();
				onBottomStart();
			}

			public void onFailure(Throwable t,
					int errorNo,String strMsg) {
				cancelLoad();
				request(false);
				// INVISIBLE hides the talk button while keeping its space in the layout.
				talkbtnlayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Inflates the praise header and keeps references to dianzan_layout and xin; xin stays hidden
	 * until a load reports praise entries.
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
	 * Records who is being replied to (empty for a new comment) and opens the send bar.
	 */
	public void pinlun(String nameString) {
		replayName = nameString;
		showSendLayout();
	}

	public void showSendLayout() {
		talkbtnlayout.setVisibility(View.GONE);
		bottom_send_layout.setVisibility(View.VISIBLE);
		// The hint always starts with 回复：, so a plain comment shows that prefix with nothing after
		// it.
		edittext.setHint("回复："+replayName);
		edittext.requestFocus();
		InputTools.KeyBoard(edittext, "open");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.talkicon:
		case R.id.talk_txt:
			if (isLogin()) {
				pinlun("");
			} else {
				ToastUtils.show(getApplicationContext(), "请先登录后再评论。");
			}
			break;
		case R.id.btn_send:
			String send_content = edittext.getText().toString();
			// Blank or whitespace-only input is refused. The 50-character limit checks the
			// untrimmed text before any reply prefix, so a 50-character reply to a 4-character
			// nick is sent as 57 characters (2 + 4 + 1 + 50).
			boolean isEmpty = MyUtils.isNull(send_content.trim());
			if (!isEmpty) {
				if (send_content.length() > 50) {
					ToastUtils.show(getApplicationContext(), "请输入小于50个字符");
				} else {
					if (MyUtils.isNull(replayName)) {
						send_Msg(send_content);
					} else {
						send_Msg("回复" + replayName + "：" + send_content);
					}
					edittext.setText("");
				}
			} else {
				ToastUtils.show(this, "请输入内容");
			}
			break;
		}
	}

private boolean isCommit=false;
	/**
	 * Puts the comment at the top of the list with date 刚刚 before the server answers, then sends
	 * it. Success reloads page 1 so the server's list replaces the local entry; failure removes
	 * that same bean again. isCommit stays true until either callback runs.
	 */
	private void send_Msg(String msg) {
		if (!isCommit) {
			cancelSoftInput(edittext);
			isCommit=true;
			final CommentBean bean = new CommentBean();
			bean.setContent(msg);
			bean.setDate("刚刚");
			bean.setUid(getLoginUtils().getUser().getUid());
			bean.setImage(getLoginUtils().getUser().getImage());
			bean.setNick(getLoginUtils().getUser().getNick());
			
			List<CommentBean>   list = adapter.getData();
			// When the adapter has no entries, a new list is made so the first comment still
			// appears.
			if (list != null && list.size() > 0) {
				list.add(0, bean);
			} else {
				list = new ArrayList<CommentBean>();
				list.add(bean);
			}
			adapter.setData(list);
			nomsg.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			try {
				// The content is URL-encoded as UTF-8, a charset every Java platform must support,
				// so the catch below is not expected to run.
				fh.get(UrlConfig.SIDEFEIYI_COMMENT
						+ "id=" + id
						+ "&content="+URLEncoder.encode(msg, "utf-8")
						+"&token="+getToken(),

			new SimpleGsonAjaxCallBack<StateBean>(
					StateBean.class) {

				public void onResult(
						StateBean t) {
					super.onResult(t);			
					page=1;	
					getDataForNet(page);	
					if (t != null) {
						ToastUtils.show(getApplicationContext(), t.getMsg());
					}
					isCommit=false;
				}

				public void onFailure(Throwable t,
						int errorNo,String strMsg) {
					isCommit=false;
					adapter.getData().remove(bean);
					adapter.notifyDataSetChanged();
				}
			});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the send bar open, back only closes the bar; this press returns before reaching
		// super.onKeyDown and its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& bottom_send_layout.getVisibility() == View.VISIBLE) {
			bottom_send_layout.setVisibility(View.GONE);
			talkbtnlayout.setVisibility(View.VISIBLE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden before the activity is torn down.
		cancelSoftInput(edittext);
		super.onDestroy();
	}
	@Override
	public void onBottom() {
		onBottomStop();
			if (all_page!=0&&page>=all_page) {
				if (page!=1) {
					ToastUtils.show(this, "已全部加载完成");
				}
				listView.removeFooterView(footView);
			}else { 		
				if(all_page==-1||all_page==0){
						
						}else{
				footView.setVisibility(View.VISIBLE);
				page++;
				getDataForNet(page);
			}		
		}
	}
/**
 * Asks for confirmation, then deletes the comment with the given id (this parameter shadows the
 * item id field), tagged type=side. Any parsed response triggers a page-1 reload; the cancel
 * button only dismisses the dialog.
 */
public void del(final String id) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this); 
		alertDialog.setTitle("提示"); 
		alertDialog.setMessage("确定删除？"); 
	
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
				fh.get(UrlConfig.DELETCOMMENT
						+ "id=" + id+"&type=side&token="+getToken(),
			new SimpleGsonAjaxCallBack<StateBean>(
					StateBean.class) {

				public void onResult(
						StateBean t) {
					super.onResult(t);
					showLoad("");
					page=1;	
					getDataForNet(page);	
				}
			});
			
			} 
		} ); 
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
			
			} 
		} ); 
		alertDialog.show(); 
}
@Override
protected void reFreshPage() {
	super.reFreshPage();
	showLoad("");
	page=1;
	getDataForNet(page);
}

	@Override
	public void delet(int position) {
				fh.get(UrlConfig.SIDEFEIYI_DELETE_COMMENT
						+ "&id=" + adapter.getData().get(position).getId()
						+"&token="+getToken(),
			new SimpleGsonAjaxCallBack<StateBean>(
					StateBean.class) {

				public void onResult(
						StateBean t) {
					super.onResult(t);
					if (t != null && t.getStatus()==1) {
						showLoad("");
						page=1;	
						getDataForNet(page);
					}else {
						ToastUtils.show(getApplicationContext(), "删除失败");
					}
				}
			});
	}

	@Override
	public void onItemClick(int position) {
		if (bottom_send_layout.getVisibility() == View.VISIBLE) {
			cancelSoftInput(edittext);
			bottom_send_layout.setVisibility(View.GONE);
			talkbtnlayout.setVisibility(View.VISIBLE);
		}if(isLogin()){
			if (getLoginUtils().getUser().getUid()
					.equals(adapter.getData().get(position).getUid())) {
				del(adapter.getData().get(position).getId());
			}else {
				// Clears a pending isCommit so a reply can be posted even if an earlier post has
				// not answered yet.
				if (isCommit) {
					isCommit=false;
					cancelSoftInput(edittext);
				}
				pinlun(adapter.getData().get(position).getNick());
			}
		}else {
			Intent intent = new Intent();
			intent.setClass(this , LoginorRegistActivity.class);
			startActivity(intent);
		}
	}
}
