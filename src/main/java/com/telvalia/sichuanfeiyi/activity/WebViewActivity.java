/*
 * Shows the page given by the "url" intent extra in a WebView that has JavaScript and zoom
 * enabled. Links open inside the same WebView, and load errors are reported in one reusable alert
 * dialog. On first use, as recorded through DbUtils, a guide overlay is shown and a record with
 * first set to true is saved; otherwise the overlay is hidden.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.config.DbUtils;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String urlString;

    private AlertDialog dialog;

    private View anpingView;

    private DbUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewactivity);
        initViews();
    }

    public void initViews() {
        // A missing "url" extra leaves this null, and it is passed to loadUrl as is.
        urlString = getIntent().getStringExtra("url");
        webView = (WebView) getView(R.id.webview);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false); // 设置是否允许弹出Windows
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl(urlString);
        dialog = new AlertDialog.Builder(this).create();
        webView.setWebViewClient(new MyWebViewClient());
        if (dbUtils == null) {
            dbUtils = new DbUtils(this);
        }
        // getUseErdb decides between hiding the guide overlay and showing it; the else branch
        // saves the record that DbUtils reads here.
        if (dbUtils.getUseErdb()) {
            getRateView(R.id.use_content, true).setVisibility(View.GONE);
        } else {
            setAnPing();
            // 保存信息
            UseErbeandb usErbeandb = new UseErbeandb();
            usErbeandb.setFirst(true);
            dbUtils.saveUseEr(usErbeandb);
        }
    }

    /**
     * The overlay view is looked up before the OK button can be tapped, so the click listener
     * always finds anpingView set.
     */
    private void setAnPing() {

        getRateView(R.id.img, true);

        getTextView(R.id.ok_btn, true, 40.0f).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                anpingView.setVisibility(View.GONE);
            }
        });

        anpingView = getRateView(R.id.use_content, true);
        anpingView.setVisibility(View.VISIBLE);

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true after loading the link in this WebView keeps navigation inside the
            // activity.
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            cancelLoad();
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The same dialog instance is reconfigured on every error, so its message is the
            // description of the latest failure.
            dialog.setTitle("ERROR");
            dialog.setMessage(description);
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            dialog.show();
        }

    }
}
