/*
 * Shows the user's collected items as a paged list of ten per request. Page 1 loads on creation,
 * on resume and on retry, and further pages are appended when the list is scrolled to the bottom.
 * A long press enters selection mode, in which taps toggle each item's mask flag and the delete
 * button sends all masked ids in one request. Outside selection mode, a tap opens the detail
 * screen matching the item's type tag. State is shared through page, all_page, isLong and
 * firstTouch, plus the base class's bottom-loading flag and failure overlay.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.CollectAdapter;
import com.telvalia.sichuanfeiyi.bean.CollectChild;
import com.telvalia.sichuanfeiyi.bean.CollectParent;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;
import com.telvalia.sichuanfeiyi.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private View delView;
    private ListView listview;
    private CollectAdapter adapter;
    private View footView;
    private List<CollectChild> datas;
    /**
     * True while selection mode is on, from a long press until a delete or until the last marked
     * item is deselected.
     */
    private boolean isLong;
    private View diline;
    /**
     * Set false together with isLong on a long press; taps toggle marks only while isLong is true
     * and this is false.
     */
    private boolean firstTouch = true;
    /**
     * Last page requested, starting at 1.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response; -1 until one arrives.
     */
    private int all_page = -1;
    private FinalHttp finalHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect);
        initViews();
        finalHttp = new FinalHttp();
        showLoad("");
        getDateNet(page);
    }

    private void initViews() {
        delView = getRateView(R.id.del, true);
        delView.setOnClickListener(this);

        diline = getRateView(R.id.diline, true);
        getTextView(R.id.title, true, 35);

        listview = getRateView(R.id.listview, true);
        footView = LayoutInflater.from(this).inflate(R.layout.loadfoot, null);
        rateView(footView, true);
        // The footer is added as non-selectable so it takes no clicks, and it stays hidden until
        // another page is requested.
        listview.addFooterView(footView, null, false);
        footView.setVisibility(View.GONE);
        adapter = new CollectAdapter(getApplicationContext(), datas);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        listview.setOnScrollListener(this);
        // initFailView needs the layout set above, so it runs last.
        initFailView();
    }

    private void getDateNet(int index) {
        // Replaces the list when the page field is 1 and appends otherwise. Every response re-arms
        // bottom loading via onBottomStart; a network failure does not, so scrolling requests
        // nothing more until a reload.
        finalHttp.get(UrlConfig.COLLECT_LIST + "token=" + getToken() + "&page=" + index + "&requestCount=10", new SimpleGsonAjaxCallBack<CollectParent>(CollectParent.class) {
            @Override
            public void onResult(CollectParent t) {
                super.onResult(t);
                cancelLoad();
                if (t != null && t.getStatus() == 1) {
                    request(true);
                    all_page = t.getTotalPage();
                    if (page == 1) {
                        adapter.setData(t.getData());
                    } else {
                        adapter.addData(t.getData());
                    }
                } else {
                    request(false);
                }
                onBottomStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelLoad();
                request(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del:
                showLoad("");
                // getDelId().toString() renders the list as "[a, b]"; removing whitespace turns
                // ids 3 and 7 into "[3,7]", which is sent as the id parameter.
                finalHttp.get(UrlConfig.DELETCOLLECT + "id=" + getDelId().toString().replaceAll("\\s", "") + "&token=" + getToken(), new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        cancelLoad();
                        ToastUtils.show(CollectActivity.this, "删除失败");
                    }

                    @Override
                    public void onResult(StateBean t) {
                        super.onResult(t);
                        cancelLoad();
                        if (t != null && t.getStatus() == 1) {
                            List<CollectChild> list = adapter.getData();
                            // Walking backwards keeps the indices of not-yet-visited items valid
                            // while masked ones are removed.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i).isMask()) {
                                    list.remove(i);
                                }
                            }
                            adapter.setData(list);
                            // After a delete, page goes back to 1. When more than one page exists,
                            // page 1 is fetched again, which replaces the list because page is 1.
                            page = 1;
                            ToastUtils.show(CollectActivity.this, "删除成功");

                            delView.setVisibility(View.INVISIBLE);
                            diline.setVisibility(View.INVISIBLE);
                            isLong = false;
                            firstTouch = true;
                            if (page < all_page) {
                                getDateNet(page);
                            }
                        } else {
                            ToastUtils.show(CollectActivity.this, "删除失败");
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap toggles the item; deselecting the last marked item leaves
        // selection mode and hides the delete button.
        if (isLong && !firstTouch) {
            setMaskWithItem(position);
            if (!getState(adapter.getData())) {
                delView.setVisibility(View.INVISIBLE);
                diline.setVisibility(View.INVISIBLE);
                isLong = false;
                firstTouch = true;
            } else {
                firstTouch = false;
            }
        } else if (!isLong) {
            // The item's type picks the detail screen. With no matching type the intent has no
            // target class, and any exception from startActivity is caught and printed.
            Intent intent = new Intent();
            intent.putExtra("id", adapter.getData().get(position).getColid());
            if (adapter.getData().get(position).getType().equals(Config.NEWSTAG))
                intent.setClass(getApplicationContext(), NewsDetailActivity.class);
            else if (adapter.getData().get(position).getType().equals(Config.SIDETAG))
                intent.setClass(getApplicationContext(), SideFeiyiDetailActivity.class);
            else if (adapter.getData().get(position).getType().equals(Config.MAPTAG))
                intent.setClass(this, MapDetailActivity.class);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Only the first long press enters selection mode and marks that item; later long presses
        // are ignored. Returning true consumes the event, so no click follows.
        if (!isLong) {
            setMaskWithItem(position);
            isLong = true;
            firstTouch = false;
            delView.setVisibility(View.VISIBLE);
            diline.setVisibility(View.VISIBLE);
        }
        return true;
    }

    private void setMaskWithItem(int position) {
        if (adapter.getData().get(position).isMask()) {
            adapter.getData().get(position).setMask(false);
        } else {
            adapter.getData().get(position).setMask(true);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean getState(List<CollectChild> list) {
        // True as soon as any item is marked.
        boolean temp = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isMask()) {
                temp = true;
                break;
            }
        }
        return temp;
    }

    private List<String> getDelId() {
        // Collects the ids of marked items in list order.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isMask()) {
                list.add(adapter.getData().get(i).getId());
            }
        }
        return list;
    }

    @Override
    protected void reFreshPage() {
        super.reFreshPage();
        showLoad("");
        page = 1;
        getDateNet(page);
    }

    @Override
    public void onBottom() {
        // Bottom loading is disarmed first, so one scroll to the end requests at most one page.
        // Example: with all_page 3 and page 1, the footer shows and page 2 is requested. Once page
        // reaches 3 the footer is removed, with a toast only if more than one page was loaded.
        onBottomStop();
        if (all_page == 0 || page < all_page) {
            if (all_page != -1 && all_page != 0) {
                footView.setVisibility(View.VISIBLE);
                page++;
                getDateNet(page);
            }
        } else {
            if (page != 1) {
                ToastUtils.show(this, "已全部加载完成");
            }
            listview.removeFooterView(footView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen shows the loading dialog and reloads page 1, which replaces
        // the list.
        showLoad("");
        page = 1;
        getDateNet(page);
    }
}
