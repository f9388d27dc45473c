/*
 * Binds a list of Pastbean items into grid cells, each with a title and an image that FinalBitmap
 * caches on disk under SDConfig.CHUANREN, showing hor_moren while loading or on failure. It fills
 * in the base class's getChildCount and getChildView hooks. Cells are reused through a tagged
 * ViewHolder, so each cell's views are looked up and scaled only once. The list is held by
 * reference: setData swaps it, addData appends into it, and both redraw the grid.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.Pastbean;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

public class AllZhuanTiAdapter extends MyBaseAdapter {

	private List<Pastbean> datas;
	private Context con;
	private FinalBitmap finalBitmap;

	public AllZhuanTiAdapter(Context con, List<Pastbean> data) {
		this.con = con;
		this.datas = data;
		finalBitmap = FinalBitmap.create(con)
				.configDiskCachePath(SDConfig.CHUANREN)
				.configLoadingImage(R.drawable.hor_moren)
				.configLoadfailImage(R.drawable.hor_moren);

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; use getIdAt or getData to reach the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads the id of the bean at that index; there is no bounds check here.
	 */
	public String getIdAt(int postion) {
		return datas.get(postion).getId();
	}

	public void setData(List<Pastbean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addData(List<Pastbean> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<Pastbean> getData() {
		return this.datas;
	}

	@Override
	public Context getContext() {
		return con;
	}

	@Override
	public int getChildCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public View getChildView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.grid_item,parent,false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.layoutView = convertView.findViewById(R.id.layout);
			
			LayoutUtils.rateScale(con, holder.imageView, true);
			LayoutUtils.setTextSize(holder.titleView, 30);
			LayoutUtils.rateScale(con, holder.layoutView, true);

			// Last-column cells get a right margin equal to their left margin. With 3 columns,
			// positions 2, 5 and 8 give (position + 1) % 3 == 0. This runs only when a cell view
			// is first inflated.
			if ((position + 1) % getNumColumns() == 0) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.layoutView.getLayoutParams();
				param.rightMargin = param.leftMargin;
				holder.layoutView.setLayoutParams(param);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(datas.get(position).getTitle());
		// The image is decoded at half the screen width by the scaled height of 220 design pixels.
		finalBitmap.display(holder.imageView, datas.get(position).getImage(),
				ScreenConfig.SCRREN_W / 2, LayoutUtils.getRate4px(220));

		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public View layoutView;
	}

}
