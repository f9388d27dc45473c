/*
 * Lists volunteer events, each row showing an image, title, address, sponsor, comment and praise
 * counts, and a type label. The label is coloured by matching the event type against the parallel
 * arrays VOLOUNTEERTYPE and VOLOUNTEERCOLOR. A tap on the praise check box passes the row position
 * to the OnChecked callback, and the box's background follows getTagid(). findPosition maps an
 * event id back to a row index. The adapter works directly on the list it is given, so setData,
 * addData and clear act on the caller's list.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.VolounTeerData;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

public class VolounteerAdapter extends BaseAdapter {
	/**
	 * Parallel arrays: the type at index i is shown with the colour at index i.
	 */
	public static final String[] VOLOUNTEERTYPE = { "志愿者活动","非遗中心活动","传承人活动" };
	public static final String[] VOLOUNTEERCOLOR={"#07a337","#e21313","#07a337"};
	public interface OnChecked {
		public boolean onCheck(int position);
	}

	private List<VolounTeerData> datas;
	private Context context;
	/**
	 * Reassigned on every getView, so it only ever refers to the holder of the row bound most
	 * recently.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private FinalBitmap finalBitmap;
    private OnChecked onChecked;
    
	public VolounteerAdapter(Context context, List<VolounTeerData> datas,OnChecked onChecked) {
		super();
		this.datas = datas;
		this.context = context;
		this.onChecked=onChecked;
		imageLoader = new ImageLoader(SDConfig.VOLOUNTEER);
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
	
	/**
	 * Gives the last index whose id equals eventId, or -1 if none does. E.g. ids [a, b, a] and "a"
	 * give 2.
	 */
	public int findPosition(String eventId){
		int position=-1;
		for(int i=0;i<datas.size();i++){
			if(datas.get(i).getId().equals(eventId)){
				position=i;
			}
		}
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_volounteer_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.img_main_volounteer_list);

			viewHolder.txtLocation = (TextView) convertView
					.findViewById(R.id.txt_location_volounteer_list);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_title_volounteer_list);
			viewHolder.txtFrom = (TextView) convertView
					.findViewById(R.id.txt_from_volounteer_list);
			viewHolder.txtState = (TextView) convertView
					.findViewById(R.id.txt_state_volounteer_list);
			viewHolder.txtCommentCount = (TextView) convertView
					.findViewById(R.id.txt_comment_volounteer_list);
			viewHolder.txtFavorCount = (TextView) convertView
					.findViewById(R.id.txt_favour_volounteer_list);
			viewHolder.commentCheckBox = (CheckBox) convertView
					.findViewById(R.id.imgbtn_comment_volounteer_list);
			viewHolder.praiseCheckBox = (CheckBox) convertView
					.findViewById(R.id.imgbtn_favour_volounteer_list);
			viewHolder.relativeComment = (RelativeLayout) convertView
					.findViewById(R.id.relative_comment_volounteer_list);
			viewHolder.relativePraise = (RelativeLayout) convertView
					.findViewById(R.id.relative_favour_volounteer_list);

			LayoutUtils.setTextSize(viewHolder.txtLocation, 22);
			LayoutUtils.setTextSize(viewHolder.txtTitle, 35);
			LayoutUtils.setTextSize(viewHolder.txtState, 28);
			LayoutUtils.setTextSize(viewHolder.txtFrom, 28);
			LayoutUtils.setTextSize(viewHolder.txtCommentCount, 22);
			LayoutUtils.setTextSize(viewHolder.txtFavorCount, 22);

			LayoutUtils.rateScale(context, viewHolder.praiseCheckBox, true);
			LayoutUtils.rateScale(context, viewHolder.commentCheckBox, true);
			LayoutUtils.rateScale(context, viewHolder.relativeComment, true);
			LayoutUtils.rateScale(context, viewHolder.relativePraise, true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebuilt on each bind so the callback gets the row's current position; the boolean it
		// returns is not used.
		viewHolder.praiseCheckBox.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onChecked.onCheck(position);
			}
			
		});
		// A tagid of 1 gets the dianzan2 background, any other value dianzan1.
		if(datas.get(position).getTagid()==1){
			viewHolder.praiseCheckBox.setBackgroundResource(R.drawable.dianzan2);
		}else{
			viewHolder.praiseCheckBox.setBackgroundResource(R.drawable.dianzan1);
		}
		viewHolder.txtLocation.setText(datas.get(position).getAddress());
		viewHolder.txtTitle.setText(datas.get(position).getTitle());
		// Sponsors longer than 9 characters are cut to the first 9 plus "..."; e.g. a 12-character
		// sponsor shows 9 characters and the dots.
		if (datas.get(position).getSponsor().length() > 9) {
			viewHolder.txtFrom.setText(datas.get(position).getSponsor()
					.subSequence(0, 9) + "...");
		} else {
			viewHolder.txtFrom.setText(datas.get(position).getSponsor());
		}

		viewHolder.txtState.setText(datas.get(position).getState());
		viewHolder.txtCommentCount.setText(datas.get(position)
				.getCommentCount());
		viewHolder.txtFavorCount.setText(datas.get(position).getPraiseCount());

		// The label ends up showing the type. Its background is set only when the trimmed type
		// equals an entry of VOLOUNTEERTYPE, e.g. the entry at index 1 gets #e21313; with no match
		// the background stays as it was.
		viewHolder.txtState.setText(datas.get(position).getType());
		for (int i = 0; i < VOLOUNTEERTYPE.length; i++) {
			if (datas.get(position).getType()
					.trim()
					.equals(VOLOUNTEERTYPE[i])) {
				viewHolder.txtState.setBackgroundColor(Color
						.parseColor(VOLOUNTEERCOLOR[i]));
			}
		}
		// The row image uses hor_moren as its placeholder.
		imageLoader.displayImage(datas.get(position).getImagesrc(), viewHolder.imageView,0,0,R.drawable.hor_moren);
		return convertView;
	}

	public void setData(List<VolounTeerData> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list given earlier, so that list must not be null.
	 */
	public void addData(List<VolounTeerData> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<VolounTeerData> getData() {
		return datas;
	}
	
	/**
	 * Empties the list in place, which also empties the list handed in by the caller; with no list
	 * nothing happens.
	 */
	public void clear(){
		if(datas!=null){
			datas.clear();
			notifyDataSetChanged();
		}
	}

	public static class ViewHolder {
		public RelativeLayout mainLayout;
		public RelativeLayout bottomLayout;
		public ImageView imageView;
		public TextView txtLocation;
		public TextView txtTitle;
		public TextView txtFrom;
		public TextView txtState;
		public TextView txtCommentCount;
		public TextView txtFavorCount;
		public TextView xingTextView;
		public CheckBox praiseCheckBox;
		public CheckBox commentCheckBox;
		public RelativeLayout relativeComment;
		public RelativeLayout relativePraise;
	}
}
