/*
 * Shows an inheritor's profile page: a header with background and head images, name, signature,
 * tag chips and a profile text that can be expanded, then a praise strip, a comment list and a
 * horizontal list of past topics. One GET request, built from the intent's "id" extra and the
 * login token, fills every section. The same request runs again on resume, on the base-class
 * refresh, after a comment is posted and after a deletion. Praise state is kept in two places, the
 * server's list of praiser image URLs and a local DbUtils record keyed by the id, and
 * getDataForNet and dianzan keep the on-screen list and that record in step. A new comment is
 * shown before the server confirms it, and isCommit blocks a second send while the request is
 * pending.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.cd.libs.utils.InputTools;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.BeforeAdapter;
import com.telvalia.sichuanfeiyi.adapter.CRTalkAdapter;
import com.telvalia.sichuanfeiyi.bean.ChuanPraisebean;
import com.telvalia.sichuanfeiyi.bean.ChuanRenMsgParert;
import com.telvalia.sichuanfeiyi.bean.ChuanRenbean;
import com.telvalia.sichuanfeiyi.bean.CommentBean;
import com.telvalia.sichuanfeiyi.bean.Pastbean;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.view.HorizontalListView;
import com.telvalia.sichuanfeiyi.view.ZanViewLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 传人信息界面
 */
public class ChuanRenMsgActivity extends BaseActivity implements View.OnClickListener, CRTalkAdapter.DeleteClick,
        CRTalkAdapter.ItemClick {

    private ImageView backgroundimg;    // 背景图片
    private ImageView headimg;          // 头像

    private TextView nameTextView;      // 名字
    private TextView desTextView;       // 描述
    private TextView guanzhuTextView;   // 关注次数
    private LinearLayout msgimglayout;  // 信息的说明
    private TextView xiangqingView;     // 详情按钮

    private View talklayout;            // 评论布局
    private View zhuanlayout;           // 专题布局

    private TextView zanTextView;       // 赞的次数
    private TextView pinglunTextView;   // 评论的次数

    private LinearLayout taglayout;     // 标签

    private ListView listView;

    private CRTalkAdapter adapter;
    private BeforeAdapter hotdapter;

    private FinalHttp fh;

    private FinalBitmap finalBitmap;
    private LinearLayout dianzan_layout;

    private EditText edittext;

    /**
     * Comment list behind CRTalkAdapter. It is null until the first response arrives, is replaced
     * on each reload, and send_Msg edits it in place for the locally added entry.
     */
    private List<CommentBean> datas;
    /**
     * Past topics shown in hlistview. HorizontalItemClick reads from it by position, so it must
     * hold what hotdapter was last refreshed with.
     */
    private List<Pastbean> beforeList;
    private View bottom_send_layout;

    private HorizontalListView hlistview;

    /**
     * Inheritor id from the launching intent's "id" extra. It is the key for every request and for
     * the local praise record.
     */
    private String id;

    /**
     * Comment count from the last response. send_Msg displays this value plus one without changing
     * the field, and the next reload overwrites it.
     */
    private int commentnum;

    /**
     * Parsed from the response and stepped by dianzan. The praise count on screen is taken from
     * praiseList.size() instead.
     */
    private int praisenum;

    /**
     * Empty for a top-level comment. When set, btn_send prefixes the text with "回复" plus this
     * name, and the input hint shows it.
     */
    private String replayName = "";

    private View anpingView;
    private DbUtils db;

    private String content;

    /**
     * True while the shortened preview is displayed, so the next tap on xiangqingView expands to
     * the full text. It is only set when the profile is longer than previewLength.
     */
    private boolean isLook;

    /**
     * Character count above which the profile text is cut down to a preview.
     */
    private int previewLength = 100;

    /**
     * Preview text: the first previewLength characters, or less if an "[img=" marker starts inside
     * that range.
     */
    private String showString;
    private ZanViewLayout zvl;
    /**
     * Image URLs of the users who praised. isZai counts the current user as present when their own
     * image URL appears in this list.
     */
    private List<String> praiseList;
    private List<String> tags;

    /**
     * Set while a comment request is pending so that send_Msg ignores further sends. It is cleared
     * on success or failure, or by onItemClick when switching to a reply.
     */
    private boolean isCommit = false;
    /**
     * Icon in the praise header, visible only while praiseList is non-empty.
     */
    private View xin;

    /**
     * Binds the views before any request so that the callbacks find them ready. It then shows the
     * first-run guide if needed and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chuanrenmsgactivity);
        initViews();
        fh = new FinalHttp();
        // Images are cached on disk under SDConfig.CHUANREN, and the same placeholder drawable is
        // used while loading and after a failure.
        finalBitmap = FinalBitmap.create(getApplicationContext()).configDiskCachePath(SDConfig.CHUANREN)
                .configLoadingImage(R.drawable.hor_moren).configLoadfailImage(R.drawable.hor_moren);

        db = new DbUtils(getApplicationContext());
        if (db == null) {
            db = new DbUtils(ChuanRenMsgActivity.this);
        }
        // A stored record means the guide was already shown, so the overlay is hidden. Otherwise
        // the overlay is shown and the record saved, so later launches skip it.
        if (db.getUseErdb()) {
            getRateView(R.id.use_content, true).setVisibility(View.GONE);
        } else {
            setAnPing();
            UseErbeandb usErbeandb = new UseErbeandb();
            usErbeandb.setFirst(true);
            db.saveUseEr(usErbeandb);
        }
        // The loading indicator is dismissed by cancelLoad in both the result and the failure
        // callback.
        showLoad("");
        getDataForNet();
    }

    /**
     * Shows the first-run guide overlay. Its ok_btn is routed to onClick, which hides the overlay
     * again.
     */
    private void setAnPing() {
        getRateView(R.id.img, true);
        getTextView(R.id.ok_btn, true, 40.0f).setOnClickListener(this);
        anpingView = getRateView(R.id.use_content, true);
        anpingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the id extra and binds every view. Lookups whose result is discarded are called only
     * for what the base-class helper does to that view. Both adapters start with null lists, and
     * getDataForNet fills them later.
     */
    private void initViews() {
        id = getIntent().getStringExtra("id");
        backgroundimg = (ImageView) getRateView(R.id.back_img, true);
        backgroundimg.setOnClickListener(this);
        headimg = (ImageView) getRateView(R.id.imageview_head, true);
        getRateView(R.id.headlayout, true);

        getRateView(R.id.line, true);
        getRateView(R.id.line2, true);

        nameTextView = (TextView) getTextView(R.id.name, true, 35);
        desTextView = (TextView) getTextView(R.id.des_txt, true, 30);

        getRateView(R.id.guanzhu, true);
        guanzhuTextView = ((TextView) getTextView(R.id.guanzhu_txt, true, 20));

        msgimglayout = (LinearLayout) getRateView(R.id.msgimglayout, true);
        xiangqingView = ((TextView) getTextView(R.id.xiangqing_btn, true, 30));
        xiangqingView.setOnClickListener(this);

        talklayout = getRateView(R.id.talklayout, true);

        getRateView(R.id.pinglun_layout, true);

        getRateView(R.id.lanxian, true);
        getTextView(R.id.pinglun, true, 35);
        zanTextView = ((TextView) getTextView(R.id.zan_txt, true, 20));
        zanTextView.setOnClickListener(this);
        getRateView(R.id.zan_img, true).setOnClickListener(this);

        pinglunTextView = (TextView) getTextView(R.id.pinglun_txt, true, 20);
        pinglunTextView.setOnClickListener(this);
        getRateView(R.id.pinglun_img, true).setOnClickListener(this);

        getRateView(R.id.shuxian, true);

        taglayout = (LinearLayout) getRateView(R.id.taglayout, true);

        bottom_send_layout = getRateView(R.id.bottom_send_layout, true);

        edittext = (EditText) getTextView(R.id.edittext, true, 25);
        getTextView(R.id.btn_send, true, 25).setOnClickListener(this);

        listView = (ListView) getRateView(R.id.listview, true);
        // The praise strip is a non-selectable list header, so taps on it never reach the list's
        // item handling. It is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(createHeadView(), null, false);

        initFailView();

        // The activity is passed in twice, as the DeleteClick and the ItemClick callback.
        adapter = new CRTalkAdapter(this, datas, this, this);
        listView.setAdapter(adapter);

        // This must run after createHeadView, which assigns dianzan_layout. The praiser icons are
        // sized to 50 scaled pixels.
        zvl = new ZanViewLayout(dianzan_layout, this).configSize(LayoutUtils.getRate4px(50));

        getTextView(R.id.alltalk_btn, true, 32).setOnClickListener(this);

        getRateView(R.id.hengline1, true);
        getRateView(R.id.hengline2, true);

        getRateView(R.id.before_layout, true);
        getRateView(R.id.lanxian2, true);
        getTextView(R.id.before, true, 35);
        zhuanlayout = getRateView(R.id.zhuantilayout, true);
        getTextView(R.id.allzhuanti_btn, true, 32).setOnClickListener(this);

        getRateView(R.id.hengline3, true);
        getRateView(R.id.hengline4, true);

        hlistview = (HorizontalListView) getRateView(R.id.hlistview, true);

        HorizontalItemClick itemClick = new HorizontalItemClick();
        // 给Listview加adapter
        hotdapter = new BeforeAdapter(this, beforeList);
        hlistview.setAdapter(hotdapter);
        // 给Lstview添加点击监听
        hlistview.setOnItemClickListener(itemClick);

    }

    /**
     * Inflates the praise header and stores dianzan_layout and xin for later updates. The three
     * rateScale calls rescale those views for the screen.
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
     * Fetches the whole page for id and redraws every section. A null body, a status other than 1,
     * or a network failure leads to request(false) instead. Tag chips are cleared first and the
     * lists are replaced, so repeated calls rebuild the page rather than add to it.
     */
    private void getDataForNet() {
        System.out.println(UrlConfig.CHUANRENMSG + "id=" + id);
        fh.get(UrlConfig.CHUANRENMSG + "id=" + id + "&token=" + getToken(),
                new SimpleGsonAjaxCallBack<ChuanRenMsgParert>(ChuanRenMsgParert.class) {

                    @Override
                    public void onResult(ChuanRenMsgParert t) {

                        if (t != null && t.getStatus() == 1) {
                            request(true);
                            ChuanRenbean bean = t.getData();
                            nameTextView.setText(bean.getName());
                            desTextView.setText(bean.getSignature());

                            // Both counts arrive as strings and are parsed here.
                            praisenum = Integer.valueOf(bean.getPraisecount());
                            commentnum = Integer.valueOf(bean.getCommentcount());
                            pinglunTextView.setText(String.valueOf(commentnum));
                            guanzhuTextView.setText(bean.getFavourcount());

                            content = bean.getProfile();
                            // Example: a 250-character profile with "[img=" at index 60 gives a
                            // preview of the first 60 characters. A profile of 100 characters or
                            // fewer is shown whole, and the detail button is hidden.
                            if (content.length() > previewLength) {
                                showString = content.substring(0, previewLength);
                                if (showString.contains("[img=")) {
                                    showString = content.substring(0, showString.indexOf("[img="));
                                }
                                addText(msgimglayout, showString);
                                xiangqingView.setVisibility(View.VISIBLE);
                                xiangqingView.setText("详情");
                                isLook = true;
                            } else {
                                addText(msgimglayout, content);
                                xiangqingView.setVisibility(View.INVISIBLE);
                            }

                            finalBitmap.display(backgroundimg, bean.getBackgroundimage(), ScreenConfig.SCRREN_W,
                                    LayoutUtils.getRate4px(500));
                            finalBitmap.display(headimg, bean.getImage(), LayoutUtils.getRate4px(160),
                                    LayoutUtils.getRate4px(160));

                            // There are always four tags in a fixed order (area, level, batch,
                            // category), so each index gets its own background from tag_bg1 to
                            // tag_bg4.
                            tags = new ArrayList<String>();
                            tags.add(bean.getArea());
                            tags.add(bean.getLevel());
                            tags.add(bean.getBatch());
                            tags.add(bean.getCategory());

                            taglayout.removeAllViews();
                            int padding = LayoutUtils.getRate4px(10);
                            for (int i = 0; i < tags.size(); i++) {
                                TextView textView = new TextView(getApplicationContext());
                                textView.setText(tags.get(i));
                                textView.setTextColor(getResources().getColor(R.color.normaltitlecolorgray));
                                LayoutUtils.setTextSize(textView, 22);
                                textView.setSingleLine();
                                if (i == 0) {
                                    textView.setBackgroundResource(R.drawable.tag_bg1);
                                } else if (i == 1) {
                                    textView.setBackgroundResource(R.drawable.tag_bg2);
                                } else if (i == 2) {
                                    textView.setBackgroundResource(R.drawable.tag_bg3);
                                } else if (i == 3) {
                                    textView.setBackgroundResource(R.drawable.tag_bg4);
                                }
                                textView.setPadding(padding, 0, padding, 0);
                                taglayout.addView(textView);
                                // The layout params exist only after addView, so the right margin
                                // is set after the chip is added.
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView
                                        .getLayoutParams();
                                lp.rightMargin = LayoutUtils.getRate4px(padding);
                                textView.setLayoutParams(lp);
                            }

                            // A missing praise list is replaced with an empty one, so the later
                            // size(), add and isZai calls have a list to work on.
                            praiseList = bean.getPraise();
                            if (praiseList == null) {
                                praiseList = new ArrayList<String>();
                            }

                            // If there is no local record, or the record says not praised, it is
                            // rewritten to match the server: praised exactly when the user's image
                            // URL is in praiseList. If the record says praised, the server list is
                            // trusted less and the user's image is added locally when it is
                            // absent.
                            if (isLogin()) {
                                if (db.getChuanPraisedb(id) == null || !db.getChuanPraisedb(id).isPraise()) {
                                    db.deletChuanPraiseDb(id);
                                    ChuanPraisebean bn = new ChuanPraisebean();
                                    if (isZai(praiseList)) {
                                        bn.setPraise(true);
                                    } else {
                                        bn.setPraise(false);
                                    }
                                    bn.setState(id);
                                    db.saveChuanPraise(bn.tochuanPraisebeandb());
                                } else {
                                    if (!isZai(praiseList)) {
                                        praiseList.add(getLoginUtils().getUser().getImage());
                                    }
                                }
                            }

                            zvl.setImgs(praiseList);
                            zvl.notifyDataChanged();
                            zanTextView.setText(String.valueOf(praiseList.size()));

                            if (praiseList != null && praiseList.size() > 0) {
                                xin.setVisibility(View.VISIBLE);
                            } else {
                                xin.setVisibility(View.GONE);
                            }
                            // Sections with no entries are hidden rather than shown empty.
                            datas = bean.getComment();
                            adapter.setData(datas);

                            if (datas != null && datas.size() > 0) {
                                talklayout.setVisibility(View.VISIBLE);
                            } else {
                                talklayout.setVisibility(View.GONE);
                            }

                            beforeList = bean.getPast();
                            hotdapter.refresh(beforeList);

                            if (beforeList != null && beforeList.size() > 0) {
                                zhuanlayout.setVisibility(View.VISIBLE);
                            } else {
                                zhuanlayout.setVisibility(View.GONE);
                            }

                        } else {
                            request(false);
                        }
                        cancelLoad();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        cancelLoad();
                        request(false);
                    }
                });
    }

    /**
     * Starts a comment. An empty nameString means a top-level comment, and a name makes it a
     * reply.
     */
    public void pinlun(String nameString) {
        replayName = nameString;
        showSendLayout();
    }

    /**
     * Shows the bottom input bar, puts the reply target in the hint, and opens the keyboard on the
     * input field.
     */
    public void showSendLayout() {
        bottom_send_layout.setVisibility(View.VISIBLE);
        edittext.setHint("回复：" + replayName);
        edittext.requestFocus();
        InputTools.KeyBoard(edittext, "open");
    }

    /**
     * Handles all the click targets wired in initViews and setAnPing. Praising and commenting need
     * a login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                anpingView.setVisibility(View.GONE);
                break;
            // The text and the icon behave the same. When logged out, only a toast is shown rather
            // than opening the login screen.
            case R.id.zan_txt:
                if (isLogin()) {
                    dianzan();
                } else {
                    ToastUtils.show(getApplicationContext(), "请先登录后再评论。");
                }
                break;
            case R.id.zan_img:
                if (isLogin()) {
                    dianzan();
                } else {
                    ToastUtils.show(getApplicationContext(), "请先登录后再评论。");
                }
                break;
            // When logged out, the comment buttons open LoginorRegistActivity instead.
            case R.id.pinglun_txt:
                if (isLogin()) {
                    pinlun("");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ChuanRenMsgActivity.this, LoginorRegistActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.pinglun_img:
                if (isLogin()) {
                    pinlun("");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ChuanRenMsgActivity.this, LoginorRegistActivity.class);
                    startActivity(intent);
                }
                break;
            // Opens the full comment list only when at least one comment was loaded.
            case R.id.alltalk_btn:
                if (datas != null && datas.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), AllChuanTalkActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            // Input that is blank after trimming is rejected. The 50-character limit is checked on
            // the raw input before any reply prefix is added. Example: with replayName "A" and the
            // input "好", the posted text is "回复A：好".
            case R.id.btn_send:
                String send_content = edittext.getText().toString();

                if (!MyUtils.isNull(send_content.trim())) {
                    if (send_content.length() > 50) {
                        ToastUtils.show(getApplicationContext(), "请输入小于50个字符");
                        return;
                    }
                    if (MyUtils.isNull(replayName)) {
                        send_Msg(send_content);
                    } else {
                        send_Msg("回复" + replayName + "：" + send_content);
                    }

                    // The field is cleared as soon as the send is handed off, whether or not
                    // send_Msg skipped it because of isCommit.
                    edittext.setText("");
                } else {
                    ToastUtils.show(this, "请输入内容");
                }
                break;
            // Switches between the full profile and the preview and flips the button label. The
            // button is only visible when a preview exists.
            case R.id.xiangqing_btn:
                if (isLook) {
                    addText(msgimglayout, content);
                    isLook = false;
                    xiangqingView.setText("收起");
                } else {
                    addText(msgimglayout, showString);
                    isLook = true;
                    xiangqingView.setText("详情");
                }

                break;
            // Opens all topics only when past topics were loaded.
            case R.id.allzhuanti_btn:
                if (beforeList != null && beforeList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), AllZhuanTiActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the current user's praise. If the local record says praised, the user's image is
     * removed and the record is set to false; otherwise the image is added and the record is set
     * to true. The strip and the count are then redrawn, and the new state is sent to the server.
     * Callers check the login first, because the user's image is read here.
     */
    public void dianzan() {
        if (db.getChuanPraisedb(id) != null && db.getChuanPraisedb(id).isPraise()) {
            // Every entry equal to the user's image URL is removed, and the record is rewritten
            // each time a match is found.
            for (int i = 0; i < praiseList.size(); i++) {
                if (praiseList.get(i).equals(getLoginUtils().getUser().getImage())) {
                    praiseList.remove(i);

                    db.deletChuanPraiseDb(id);
                    ChuanPraisebean bean = new ChuanPraisebean();
                    bean.setPraise(false);
                    bean.setState(id);
                    db.saveChuanPraise(bean.tochuanPraisebeandb());
                }
            }
            zvl.setImgs(praiseList);

            praisenum--;
        } else {
            praiseList.add(getLoginUtils().getUser().getImage());
            praisenum++;
            db.deletChuanPraiseDb(id);
            ChuanPraisebean bean = new ChuanPraisebean();
            bean.setPraise(true);
            bean.setState(id);
            db.saveChuanPraise(bean.tochuanPraisebeandb());
        }

        zvl.notifyDataChanged();
        if (praiseList != null && praiseList.size() > 0) {
            xin.setVisibility(View.VISIBLE);
        } else {
            xin.setVisibility(View.GONE);
        }
        zanTextView.setText(String.valueOf(praiseList.size()));

        // getPraise reads the record written just above, so the status sent is the new state: 1
        // after praising and 0 after withdrawing. The reply is only shown as a toast.
        fh.get(UrlConfig.CR_PERSON_PRAISE + "id=" + id + "&status=" + getPraise()
                + "&token=" + getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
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
     * Returns 1 when a local praise record exists and is marked praised, and 0 otherwise,
     * including when there is no record.
     */
    private int getPraise() {
        int state = 0;
        if (db.getChuanPraisedb(id) != null && db.getChuanPraisedb(id).isPraise()) {
            state = 1;
        } else {
            state = 0;
        }
        return state;
    }

    // 按下返回键的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the input bar is open, Back only hides the bar. The super call is skipped, so the
        // default back handling does not run for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && bottom_send_layout.getVisibility() == View.VISIBLE) {
            bottom_send_layout.setVisibility(View.GONE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        cancelSoftInput(edittext);
        super.onDestroy();
    }

    /**
     * Posts a comment for id and shows it at once with the date "刚刚" and the user's uid, image and
     * nick. A reload after the server replies replaces this local entry. Calls made while isCommit
     * is set are dropped.
     */
    private void send_Msg(String msg) {
        if (!isCommit) {
            cancelSoftInput(edittext);
            isCommit = true;
            CommentBean bean = new CommentBean();
            bean.setContent(msg);
            bean.setDate("刚刚");
            bean.setUid(getLoginUtils().getUser().getUid());
            bean.setImage(getLoginUtils().getUser().getImage());
            bean.setNick(getLoginUtils().getUser().getNick());
            // When comments exist, the last shown one is dropped and the new one goes to the top,
            // so the list length stays the same. For example, three shown comments stay three,
            // with the new one first. An empty or null list just gets the new entry.
            if (datas != null && datas.size() > 0) {
                datas.remove(datas.size() - 1);
                datas.add(0, bean);
            } else {
                if (datas == null) {
                    datas = new ArrayList<CommentBean>();
                }
                datas.add(bean);
            }
            adapter.setData(datas);

            pinglunTextView.setText(String.valueOf(commentnum + 1));

            // The list always holds at least the new entry here, so the comment section becomes
            // visible.
            if (datas != null && datas.size() > 0) {
                talklayout.setVisibility(View.VISIBLE);
            } else {
                talklayout.setVisibility(View.GONE);
            }

            try {
                // The text is URL-encoded as UTF-8 because it goes into the query string.
                fh.get(UrlConfig.CR_PERSON_COMMENT + "id=" + id + "&content="
                        + URLEncoder.encode(msg, "utf-8") + "&token=" + getToken(),
                        new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

                            @Override
                            public void onResult(StateBean t) {
                                super.onResult(t);
                                // Reloads first so that the page shows the server's copy, and then
                                // reports the server's message.
                                getDataForNet();
                                if (t != null) {
                                    ToastUtils.show(getApplicationContext(), t.getMsg());
                                }
                                isCommit = false;
                                cancelSoftInput(edittext);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                // Only the guard is cleared, and the locally added comment stays
                                // until the next reload.
                                isCommit = false;
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads each time the activity comes to the foreground, including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataForNet();
    }

    /**
     * Runs after the base class's refresh, with a loading indicator, unlike the silent reload in
     * onResume.
     */
    @Override
    protected void reFreshPage() {
        super.reFreshPage();
        showLoad("");
        getDataForNet();
    }

    /**
     * True when any entry equals the logged-in user's image URL. This needs a logged-in user, and
     * the list must not contain null entries.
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
     * Opens ZhuanTiActivity for the tapped past topic, passing that topic's id.
     */
    class HorizontalItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ZhuanTiActivity.class);
            intent.putExtra("id", beforeList.get(position).getId());
            startActivity(intent);
        }

    }

    /**
     * Asks for confirmation, then deletes the comment with the given id using type "per". After
     * any reply it reloads the page, whatever the result. The cancel button only closes the
     * dialog.
     */
    public void del(final String id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("确定删除？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fh.get(UrlConfig.DELETCOMMENT + "id=" + id + "&type=per&token="
                        + getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
                    @Override
                    public void onResult(StateBean t) {
                        super.onResult(t);
                        showLoad("");
                        getDataForNet();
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
     * Called by CRTalkAdapter's delete action with a position in the adapter's own data. The page
     * reloads only when the reply has status 1; otherwise a failure toast is shown.
     */
    @Override
    public void delet(int position) {
        fh.get(UrlConfig.CR_PERSON_DELETE_COMMENT + "&id="
                + adapter.getData().get(position).getId() + "&token=" + getToken(),
                new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

                    @Override
                    public void onResult(StateBean t) {
                        super.onResult(t);
                        if (t != null && t.getStatus() == 1) {
                            showLoad("");
                            getDataForNet();
                        } else {
                            ToastUtils.show(getApplicationContext(), "删除失败");
                        }
                    }

                });

    }

    /**
     * A tap on a comment deletes it through del when it belongs to the logged-in user, or starts a
     * reply to its author otherwise. Logged-out users are sent to the login screen. Before
     * replying, a pending send state is cleared so that the reply can be sent.
     */
    @Override
    public void onItemClick(int position) {
        if (isLogin()) {
            if (getLoginUtils().getUser().getUid().equals(datas.get(position).getUid())) {
                del(datas.get(position).getId());
            } else {
                if (isCommit) {
                    isCommit = false;
                    cancelSoftInput(edittext);
                }
                pinlun(datas.get(position).getNick());
            }

        } else {
            Intent intent = new Intent();
            intent.setClass(ChuanRenMsgActivity.this, LoginorRegistActivity.class);
            startActivity(intent);
        }

    }
}
