/*
 * Shows the map tab. It inflates tabview_map, scales its scroll view and containers, and gives the
 * linear container to a waterfallView, with this view as click listener. Tapping an item opens
 * MapListActivity with the tapped view's Integer tag as "id".
 */
package com.telvalia.sichuanfeiyi.tabview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.MapListActivity;
import com.telvalia.sichuanfeiyi.view.waterfallView;

public class MapView extends MyBaseView implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private View currentview;

	private LinearLayout linearLayout;

	private LinearLayout linearLeft;

	private LinearLayout linearRight;

	private float LeftWidth = 0;

	private float RightWidth = 0;

	private Context context;

	private waterfallView waterfallView;

	private ScrollView scrollview;

	private int all_page = 3, page = 1, itemCount = 8;

	private int mLastY = 0;

	private int position = 0;

	public MapView(Context context) {
		this.context = context;
		// currentview is an instance field, so it is null for each new MapView and createView runs
		// every time.
		if (currentview == null) {
			createView();
		}
	}

	private void createView() {
		currentview = LayoutInflater.from(context).inflate(
				R.layout.tabview_map, null);
		scrollview = getRateView(R.id.scrollview, true);
		getRateView(R.id.relatibe_mapview, true);
		linearLayout = getRateView(R.id.linear_map, true);
		waterfallView = new waterfallView(context, linearLayout, this);
	}

	public View getCurrentView() {
		return currentview;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public View findViewById(int id) {
		return currentview.findViewById(id);
	}

	@Override
	public void onBottom() {
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(context, MapListActivity.class);
		// The tag is cast to Integer, so every view wired to this listener needs an Integer tag,
		// or a ClassCastException is thrown.
		intent.putExtra("id", (Integer) view.getTag());
		context.startActivity(intent);
	}
}
