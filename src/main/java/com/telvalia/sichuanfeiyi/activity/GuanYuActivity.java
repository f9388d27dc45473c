/*
 * Shows a static about page by inflating the guanyu layout and passing its header, divider and
 * text views to the base class's getRateView and getTextView, with no input or network handling.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.os.Bundle;

import com.telvalia.sichuanfeiyi.R;

public class GuanYuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		initViews();
	}
	
	private void initViews(){
		getRateView(R.id.relative_from_news_detail, true);
		getRateView(R.id.view_navigation_one, true);
		getRateView(R.id.horizontal_line_one, true);
		getTextView(R.id.txt_from_title_news_detail, true, 30);
		getTextView(R.id.txt_from_date_news_detail, true, 40);
	}

}
