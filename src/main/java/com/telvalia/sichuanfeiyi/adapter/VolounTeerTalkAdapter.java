/*
 * Shows a list of CommenData comments in which each row sits in a HorizontalScrollView that can be
 * swiped open to show a delete button. Taps on the delete button and on the main layout are passed
 * to the DeleteClick and ItemClick callbacks with the row position. Swiping works only while
 * LoginUtils.getSupervfy() is above zero. The touch coordinates and the last released row are
 * shared across all rows, so a new touch anywhere closes the row opened before. The adapter starts
 * empty whatever list the constructor receives; rows come from setData, addData or addDataAtTop.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.CommenData;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class VolounTeerTalkAdapter extends BaseAdapter {
	public interface DeleteClick {
		public void delet(int posotion);
	}
	
	public interface ItemClick{
		public void onItemClick(int position);
	}

	private Context context;
	private List<CommenData> datas;
	private DeleteClick deleteClick;
	private ItemClick itemClick;
	private LoginUtils loginUtils;
	private ImageLoader imageLoader;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), used to tell
	 * a tap from a swipe.
	 */
	private float x1, y1, x2, y2;
	/**
	 * Row last released by a touch, whose scroll view is closed on the next ACTION_DOWN.
	 */
	private View view;
	/**
	 * Set by the caller through setCount; row count-1 hides its divider. With the default 0 no row
	 * matches, since positions start at 0.
	 */
	private int count=0;

	public VolounTeerTalkAdapter(Context context, List<CommenData> datas,
			DeleteClick deleteClick,ItemClick itemClick) {
		super();
		this.context = context;
		this.datas = new ArrayList<CommenData>();
		
		this.deleteClick = deleteClick;
		this.itemClick = itemClick;
		this.imageLoader = new ImageLoader(SDConfig.VOLOUNTEER);
		loginUtils=new LoginUtils(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.it_person_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.msg = (TextView) convertView.findViewById(R.id.msg);
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			viewHolder.iconView = convertView.findViewById(R.id.icon);
			viewHolder.xianView = convertView.findViewById(R.id.xian);
			viewHolder.wotag=convertView.findViewById(R.id.wotag);
			viewHolder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			viewHolder.action = convertView.findViewById(R.id.ll_action);
			viewHolder.deleteView = (TextView) convertView
					.findViewById(R.id.delete_btn);
			viewHolder.content = convertView.findViewById(R.id.content);

			// The content block is forced to the full screen width before the scaling below.
			ViewGroup.LayoutParams lp = viewHolder.content.getLayoutParams();
			lp.width = ScreenConfig.SCRREN_W;

			LayoutUtils.rateScale(context,
					convertView.findViewById(R.id.layout), true);
			LayoutUtils.rateScale(context,
					convertView.findViewById(R.id.r_layout), true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.icon),
					true);
			LayoutUtils.rateScale(context, viewHolder.xianView, true);
			LayoutUtils.rateScale(context, viewHolder.headImageView, true);
			LayoutUtils.setTextSize(viewHolder.msg, 25);
			LayoutUtils.setTextSize(viewHolder.time, 22);
			LayoutUtils.setTextSize(viewHolder.username, 30);
			LayoutUtils.rateScale(context, viewHolder.deleteView, true);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebuilt on every bind so they report the current position of a recycled
		// row.
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteClick.delet(position);
			}
		});
		convertView.findViewById(R.id.mainlayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemClick.onItemClick(position);
			}
		});

		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so users without the check get
				// plain clicks and the normal scroll behaviour.
				if(LoginUtils.getSupervfy()<=0){
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getRawX();
					y1 = event.getRawY();
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.hSView.smoothScrollTo(0, 0);
					}
					break;
				// Snaps the row open or shut. E.g. action width 120: a scroll of 50 is under 60
				// and closes, a scroll of 70 opens fully to 120.
				case MotionEvent.ACTION_UP:
					x2 = event.getRawX();
					y2 = event.getRawY();
						ViewHolder holder = (ViewHolder) v.getTag();
						view = v;
						int scrollX = holder.hSView.getScrollX();// 得到HorizontalScrollView滚动的水平距离
						int width = holder.action.getWidth();// 得到删除按钮的宽度
						if (scrollX < width / 2) {
							holder.hSView.smoothScrollTo(0, 0);
						} else {
							holder.hSView.smoothScrollTo(width, 0);
						}

						// A touch that did not move on a row that is already open closes it again.
						if (Math.abs(x2 - x1) == 0 && Math.abs(y2 - y1) == 0
								&& scrollX != 0) {
							holder.hSView.smoothScrollTo(0, 0);
						}
						return true;
				}
				return false;
			}
		});

		// A recycled row may still be scrolled open from its earlier item, so it is reset at once
		// without animation.
		if (viewHolder.hSView.getScrollX() != 0) {
			viewHolder.hSView.scrollTo(0, 0);
		}
		
		// The marker shows only on rows whose uid matches the logged-in user; INVISIBLE keeps its
		// space so rows stay aligned.
		if(loginUtils.getUser()!=null&&loginUtils.getUser().getUid().equals(datas.get(position).getUid())){
			viewHolder.wotag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.wotag.setVisibility(View.INVISIBLE);
		}

		// Only the first row shows the icon.
		if (position == 0) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconView.setVisibility(View.INVISIBLE);
		}

		if (position == count - 1) {
			viewHolder.xianView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.xianView.setVisibility(View.VISIBLE);
		}

		viewHolder.username.setText(datas.get(position).getUserName());
		viewHolder.time.setText(datas.get(position).getTime());
		viewHolder.msg.setText(datas.get(position).getContent());

		imageLoader.displayImage(datas.get(position).getUserPic(),
				viewHolder.headImageView, LayoutUtils.getRate4px(50),
				LayoutUtils.getRate4px(50), R.drawable.hor_moren);
		return convertView;
	}

	/**
	 * Inserts at index 0 of the current list, so new comments appear at the top.
	 */
	public void addDataAtTop(CommenData data){
		datas.add(0, data);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list itself, so later changes through addData or addDataAtTop also change
	 * that list.
	 */
	public void setData(List<CommenData> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addData(List<CommenData> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<CommenData> getData() {
		return datas;
	}

	public static class ViewHolder {
		public TextView username;

		public TextView time;

		public TextView msg;

		public ImageView headImageView;

		public View iconView;

		public View xianView;
		
		public View wotag;

		public HorizontalScrollView hSView;

		public TextView deleteView;

		public View action;

		public View content;
	}
}
