/*
 * Shows a person's profile as PersonMsgList rows. Row 0 is an avatar picture, and every later row
 * is a title with a text message. getView inflates personmsg_item once per new row, hides its
 * erweima view, scales it and caches its views in a ViewHolder tag. Each call then decides by
 * position whether getMsg is shown as an image URL or as text. refresh replaces the list and
 * redraws.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.PersonMsgList;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.utils.ShowImage;

import java.util.List;

public class PersonMsgAdapter extends BaseAdapter {

	private Context context;
	private List<PersonMsgList> datas;

	private ImageLoader imageLoader;

	private ShowImage showImage;

	public PersonMsgAdapter(Context context, List<PersonMsgList> datas) {
		this.context = context;
		this.datas = datas;

        // Images load under SDConfig.USERS, the same prefix getView uses to build the click path.
        imageLoader = new ImageLoader(SDConfig.USERS);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		showImage = new ShowImage((Activity) context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PersonMsgList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personmsg_item, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.item_msg);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);

            LayoutUtils.setTextSize(viewHolder.titleTextView,28);
            LayoutUtils.setTextSize(viewHolder.msgTextView, 26);

            LayoutUtils.rateScale(context, viewHolder.imageView,true);
            LayoutUtils.rateScale(context, convertView.findViewById(R.id.relativeLayout1), true);

			// Hidden once at inflation; nothing later shows it again.
			convertView.findViewById(R.id.erweima).setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For row 0, getMsg is treated as an image URL. When MyUtils.isNull reports it as present,
		// a ShowImage click handler is attached with the path SDConfig.USERS + "/" + the URL's
		// hashCode; a URL whose hashCode is 123 gives USERS/123.
		if(position == 0) {
			if(!MyUtils.isNull(datas.get(position).getMsg())) {
                viewHolder.imageView.setOnClickListener(showImage.getOnclick(SDConfig.USERS + "/"+ datas.get(0).getMsg().hashCode()));
            }
			// Loaded at a scaled 120 by 120 pixels with touxiang as the placeholder. The message
			// text is made INVISIBLE, so it still keeps its space.
			imageLoader.displayImage(datas.get(position).getMsg(),viewHolder.imageView,LayoutUtils.getRate4px(120),LayoutUtils.getRate4px(120), R.drawable.touxiang);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.msgTextView.setVisibility(View.INVISIBLE);

		}else {
            // Other rows show the message as text and hide the image with GONE, which also frees
            // its space.
            viewHolder.msgTextView.setText(datas.get(position).getMsg());
            viewHolder.msgTextView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
        }

		viewHolder.titleTextView.setText(datas.get(position).getTitle());

		return convertView;
	}
	
	/**
	 * Swaps in the new list by reference and redraws.
	 */
	public void refresh (List<PersonMsgList> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	public List<PersonMsgList> getData () {
		return datas;
	}
	
	public static class ViewHolder {
		public TextView titleTextView ;
		public TextView msgTextView ;

		public ImageView imageView;

	}
}
