/*
 * Fills a list with Pastbean rows, each with a title and an image that ImageLoader caches in
 * SDConfig.CHUANREN, using hor_moren as the placeholder. Sizing runs only on a newly inflated row.
 * Recycled rows just look up their image and text views again before binding. refresh replaces the
 * held list and redraws.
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

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.cd.libs.layout.ViewHolder;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.Pastbean;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

public class BeforeAdapter extends BaseAdapter{
	private ImageLoader imageLoader;
	private List<Pastbean>	data;
	public Context context;
	
	public BeforeAdapter(Context context,List<Pastbean> data){
		this.context=context;
		this.data=data;
		this.imageLoader=new ImageLoader(SDConfig.CHUANREN);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView=null;
		TextView textView=null;
		// A new row is sized once: its head layout gets a third of the screen width, and the image
		// and text are scaled to the screen.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.before_item, null);
			imageView=(ImageView) ViewHolder.getView(convertView, R.id.imageview);
			textView=(TextView) ViewHolder.getView(convertView, R.id.imgname_txt);
			View head_list_layout=ViewHolder.getView(convertView, R.id.head_list_layout);
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) head_list_layout.getLayoutParams();
			layoutParams.width=ScreenConfig.SCRREN_W/3;
			head_list_layout.setLayoutParams(layoutParams);
			LayoutUtils.rateScale(context, imageView, true);
			LayoutUtils.setTextSize(textView, 25);
		}else{
			imageView=(ImageView) ViewHolder.getView(convertView, R.id.imageview);
			textView=(TextView) ViewHolder.getView(convertView, R.id.imgname_txt);
		}
		textView.setText(data.get(position).getTitle());
		// The decode size matches the row: a third of the screen width by the scaled height of 200
		// design pixels.
		imageLoader.displayImage(data.get(position).getImage(), imageView, ScreenConfig.SCRREN_W/3,LayoutUtils.getRate4px(200), R.drawable.hor_moren);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}


	@Override
	public int getCount() {
		return data==null?0:data.size();
	}
	public void refresh(List<Pastbean> data){
		this.data=data;
		notifyDataSetChanged();
	}
}
