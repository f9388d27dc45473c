/*
 * Lists related NewsData items with item_news_relative_list rows of title, summary, time and an
 * optional left thumbnail. Rows are inflated, scaled and given a ViewHolder tag only when no
 * recycled view is given. Each getView call then rebinds the text and shows or hides the thumbnail
 * depending on whether the item has an image. List changes go through setData, addData and clear,
 * which skip null input and call notifyDataSetChanged.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.NewsData;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;

import java.util.List;

public class NewsRelativeAdapter extends BaseAdapter {

	private Context context;
	private List<NewsData> datas;

	FinalBitmap finalBitmap;
	ImageLoader imageLoader;

	public NewsRelativeAdapter(Context context, List<NewsData> datas) {
		this.context = context;
		this.datas = datas;

		// FinalBitmap uses the CHUANREN disk cache and hor_moren for loading and failure; getView
		// draws its thumbnails through imageLoader.
		finalBitmap = FinalBitmap.create(context).configDiskCachePath(SDConfig.CHUANREN)
				.configLoadingImage(R.drawable.hor_moren).configLoadfailImage(R.drawable.hor_moren);
		imageLoader = new ImageLoader(SDConfig.VOLOUNTEER);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public NewsData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Fetched once and used for all the binding below.
		final NewsData newsData = datas.get(position);
		if (convertView == null) {
			viewHolder  = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_relative_list, parent, false);
			viewHolder.titleTextView= (TextView) convertView.findViewById(R.id.txt_title_news);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.txt_content_news);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.txt_time_news);
			viewHolder.imageViewLeft = (ImageView) convertView.findViewById(R.id.img_left_news);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_news_list);

            // Done once per inflated row; recycled rows keep the scale and text sizes.
            LayoutUtils.rateScale(context,viewHolder.imageViewLeft,true);
            LayoutUtils.rateScale(context,viewHolder.relativeLayout,true);

            LayoutUtils.setTextSize(viewHolder.titleTextView,35);
            LayoutUtils.setTextSize(viewHolder.contentTextView, 25);
            LayoutUtils.setTextSize(viewHolder.timeTextView, 18);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.titleTextView.setText(newsData.getTitle());
		viewHolder.timeTextView.setText(newsData.getTime());
		// Content is trimmed before display, so getContent must not return null.
		viewHolder.contentTextView.setText(newsData.getContent().trim());

		// Visibility is set in both branches because a recycled row may carry the previous item's
		// state. Images load at a scaled 210 by 140 pixels.
		if (!MyUtils.isNull(newsData.getImage())) {
			viewHolder.imageViewLeft.setVisibility(View.VISIBLE);
			imageLoader.displayImage(newsData.getImage(), viewHolder.imageViewLeft, LayoutUtils.getRate4px(210), LayoutUtils.getRate4px(140), R.drawable.hor_moren);
		} else {
		    viewHolder.imageViewLeft.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView titleTextView;
		private TextView contentTextView;
		private TextView timeTextView;

		private ImageView imageViewLeft;
		private RelativeLayout relativeLayout;
	}


	/**
	 * Has no effect on a null list; otherwise it empties the caller's list in place.
	 */
	public void clear() {
		if(datas != null) {
			datas.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Null is ignored; otherwise the reference is replaced, not copied.
	 */
	public void setData(List<NewsData> datas) {
		if (datas != null) {
			this.datas = datas;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the current list; null input is ignored.
	 */
	public void addData(List<NewsData> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public List<NewsData> getData() {
		return datas;
	}
}
