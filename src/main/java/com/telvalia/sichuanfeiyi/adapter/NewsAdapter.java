/*
 * Feeds a ListView with NewsData items using item_news_list rows of title, summary, time and mark
 * text plus up to three images. getView inflates and scales a row only when no recycled view is
 * given, caches its views in a ViewHolder tag, then binds the text. It picks an image layout from
 * the item's ishot flag and whether the item has an image URL. setData, addData and clear change
 * the shared list and call notifyDataSetChanged; setData and addData ignore null lists.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.NewsData;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private List<NewsData> datas;

	private FinalBitmap finalBitmap;
	private ImageLoader imageLoader;

	public NewsAdapter(Context context, List<NewsData> datas) {
		this.context = context;
		this.datas = datas;

		// FinalBitmap is configured with the SDConfig.CHUANREN disk cache path and uses hor_moren
		// as both the loading and the failure image.
		finalBitmap = FinalBitmap.create(context).configDiskCachePath(SDConfig.CHUANREN).configLoadingImage(R.drawable.hor_moren)
				.configLoadfailImage(R.drawable.hor_moren);
		// getView loads both the top image and the left image through this loader.
		imageLoader = new ImageLoader(SDConfig.VOLOUNTEER);			// 设置图片本地路径
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public NewsData getItem(int position) {
		// Typed as NewsData, so callers need no cast; an out-of-range position throws from
		// List.get.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Read before the branch so that new and recycled rows bind the same item.
		final NewsData newsData = datas.get(position);
		if (convertView == null) {
			viewHolder  = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);

			viewHolder.titleTextView= (TextView) convertView.findViewById(R.id.txt_title_news);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.txt_content_news);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.txt_time_news);
			viewHolder.markTextView = (TextView) convertView.findViewById(R.id.txt_mark_news);
			viewHolder.imageViewTop = (ImageView) convertView.findViewById(R.id.img_top_news);
			viewHolder.imageViewLeft = (ImageView) convertView.findViewById(R.id.img_left_news);

			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linear_maplist);

			viewHolder.imageViewLeftHot = (ImageView) convertView.findViewById(R.id.img_left_news_hot);

			viewHolder.relativeContent = (RelativeLayout) convertView.findViewById(R.id.relative_content);
			viewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.relative_news_list);

            // Sizing and scaling happen only for new rows; relativeMark is looked up here, just
            // before it is scaled.
            LayoutUtils.setTextSize(viewHolder.titleTextView,35);
            LayoutUtils.setTextSize(viewHolder.contentTextView, 25);
            LayoutUtils.setTextSize(viewHolder.timeTextView, 20);
            LayoutUtils.setTextSize(viewHolder.markTextView,20);

            LayoutUtils.rateScale(context,viewHolder.relativeContent,true);
            viewHolder.relativeMark = (RelativeLayout) convertView.findViewById(R.id.relative_mark);
            LayoutUtils.rateScale(context,viewHolder.relativeMark,true);
            LayoutUtils.rateScale(context, viewHolder.relative, true);
            LayoutUtils.rateScale(context,viewHolder.imageViewTop,true);
            LayoutUtils.rateScale(context,viewHolder.imageViewLeft,true);
			LayoutUtils.rateScale(context,viewHolder.imageViewLeftHot, true);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleTextView.setText(newsData.getTitle());
		viewHolder.timeTextView.setText(newsData.getTime());
		// Content and mark are trimmed before display. getContent, getMark, getIshot and getImage
		// must not return null here, or these calls throw.
		viewHolder.contentTextView.setText(newsData.getContent().trim());
		viewHolder.markTextView.setText(newsData.getMark().trim());

		// There are three cases. With ishot "1" and an image, the full-width top image and the hot
		// badge are shown. With ishot "0" and an image, only the left thumbnail is shown. Anything
		// else, such as an empty image string or another flag, hides all three. Each branch sets
		// all three visibilities because a recycled row keeps whatever the previous item left.
		if (newsData.getIshot().equals("1") && newsData.getImage().length() != 0) {
			viewHolder.imageViewTop.setVisibility(View.VISIBLE);
			viewHolder.imageViewLeftHot.setVisibility(View.VISIBLE);
			viewHolder.imageViewLeft.setVisibility(View.GONE);
			// The top image is requested at the screen width ScreenConfig.SCRREN_W by the scaled
			// height LayoutUtils.getRate4px(410).
			imageLoader.displayImage(datas.get(position).getImage(), viewHolder.imageViewTop, ScreenConfig.SCRREN_W, LayoutUtils.getRate4px(410), R.drawable.hor_moren);
		}else if ((newsData.getIshot().equals("0")) && newsData.getImage().length() != 0) {
			viewHolder.imageViewTop.setVisibility(View.GONE);
			viewHolder.imageViewLeft.setVisibility(View.VISIBLE);
			viewHolder.imageViewLeftHot.setVisibility(View.GONE);
			// The left thumbnail is requested at a scaled 210 by 140 pixels, and its background
			// resource is then cleared.
			imageLoader.displayImage(datas.get(position).getImage(), viewHolder.imageViewLeft, LayoutUtils.getRate4px(210), LayoutUtils.getRate4px(140), R.drawable.hor_moren);
			viewHolder.imageViewLeft.setBackgroundResource(0);
		} else {
			viewHolder.imageViewTop.setVisibility(View.GONE);
			viewHolder.imageViewLeft.setVisibility(View.GONE);
			viewHolder.imageViewLeftHot.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView titleTextView;
		private TextView contentTextView;
		private TextView timeTextView;

		private TextView markTextView;

		private ImageView imageViewTop, imageViewLeft, imageViewLeftHot;
		private RelativeLayout relativeMark, relative;
		private LinearLayout layout;
		private RelativeLayout relativeContent;
	}

	/**
	 * A null list is left alone; otherwise the caller's list is emptied in place.
	 */
	public void clear() {
		if(datas != null) {
			datas.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * A null argument is ignored and the current rows stay.
	 */
	public void setData(List<NewsData> datas) {
		if (datas != null) {
			this.datas = datas;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends in place; null input is ignored.
	 */
	public void addData(List<NewsData> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<NewsData> getData() {
		return datas;
	}
}
