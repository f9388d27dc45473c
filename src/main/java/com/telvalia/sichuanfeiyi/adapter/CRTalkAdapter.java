/*
 * Shows CommentBean comments with avatar, nick, formatted time and text. The first row carries a
 * marker icon, every row but the last has a divider, and the user's own comments carry a tag. Taps
 * on a row and on its delete button go to the ItemClick and DeleteClick callbacks given to the
 * constructor. When LoginUtils.getSupervfy() is positive, each row's touch listener snaps its
 * horizontal scroll view closed or open by the action area's width. The last row released is
 * remembered so the next press can close it.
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

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.CommentBean;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;
import com.telvalia.sichuanfeiyi.utils.MyUtils;

import java.util.List;

/**
 * 传人讨论的适配器
 */
public class CRTalkAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> datas;
	private FinalBitmap finalBitmap;
	private LoginUtils loginUtils;
	private ItemClick itemClick;
	private DeleteClick deleteClick;
	/**
	 * Raw coordinates of the latest press and release, shared by every row's touch listener.
	 */
	private float x1, x2, y1, y2;
	/**
	 * The row view released last; it is scrolled closed on the next press in any row.
	 */
	private View view;

	public CRTalkAdapter(Context context, List<CommentBean> datas,
			DeleteClick deleteClick, ItemClick itemClick) {
		this.context = context;
		this.datas = datas;
		this.deleteClick = deleteClick;
		this.itemClick = itemClick;

		finalBitmap = FinalBitmap.create(context)
				.configDiskCachePath(SDConfig.CHUANREN)
				.configLoadingImage(R.drawable.touxiang)
				.configLoadfailImage(R.drawable.touxiang);

		loginUtils = new LoginUtils(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.it_person_list_item, parent, false);
			holder = new ViewHolder();
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			holder.iconView = convertView.findViewById(R.id.icon);
			holder.xianView = convertView.findViewById(R.id.xian);
			holder.woView = (TextView) convertView.findViewById(R.id.wotag);
			holder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.deleteView = (TextView) convertView
					.findViewById(R.id.delete_btn);
			holder.content = convertView.findViewById(R.id.content);

			// Sets the content block to the full screen width by editing its params object in
			// place.
			ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
			lp.width = ScreenConfig.SCRREN_W;

			LayoutUtils.rateScale(context, convertView.findViewById(R.id.layout), true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.r_layout), true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.icon), true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.headlayout), true);

			LayoutUtils.rateScale(context, holder.xianView, true);
			LayoutUtils.rateScale(context, holder.headImageView, true);

			LayoutUtils.setTextSize(holder.msg, 26);
			LayoutUtils.setTextSize(holder.time, 22);
			LayoutUtils.setTextSize(holder.username, 30);
			LayoutUtils.setTextSize(holder.woView, 22);
			LayoutUtils.rateScale(context, holder.deleteView, true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set on every bind, not only at inflate, so a recycled row reports its
		// current position rather than the one it was built for.
		convertView.findViewById(R.id.mainlayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemClick.onItemClick(position);
					}
				});

		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteClick.delet(position);
			}
		});

		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swipe handling runs only when getSupervfy() is positive; otherwise the event is
				// not consumed.
				if (LoginUtils.getSupervfy() > 0) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x1 = event.getRawX();
						y1 = event.getRawY();
						// Closes the row left open by the previous release before the new gesture
						// starts.
						if (view != null) {
							ViewHolder vh = (ViewHolder) view.getTag();
							vh.hSView.smoothScrollTo(0, 0);
						}
						break;
					case MotionEvent.ACTION_UP:
						x2 = event.getRawX();
						y2 = event.getRawY();
						ViewHolder viewHolder = (ViewHolder) v.getTag();
						view = v;
						int srollX = viewHolder.hSView.getScrollX();
						int action_w = viewHolder.action.getWidth();
						// Snaps to the nearer end. With an action area 200 px wide, a release at
						// scroll 90 closes the row, and a release at 120 opens it to 200.
						if (srollX < (action_w / 2)) {
							viewHolder.hSView.smoothScrollTo(0, 0);
						} else {
							viewHolder.hSView.smoothScrollTo(action_w, 0);
						}
						// A release at exactly the press point counts as a tap, and an open row is
						// closed instead. So a tap at scroll 150 first snaps toward 200 and is
						// then sent back to 0.
						if (Math.abs(x2 - x1) == 0 && Math.abs(y2 - y1) == 0) {
							if (srollX != 0) {
								viewHolder.hSView.smoothScrollTo(0, 0);
								return true;
							}
						}
						// Up events are consumed. Other actions, such as moves, fall out of the
						// switch and return false.
						return true;
					}
				}
				return false;
			}
		});

		// A recycled row may still be scrolled open from its last use, so it is reset at once,
		// without animation.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}

		// 显示还是隐藏导入ICON
		if (position == 0) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		// 显示还是隐藏最后一条线
		if (position == datas.size() - 1) {
			holder.xianView.setVisibility(View.INVISIBLE);
		} else {
			holder.xianView.setVisibility(View.VISIBLE);
		}

		// 是否显示“我”
		if (loginUtils.getUser() != null
				&& loginUtils.getUser().getUid().equals(datas.get(position).getUid())) {
			holder.woView.setVisibility(View.VISIBLE);
		} else {
			holder.woView.setVisibility(View.INVISIBLE);
		}

		holder.username.setText(datas.get(position).getNick());
		holder.time.setText(MyUtils.replaceTime(datas.get(position).getDate()));
		holder.msg.setText(datas.get(position).getContent());
		finalBitmap.display(holder.headImageView, datas.get(position)
				.getImage(), LayoutUtils.getRate4px(50),
				LayoutUtils.getRate4px(50));

		return convertView;
	}

	public void setData(List<CommentBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the held list, the same object passed to the constructor or to setData.
	 */
	public void addData(List<CommentBean> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<CommentBean> getData() {
		return this.datas;
	}

	public static class ViewHolder {
		public TextView username;
		public TextView msg;
		public TextView time;
		public ImageView headImageView;
		public View xianView;
		public View iconView;
		public TextView woView;
		public HorizontalScrollView hSView;
		public View action;
		public TextView deleteView;
		public View content;
	}

	public interface ItemClick {
		void onItemClick(int position);
	}

	public interface DeleteClick {
		void delet(int position);
	}
}
