/*
 * Displays an agreement page, taking its title and body from the "title" and "content" intent
 * extras.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;

/**
 * 显示协议的Activity
 */

public class XieYiActivity extends BaseActivity {

    private TextView titleTextView, contentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi);
        initViews();
    }

    private void initViews() {
        titleTextView = (TextView) getTextView(R.id.title, true, 35.0F);
        titleTextView.setText(getIntent().getStringExtra("title"));
        getRateView(R.id.line, true);
        contentTextView = (TextView) getTextView(R.id.content, true, 30.0F);
        // Without a "content" extra the body view keeps its text from the layout.
        if (getIntent().getStringExtra("content") != null) {
            contentTextView.setText(getIntent().getStringExtra("content"));
        }

    }
}
