/*
 * Shows the comment list for one volunteer event, identified by the "wishid" intent extra, with
 * the event's praise avatars in a list header and a reply box at the bottom. Comments load page by
 * page. getDataForNet fetches a page, replaces the list for page 1 or appends otherwise, and
 * caches the result so that a failed request can show the stored copy. onBottom drives paging
 * through the shared page and all_page fields. Sending and deleting reload page 1 once the server
 * answers, so the list is rebuilt from server data rather than edited in place.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.utils.InputTools;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.VolounTeerTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.CommenData;
import com.telvalia.sichuanfeiyi.bean.CommenParent;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.ZanViewLayout;

import java.util.List;

/**
 * 描述:志愿者活动活动评论页
 */
public class VolounTeerAllTalkActivity extends BaseActivity implements View.OnClickListener,
        VolounTeerTalkAdapter.DeleteClick, VolounTeerTalkAdapter.ItemClick {
    private View bottom_send_layout;  //评论框布局
    private EditText edittext;
    private LinearLayout dianzan_layout;
    private View xin;
    private List<CommenData> datas;
    private ListView listView;
    private VolounTeerTalkAdapter adapter;
    private FinalHttp fh;
    /**
     * Event id from the "wishid" extra. It is sent with list loads and new comments, and it keys
     * both the comment cache and the praise-image cache.
     */
    private String wishid;
    private View headView;
    /**
     * Name of the comment author being replied to, or empty for a plain comment. It sets the input
     * hint and the prefix added to the sent text.
     */
    private String replayName = "";
    /**
     * 1-based page last requested. The load callback reads this field, not its own argument, to
     * decide whether to replace or append.
     */
    private int page = 1;
    private MyApplication application = MyApplication.getInstance();
    /**
     * Total page count from the last successful load, and -1 until then. onBottom requests no
     * further pages while it is -1 or 0.
     */
    private int all_page = -1;
    private ZanViewLayout zvl;
    private DbUtils dbUtils;
    private View footView;
    private View talkbtnlayout;
    /**
     * True from the moment a comment is sent until the server returns a non-null answer.
     */
    private boolean isCommit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alltalk);
        dbUtils = new DbUtils(getApplicationContext());
        wishid = getIntent().getStringExtra("wishid");
        fh = new FinalHttp();
        initViews();
        getDataForNet(page);

    }


    private void initViews() {
        getRateView(R.id.pinglun_layout, true);
        getRateView(R.id.lanxian, true);
        getTextView(R.id.pinglun, true, 35);
        getRateView(R.id.talkicon, true).setOnClickListener(this);
        getTextView(R.id.talk_txt, true, 35).setOnClickListener(this);
        talkbtnlayout = getRateView(R.id.talkbtnlayout, true);
        getTextView(R.id.pinglun_txt, true, 20);
        bottom_send_layout = getRateView(R.id.bottom_send_layout, true);
        getTextView(R.id.btn_send, true, 25).setOnClickListener(this);
        edittext = (EditText) getTextView(R.id.edittext, true, 25);
        listView = (ListView) getRateView(R.id.listview, true);
        headView = createHeadView();
        listView.addHeaderView(headView);
        listView.setOnScrollListener(this);
        // The footer stays hidden except while a further page loads, and it is removed outright
        // once no pages remain.
        footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadfoot, null);
        rateView(footView, true);
        listView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the open reply box and consumes the touch
                boolean isHide = false;
                if (bottom_send_layout.getVisibility() == View.VISIBLE) {
                    cancelSoftInput(edittext);
                    bottom_send_layout.setVisibility(View.GONE);
                    talkbtnlayout.setVisibility(View.VISIBLE);
                    isHide = true;
                }
                return isHide;
            }
        });
        // Both callbacks point at this activity, so the adapter's delete and item clicks arrive in
        // delet and onItemClick.
        adapter = new VolounTeerTalkAdapter(this, datas, this, this);
        listView.setAdapter(adapter);
        zvl = new ZanViewLayout(dianzan_layout, this).configSize(LayoutUtils.getRate4px(45));
        // Praise avatars come from local storage under "VolounteerEventDetailPraise" for this
        // event; they are not fetched here.
        zvl.setImgs(dbUtils.getImageStringList("VolounteerEventDetailPraise", wishid));
        zvl.notifyDataChanged();
        initFailView();

    }


    /**
     * The page number, event id and login token are appended to VOLOUNTEER_COMMEN as "&"-joined
     * query parameters.
     */
    private void getDataForNet(int page) {
        showLoad("加载中");
        fh.get(UrlConfig.VOLOUNTEER_COMMEN + "&page=" + page + "&id=" + wishid + "&token=" + getToken(), new SimpleGsonAjaxCallBack<CommenParent>(CommenParent.class) {

            @Override
            public void onResult(CommenParent t) {
                if (t != null) {
                    // Status 1 marks success. Any other status, a null result or a network failure
                    // is reported through request(false).
                    if (t.getStatus() == 1) {
                        request(true);
                        all_page = t.getTotalPage();
                        // Checks the field, not the argument. With page 1, as after a send or
                        // delete, the list is replaced; with page 3 the comments are appended.
                        if (VolounTeerAllTalkActivity.this.page == 1) {
                            adapter.setData(t.getData().getCommentList());
                        } else {
                            adapter.addData(t.getData().getCommentList());
                        }
                        // Stored under the same key and type 2 that onFailure reads back.
                        dbUtils.saveCommentDataList(t.getData().getCommentList(), "VolounteerEventDetailActivity", wishid, 2);
                        // A single-page result needs no footer, because there is nothing more to
                        // load.
                        if (all_page == 1) {
                            listView.removeFooterView(footView);
                        }
                    } else {
                        request(false);
                    }
                } else {
                    request(false);
                }
                cancelLoad();
                // Paired with the onBottomStop call in onBottom.
                onBottomStart();
                footView.setVisibility(View.GONE);
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                request(false);
                cancelLoad();
                footView.setVisibility(View.GONE);
                // Fall back to the cached comments
                List<CommenData> datas = dbUtils.getCommenData("VolounteerEventDetailActivity", wishid, 2);
                // An empty or missing cache leaves the current list untouched.
                if (datas != null && datas.size() > 0) {
                    adapter.setData(datas);
                }

            }

        });
    }

    /**
     * Inflates the praise header and keeps dianzan_layout, which initViews then hands to
     * ZanViewLayout, so this must run before that step.
     */
    private View createHeadView() {
        View headView = getLayoutInflater().inflate(R.layout.zan, null);

        dianzan_layout = (LinearLayout) headView.findViewById(R.id.dianzan_layout);
        xin = headView.findViewById(R.id.xin);
        LayoutUtils.rateScale(getApplicationContext(), xin, true);
        LayoutUtils.rateScale(getApplicationContext(), headView.findViewById(R.id.xin_layout), true);
        LayoutUtils.rateScale(getApplicationContext(), dianzan_layout, true);
        return headView;

    }

    /**
     * Opens the reply box addressed to nameString. An empty name, as from the talk button, makes a
     * plain comment.
     */
    public void pinlun(String nameString) {
        this.replayName = nameString;
        showSendLayout();
    }

    /**
     * Swaps the talk button bar for the input bar, sets the hint, focuses the field and opens the
     * keyboard.
     */
    public void showSendLayout() {
        talkbtnlayout.setVisibility(View.GONE);
        bottom_send_layout.setVisibility(View.VISIBLE);
        edittext.setHint("回复：" + replayName);
        edittext.requestFocus();
        InputTools.KeyBoard(edittext, "open");
    }

    class HorizontalItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here: the icon falls through, so both talk controls act alike.
            case R.id.talkicon:

            case R.id.talk_txt:
                if (isLogin()) {
                    pinlun("");
                } else {
                    ToastUtils.show(this, "请先登录");
                }

                break;
            case R.id.btn_send:
                String send_content = edittext.getText().toString();// 要发送的文本
                // Blank or whitespace-only text is refused. The 50 limit counts the untrimmed
                // text, so "  abc " counts as 6.
                if (!MyUtils.isNull(send_content.trim())) {
                    if (send_content.length() <= 50) {
                        if (MyUtils.isNull(this.replayName)) {
                            send_Msg(send_content);
                        } else {
                            // The reply prefix is added after the length check, so the posted text
                            // can exceed 50 characters.
                            send_Msg("回复" + replayName + "：" + send_content);
                        }
                        edittext.setText("");
                        break;
                    } else {
                        ToastUtils.show(getApplicationContext(), "请输入小于50个字符");
                    }
                } else {
                    ToastUtils.show(this, "请输入内容");
                }

            // Refused input reaches here by falling through and leaves the typed text in the
            // field.
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the reply box is open only closes the box. super is not called, so the
            // activity stays open.
            if (bottom_send_layout.getVisibility() == View.VISIBLE) {
                bottom_send_layout.setVisibility(View.GONE);
                talkbtnlayout.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        cancelSoftInput(edittext);
        super.onDestroy();
    }


    /**
     * Marks the app-wide comment list as changed. It then shows the new comment at the top at
     * once, with time "刚刚" and the logged-in user's details, before the server has answered.
     */
    private void send_Msg(String msg) {
        application.setCOMMEN_LIST_HAS_CHANGE(true);
        cancelSoftInput(edittext);
        isCommit = true;
        CommenData bean = new CommenData();
        bean.setContent(msg);
        bean.setTime("刚刚");
        bean.setUid(getLoginUtils().getUser().getUid());
        bean.setUserPic(getLoginUtils().getUser().getImage());
        bean.setUserName(getLoginUtils().getUser().getNick());
        adapter.addDataAtTop(bean);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("id", wishid);
        ajaxParams.put("content", msg);
        ajaxParams.put("token", getToken());
        // On any non-null answer, the list reloads from page 1 and the server's message is shown;
        // a status-1 load replaces the local entry with server data. With a null answer, isCommit
        // stays true and the local entry remains.
        fh.post(UrlConfig.VOLOUNTEER_SAVE_COMMEN, ajaxParams, new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

            @Override
            public void onResult(StateBean t) {
                if (t != null) {
                    page = 1;
                    getDataForNet(page);
                    ToastUtils.show(getApplicationContext(), t.getErrorMsg());
                    isCommit = false;
                }
            }
        });
    }


    /**
     * Asks for confirmation, then deletes the comment with the given id through DELETCOMMENT with
     * type vac. The list reloads from page 1 whatever the answer, since no status is checked;
     * Cancel does nothing.
     */
    public void del(final String id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("确定删除？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fh.get(UrlConfig.DELETCOMMENT + "id=" + id + "&type=vac&token=" + getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

                    @Override
                    public void onResult(StateBean t) {
                        super.onResult(t);
                        showLoad("");
                        page = 1;
                        getDataForNet(page);
                    }
                });
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();

    }


    /**
     * Bottom detection is paused first. With all_page 3, page 1 or 2 shows the footer and loads
     * the next page, while page 3 shows "已全部加载完成" and drops the footer. With all_page -1 and page
     * 1, the footer is dropped without a toast. With all_page 0, nothing happens.
     */
    @Override
    public void onBottom() {
        onBottomStop();
        if (all_page == 0 || page < all_page) {
            if (all_page != -1 && all_page != 0) {
                footView.setVisibility(View.VISIBLE);
                page = page + 1;
                getDataForNet(page);
            }
        } else {
            if (page != 1) {
                ToastUtils.show(this, "已全部加载完成");
            }
            listView.removeFooterView(footView);
        }

    }


    @Override
    protected void reFreshPage() {
        super.reFreshPage();
        showLoad("");
        page = 1;
        getDataForNet(page);

    }

    /**
     * position indexes adapter.getData() directly. Logged-out users are sent to the login screen
     * instead.
     */
    @Override
    public void onItemClick(int position) {
        if (isLogin()) {
            // Own comment: offer deletion; otherwise reply to its author
            if (getLoginUtils().getUser().getUid().equals(adapter.getData().get(position).getUid())) {
                del(adapter.getData().get(position).getId());
            } else {
                // Clears the pending-send flag and closes the keyboard before the box reopens for
                // this author.
                if (isCommit) {
                    isCommit = false;
                    cancelSoftInput(edittext);
                }

                pinlun(adapter.getData().get(position).getUserName());
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginorRegistActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter-side delete for the comment at position, through VOLOUNTEER_DELETE_COMMENT. Unlike
     * del, it asks for no confirmation and reloads page 1 only when status is 1; otherwise it
     * shows "删除失败".
     */
    @Override
    public void delet(int position) {
        fh.get(UrlConfig.VOLOUNTEER_DELETE_COMMENT + "&id=" + adapter.getData().get(position).getId() + "&token=" + getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

            @Override
            public void onResult(StateBean t) {
                super.onResult(t);
                if (t != null && t.getStatus() == 1) {
                    showLoad("");
                    page = 1;
                    getDataForNet(page);
                } else {
                    ToastUtils.show(getApplicationContext(), "删除失败");
                }
            }
        });
    }

}
