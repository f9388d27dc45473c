/*
 * Screen for composing and publishing a post made of a title and an ordered list of text, image,
 * video and voice entries, shown in a ListView through GrabLingganAdapter. Footer buttons add
 * entries: text directly, media through camera, album, recorder or video screens whose results
 * come back in onActivityResult, where size limits are checked and large images recompressed. Each
 * media entry is uploaded on a worker thread, using a token fetched over HTTP and the
 * UploadManager, and the handler writes the resulting CDN URL back into the entry on the main
 * thread. Publishing posts the title, location string, type, token and the text and uploaded-media
 * entries, indexed by list position, then closes the screen on status "1".
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxCallBack;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.GrabLingganAdapter;
import com.telvalia.sichuanfeiyi.anim.FourFuDongAnim;
import com.telvalia.sichuanfeiyi.bean.GrablgBean;
import com.telvalia.sichuanfeiyi.bean.LineBean;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.utils.ImageDeal;
import com.telvalia.sichuanfeiyi.utils.ImageSelect;
import com.telvalia.sichuanfeiyi.utils.Location;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, location listener and both adapter upload callbacks; onView and
 * onSubmit both route to submitFile.
 */
public class PublishDTActivity extends BaseActivity implements View.OnClickListener, Location.LocationChangeListener, GrabLingganAdapter.OngetFileView, GrabLingganAdapter.SubmitFile {

    /**
     * Request codes passed to startActivityForResult or ImageSelect and matched in
     * onActivityResult; TAKE_PIC, TAKE_RECORD, CHOOSE_PIC, TAKE_VIDEO and CHOOSE_VIDEO must stay
     * distinct.
     */
    public final static int TAKE_PIC = 13;
    public final static int TAKE_RECORD = 20;
    public final static int CHOOSE_PIC = 11;
    private ListView listview;
    private List<GrablgBean> bean;
    private GrabLingganAdapter adapter;
    private EditText edit_title;
    private AlertDialog imgdialog;
    /**
     * Target file for the camera shot; set before the camera is opened and read back in
     * onActivityResult, so it is saved and restored across recreation.
     */
    private File outFile;
    private Button savebtn;
    private ImageSelect imageselect;
    private FinalHttp finalHttp;
    private FourFuDongAnim fd;
    private Location location;
    private View anpingView;
    private DbUtils dbUtils;
    private AlertDialog videoDialog;
    public final static int TAKE_VIDEO = 30;
    public final static int CHOOSE_VIDEO = 14;
    /**
     * Post type from the launching intent; sent as the type parameter and compared with
     * Config.CHUANRENTAG to pick the button label.
     */
    private String type;
    public int qui = 1;
    /**
     * Limit of 1024 * 1024 * 2 = 2097152 bytes; larger videos are refused with a toast rather than
     * added.
     */
    private long MAX_DATA_VIDEO = 1024 * 1024 * 2;
    /**
     * Same 2097152-byte limit for recorded voice files, checked in addVoice.
     */
    private long MAX_DATA_VOICE = 1024 * 1024 * 2;
    /**
     * Threshold of 1048576 bytes above which addPic re-encodes the image through ImageDeal instead
     * of refusing it.
     */
    private long MAX_DATA_PIC = 1024 * 1024;// 图片压缩，其它视频不压缩
    /**
     * Last location as "latitude,longitude"; stays empty until the first fix and is sent as-is
     * when publishing.
     */
    private String position = "";
    /**
     * Upload bookkeeping: one LineBean per submitFile call, pairing a list position with its
     * progress TextView; created lazily and only appended to.
     */
    private List<LineBean> lines;
    private UploadManager uploadManager;
    /**
     * Scratch for the media path chosen in submitFile; it is copied into a final local before the
     * worker thread starts, so a later call cannot change an upload already under way.
     */
    private String path = null;
    private String key = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish);
        imageselect = new ImageSelect(this);
        // Restores the camera target so a TAKE_PIC result still finds its file after the activity
        // was recreated while the camera was open.
        if (savedInstanceState != null) {
            outFile = (File) savedInstanceState.getSerializable("outFile");
        }
        // initViews must run before savebtn is used below and before fd is checked, since both are
        // assigned there.
        initViews();
        type = getIntent().getStringExtra("type");
        if (type.equals(Config.CHUANRENTAG)) {
            savebtn.setText("新增专题");
        } else {
            savebtn.setText("发表");
        }
        finalHttp = new FinalHttp();
        // Opens the footer button animation after a 200 ms delay posted on the base activity's
        // handler.
        if (fd != null) {
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    fd.openAnim();
                }
            }, 200);
        }
        // Location fixes feed onReceiveLocation, which fills position and stops the updates
        // itself.
        location = new Location(getApplicationContext(), this);
        location.startLocation();

        if (dbUtils == null)
            dbUtils = new DbUtils(this);
        // Guide overlay: hidden when getUseErdb reports true; otherwise shown through setAnPing,
        // and a UseErbeandb with first set is saved through saveUseEr.
        if (dbUtils.getUseErdb()) {
            getRateView(R.id.use_content, true).setVisibility(View.GONE);
        } else {
            setAnPing();
            UseErbeandb usErbeandb = new UseErbeandb();
            usErbeandb.setFirst(true);
            dbUtils.saveUseEr(usErbeandb);
        }
    }

    /**
     * Builds the list with the title header and media-button footer, binds the adapter with this
     * activity as both upload callbacks, and prepares the two source-picker dialogs, which are
     * only shown later from onClick.
     */
    private void initViews() {
        listview = (ListView) getRateView(R.id.listview, true);
        listview.setDividerHeight(LayoutUtils.getRate4px(20));
        listview.addHeaderView(createHeadView());
        listview.addFooterView(createfootView());
        adapter = new GrabLingganAdapter(this, bean, this, this);
        listview.setAdapter(adapter);
        savebtn = (Button) getTextView(R.id.next_btn, true, 30);
        savebtn.setOnClickListener(this);
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setSingleChoiceItems(new String[]{"相机", "相册"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                switch (which) {
                    case 0:
                        // Camera shots go to SDConfig.IMAGE named by the current millis, e.g.
                        // 1234.jpg; the directory is created first so the file can be written
                        // there.
                        File root = new File(SDConfig.IMAGE);
                        if (!root.exists()) {
                            root.mkdirs();
                        }
                        outFile = new File(root, System.currentTimeMillis() + ".jpg");
                        imageselect.openCamera(outFile, TAKE_PIC);
                        break;
                    case 1:
                        imageselect.openPhotoAlbum(CHOOSE_PIC);
                        break;
                }
            }
        });

        imgdialog = build.create();

        AlertDialog.Builder build2 = new AlertDialog.Builder(this);
        build2.setSingleChoiceItems(new String[]{"摄像", "本地"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                switch (which) {
                    case 0:
                        // Recording happens in VideoActivity, which returns the file path in the
                        // "video" extra read under TAKE_VIDEO.
                        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                        startActivityForResult(intent, TAKE_VIDEO);
                        break;
                    case 1:
                        imageselect.openVideoAlbum(CHOOSE_VIDEO);
                        break;
                }
            }
        });
        videoDialog = build2.create();

    }

    /**
     * Wraps the title EditText in a RelativeLayout; layout params are read after addView because
     * the parent assigns default params only when the view is added, and getLayoutParams would
     * return null before that.
     */
    private View createHeadView() {
        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        edit_title = new EditText(getApplicationContext());
        edit_title.setHint("标题");
        edit_title.setTextColor(Color.BLACK);
        edit_title.setBackgroundColor(Color.WHITE);
        LayoutUtils.setTextSize(edit_title, 28);
        layout.addView(edit_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edit_title.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = LayoutUtils.getRate4px(80);
        params.leftMargin = LayoutUtils.getRate4px(15);
        params.topMargin = LayoutUtils.getRate4px(20);
        params.bottomMargin = LayoutUtils.getRate4px(20);
        params.rightMargin = params.leftMargin;
        edit_title.setLayoutParams(params);
        return layout;
    }

    /**
     * Inflates animlayout, scales its views, wires four of the five buttons to onClick and hands
     * all five to FourFuDongAnim; jia_btn is not given this listener and is only passed to the
     * animation.
     */
    private View createfootView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.animlayout, null);
        LayoutUtils.rateScale(getApplicationContext(), layout.findViewById(R.id.layout), true);
        LayoutUtils.rateScale(getApplicationContext(), layout.findViewById(R.id.animlayout), true);
        Button wenzi_btn = (Button) layout.findViewById(R.id.wenzi_btn);
        Button tupian_btn = (Button) layout.findViewById(R.id.tupian_btn);
        Button yuyin_btn = (Button) layout.findViewById(R.id.yuyin_btn);
        Button shipin_btn = (Button) layout.findViewById(R.id.shiping_btn);
        Button jia_btn = (Button) layout.findViewById(R.id.jia_btn);
        wenzi_btn.setOnClickListener(this);
        tupian_btn.setOnClickListener(this);
        yuyin_btn.setOnClickListener(this);
        shipin_btn.setOnClickListener(this);
        LayoutUtils.rateScale(getApplicationContext(), wenzi_btn, true);
        LayoutUtils.rateScale(getApplicationContext(), tupian_btn, true);
        LayoutUtils.rateScale(getApplicationContext(), yuyin_btn, true);
        LayoutUtils.rateScale(getApplicationContext(), shipin_btn, true);
        LayoutUtils.rateScale(getApplicationContext(), jia_btn, true);

        fd = new FourFuDongAnim();
        fd.createView(jia_btn, wenzi_btn, tupian_btn, yuyin_btn, shipin_btn);

        return layout;
    }

    /**
     * Footer buttons add entries, ok_btn dismisses the guide overlay, and next_btn validates and
     * publishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                anpingView.setVisibility(View.GONE);
                break;
            case R.id.wenzi_btn:
                // Type 3 is a text entry, whose content is later read with getTXT when publishing;
                // the list then scrolls to its last row so the new entry is visible.
                adapter.add(3);
                listview.setSelection(listview.getCount() - 1);
                break;
            case R.id.tupian_btn:
                imgdialog.show();
                break;
            case R.id.yuyin_btn:
                // Voice (type 8) and video (type 7) are each limited to one entry per post through
                // adapter.checking.
                if (adapter.checking(8)) {
                    ToastUtils.show(this, "只能添加一个语音!");
                } else {
                    Intent intent = new Intent(getApplicationContext(), RecordActivity.class);
                    startActivityForResult(intent, TAKE_RECORD);
                }
                break;
            case R.id.shiping_btn:
                if (adapter.checking(7)) {
                    ToastUtils.show(this, "只能添加一个视频!");
                } else {
                    videoDialog.show();
                }
                break;
            case R.id.next_btn:
                // Validation order: empty title first, then a null or empty entry list; only when
                // both pass is the loading indicator shown and the request sent.
                if (MyUtils.isNull(edit_title.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "标题不能为空");
                } else if (adapter.getData() == null || adapter.getData().size() <= 0) {
                    ToastUtils.show(getApplicationContext(), "内容不能为空");
                } else {
                    showLoad("");
                    try {
                        AjaxParams ajaxParams = new AjaxParams();
                        ajaxParams.put("position", position);
                        // The title is URL-encoded as UTF-8 before being added; this call is what
                        // the UnsupportedEncodingException catch below covers.
                        ajaxParams.put("title", URLEncoder.encode(edit_title.getText().toString(), "utf-8"));
                        ajaxParams.put("type", type);
                        ajaxParams.put("token", getToken());
                        // Keys use the entry's list index, so order is kept across kinds: entries
                        // [text, image, text] become txt[0], img[1], txt[2]. Media entries whose
                        // path is still null, because the handler has not stored an upload URL,
                        // are left out.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i).getType() == 3) {
                                ajaxParams.put("txt[" + i + "]", adapter.getData().get(i).getTXT());
                            } else if (adapter.getData().get(i).getType() == 5 && adapter.getData().get(i).getPath() != null) {
                                ajaxParams.put("img[" + i + "]", adapter.getData().get(i).getPath());
                            } else if (adapter.getData().get(i).getType() == 7 && adapter.getData().get(i).getPath() != null) {
                                ajaxParams.put("video[" + i + "]", adapter.getData().get(i).getPath());
                            } else if (adapter.getData().get(i).getType() == 8 && adapter.getData().get(i).getPath() != null) {
                                ajaxParams.put("voice[" + i + "]", adapter.getData().get(i).getPath());
                            }
                        }
                        finalHttp.post(UrlConfig.SIDEFEIYIDT, ajaxParams, new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                cancelLoad();
                                try {
                                    JSONObject result = new JSONObject(t);
                                    // Only status "1" counts as success and closes the screen; any
                                    // other status or unparsable JSON shows the same failure toast
                                    // and keeps the draft.
                                    if (result.getString("status").equals("1")) {
                                        ToastUtils.show(getApplicationContext(), "发布成功");
                                        finish();
                                    } else {
                                        ToastUtils.show(getApplicationContext(), "提交失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.show(getApplicationContext(), "提交失败");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                // The loading indicator is cancelled on every outcome so the
                                // screen is not left blocked.
                                cancelLoad();
                                ToastUtils.show(getApplicationContext(), "提交失败");
                            }
                        });
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; each request code maps to one add method.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PIC:
                    Uri uri = data.getData();
                    if (uri != null) {
                        addPic(MyUtils.uriToDir(uri, getApplicationContext()));
                    }
                    break;
                case TAKE_PIC:
                    // Relies on outFile having been set when the camera was opened, or restored in
                    // onCreate.
                    addPic(outFile.getAbsolutePath());
                    break;
                case TAKE_RECORD:
                    // The recorder returns its file path in the "data" extra.
                    addVoice(data.getStringExtra("data"));
                    break;
                case CHOOSE_VIDEO:
                    Uri video = data.getData();
                    if (video != null) {
                        addVideo(MyUtils.uriToDir(video, getApplicationContext()));
                    }
                    break;
                case TAKE_VIDEO:
                    addVideo(data.getStringExtra("video"));
                    break;
            }
        }
    }

    /**
     * Adds a type 8 entry marked as loading when the file is at most MAX_DATA_VOICE bytes; a null
     * path is ignored, and since File.length returns 0 for a missing file, such a path passes the
     * size check.
     */
    public void addVoice(String path) {
        if (path != null) {
            File voice = new File(path);
            if (voice.length() > MAX_DATA_VOICE) {
                ToastUtils.show(this, "音频太大了，录制短一点的吧！");
            } else {
                GrablgBean gb = new GrablgBean();
                gb.setType(8);
                gb.setVoice(path);
                gb.setLoad(true);
                adapter.addContent(gb);
                listview.setSelection(listview.getCount() - 1);
            }
        }
    }

    /**
     * Images over MAX_DATA_PIC are re-encoded by ImageDeal into a new millis-named file under
     * SDConfig.IMAGE and that copy is added; smaller images are added from their original path,
     * and no size refuses an image.
     */
    public void addPic(String path) {
        File file = new File(path);
        if (file.length() > MAX_DATA_PIC) {
            ImageDeal deal = new ImageDeal();
            deal.configDstSize(80);
            String dst = SDConfig.IMAGE + "/" + System.currentTimeMillis() + ".jpg";
            new File(SDConfig.IMAGE).mkdirs();
            deal.deal(path, dst);
            path = dst;
        }
        GrablgBean gb = new GrablgBean();
        gb.setType(5);
        gb.setImage(path);
        gb.setLoad(true);
        adapter.addContent(gb);
        listview.setSelection(listview.getCount() - 1);
    }

    /**
     * Mirrors addVoice for type 7 video against MAX_DATA_VIDEO; e.g. a 3 MiB file (3145728 bytes)
     * exceeds 2097152 and is refused with a toast.
     */
    public void addVideo(String path) {
        File videoFile = new File(path);
        if (videoFile.length() > MAX_DATA_VIDEO) {
            ToastUtils.show(this, "视频太大了，录制短一点吧!");
        } else {
            GrablgBean gb = new GrablgBean();
            gb.setType(7);
            gb.setVideo(path);
            gb.setLoad(true);
            adapter.addContent(gb);
            listview.setSelection(listview.getCount() - 1);
        }
    }

    /**
     * Only outFile is written to the bundle here; it is what onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("outFile", outFile);
    }

    @Override
    protected void onDestroy() {
        // Releases the animation and stops location updates; stopLocation is called even if
        // onReceiveLocation already stopped them.
        if (fd != null) {
            fd.destory();
        }
        location.stopLocation();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            String tempString = location.getLatitude() + "," + location.getLongitude();
            if (tempString.equals(position)) {
                this.location.stopLocation();
            }
            position = tempString;
        }
    }

    /**
     * Scans every recorded line without breaking, so with duplicates the last one added wins: if
     * position 2 was submitted twice, the second LineBean and its TextView are returned. Returns
     * null if the position was never recorded.
     */
    private LineBean getLineBean(int position) {
        LineBean temp = null;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getPosition() == position) {
                temp = lines.get(i);
            }
        }
        return temp;
    }

    /**
     * Both adapter callbacks, onView and onSubmit, start the same upload path.
     */
    @Override
    public void onView(TextView textView, int position) {
        submitFile(textView, position);
    }

    /**
     * With a network, records the position's progress view, marks the entry as loading and not
     * needing update, picks the path by type (5 image, 7 video, 8 voice) and uploads on a new
     * thread. Without one, the entry gets update true and load false, the same state the handler
     * sets after a failed upload.
     */
    private void submitFile(TextView textView, int position) {
        if (lines == null) {
            lines = new ArrayList<>();
        }
        if (MyUtils.isNetWork(getApplicationContext())) {
            // 提交
            final LineBean bean = new LineBean();
            bean.setPosition(position);
            bean.setView(textView);
            lines.add(bean);
            // The entry must already exist at this adapter index; position is used directly as the
            // list index.
            GrablgBean dataBean = adapter.getData().get(position);
            dataBean.setLoad(true);
            dataBean.setUpdate(false);
            adapter.notifyDataSetChanged();
            if (dataBean.getType() == 5) {
                path = dataBean.getImage();
            } else if (dataBean.getType() == 7) {
                path = dataBean.getVideo();
            } else if (dataBean.getType() == 8) {
                path = dataBean.getVoice();
            }
            final String p = path;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a Looper for this worker thread, since Looper-based Android APIs
                    // such as Toast need one when called off the main thread.
                    Looper.prepare();
                    // Reads position and view back through getLineBean, which resolves to the
                    // latest registration for this position.
                    upLoading(getLineBean(position).getPosition(), getLineBean(position).getView(), p);
                }
            }).start();
        } else {
            GrablgBean dataBean = adapter.getData().get(position);
            dataBean.setUpdate(true);
            dataBean.setLoad(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the worker thread: fetches an upload token synchronously, then starts the
     * UploadManager put. Results reach the list only through handler messages, what 0 on success
     * with the key in obj and what 1 on failure, both carrying the list position in arg1.
     */
    private void upLoading(final int position, final TextView textView, String path) {
        String token = getUploadToken();
        if (!MyUtils.isNull(token)) {
            // The stored key is the current millis plus the file's extension, e.g. path
            // /x/clip.mp4 at millis 1234 gives 1234.mp4.
            String key = String.valueOf(System.currentTimeMillis()) + path.substring(path.lastIndexOf("."), path.length());
            uploadManager = new UploadManager();
            uploadManager.put(path, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only status code 200 counts as success; the key placed in obj is
                            // what the handler appends to the CDN base.
                            if (info.statusCode == 200) {
                                Message message = new Message();
                                message.what = 0;
                                message.arg1 = position;
                                message.obj = key;
                                handler.sendMessage(message);
                                Toast.makeText(getApplication(), "完成上传", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.show(getApplicationContext(), "上传失败！");
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = position;
                                handler.sendMessage(message);
                            }
                        }
                    }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // percent is a fraction from 0 to 1; 0.457 becomes 45%, since
                                    // the int cast truncates.
                                    textView.setText((int) (100 * percent) + "%");
                                }
                            }
                            , null));
        } else {
            handler.obtainMessage(1, position, 0).sendToTarget();// 没取到上传凭证：同上传失败
        }
    }

    /*
         * 获取uploadToken
    */
    private String getUploadToken() {
        // Blocking GET on the upload-token endpoint; the whole body, with lines joined without
        // separators, is returned as the token. Any exception yields null, which upLoading treats
        // as a failed upload. Android forbids network calls on the main thread, so this is only
        // called from the upload thread.
        HttpClient client = new DefaultHttpClient();
        StringBuilder builder = new StringBuilder();
        HttpGet myget = new HttpGet(UrlConfig.OUTER_INDEX2 + "/fyupload/uploadToken.php");
        try {
            HttpResponse response = client.execute(myget);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String aux = "";
            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }
            return builder.toString();
        } catch (Exception e) {
            Log.i("url response", "false");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread and is where entries are updated once an upload finishes. what 0
     * stores QINIUCDN plus the key as the entry's path, which publishing later sends as img, video
     * or voice; what 1 marks the entry for re-upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is the adapter index captured when the upload started, so entries must
                    // not have been reordered or removed in between.
                    GrablgBean dataBean = adapter.getData().get(msg.arg1);
                    dataBean.setLoad(false);
                    dataBean.setUpdate(false);
                    if (dataBean.getType() == 5) {
                        dataBean.setPath(UrlConfig.QINIUCDN + msg.obj);
                    } else if (dataBean.getType() == 7) {
                        dataBean.setPath(UrlConfig.QINIUCDN + msg.obj);
                    } else if (dataBean.getType() == 8) {
                        dataBean.setPath(UrlConfig.QINIUCDN + msg.obj);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    dataBean = adapter.getData().get(msg.arg1);
                    dataBean.setUpdate(true);
                    dataBean.setLoad(false);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onSubmit(TextView textView, int position) {
        submitFile(textView, position);
    }

    /**
     * Scales the guide image, wires ok_btn to onClick so it can hide anpingView, and makes the
     * overlay visible.
     */
    private void setAnPing() {
        getRateView(R.id.img, true);
        TextView anping_btn = getTextView(R.id.ok_btn, true, 40);
        anping_btn.setOnClickListener(this);
        anpingView = getRateView(R.id.use_content, true);
        anpingView.setVisibility(View.VISIBLE);
    }

}
