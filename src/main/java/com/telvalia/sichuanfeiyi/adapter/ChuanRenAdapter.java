/*
 * Shows ChuanRenChild cards, each with a full-width background, an avatar, a name, a title with a
 * fixed suffix, a signature, a star checkbox with its count and an optional slide switch. Star
 * presses ask the OnChecked callback whether to keep the change, and switch changes are reported
 * to it with the row's position. Two flags shape every bind. isClick shows the star on all rows,
 * and slipBottonVisible shows the switch. setSlipBottonVisible and the list edits call
 * notifyDataSetChanged; setClick does not, so its effect appears on the next bind.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.afinal.FinalBitmap;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.ChuanRenChild;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.view.RadioSlipButtonView;

import java.util.List;

public class ChuanRenAdapter extends BaseAdapter {

	private Context context;
	private List<ChuanRenChild> datas;
	private FinalBitmap finalBitmap;
	private OnChecked onChecked;
	/**
	 * When true, the star shows on every row; when false, row 0 hides it.
	 */
	private boolean isClick;
	private boolean slipBottonVisible;

	public ChuanRenAdapter(Context context, List<ChuanRenChild> datas,
			OnChecked onChecked, boolean slipBottonVisible) {
		this.context = context;
		this.datas = datas;
		this.onChecked = onChecked;
		this.slipBottonVisible = slipBottonVisible;

		finalBitmap = FinalBitmap.create(context)
				.configDiskCachePath(SDConfig.CHUANREN)
				.configLoadingImage(R.drawable.hor_moren)
				.configLoadfailImage(R.drawable.hor_moren);

	}

	public void setClick(boolean click) {
		this.isClick = click;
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
					R.layout.chuanren_item, parent, false);
			holder = new ViewHolder();
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_layout);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.title_txt);
			holder.msgTextView = (TextView) convertView
					.findViewById(R.id.msg_txt);
			holder.xingTextView = (TextView) convertView
					.findViewById(R.id.start_txt);
			holder.xingCheckBox = (CheckBox) convertView
					.findViewById(R.id.start);
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			holder.radioSlipButtonView = (RadioSlipButtonView) convertView.findViewById(R.id.splitbutton);

			// Fake bold is set on the signature's paint once per inflated row.
			holder.msgTextView.getPaint().setFakeBoldText(true);

			// 大小适配
			LayoutUtils.rateScale(context, holder.headImageView, true);
			LayoutUtils.rateScale(context, holder.xingCheckBox, true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.zanlayout), true);

			LayoutUtils.setTextSize(holder.msgTextView, 40);
			LayoutUtils.setTextSize(holder.xingTextView, 22);
			LayoutUtils.setTextSize(holder.nameTextView, 35);
			LayoutUtils.setTextSize(holder.titleTextView, 25);

			// The card height is fixed to the scaled size of 510 design pixels; the background
			// image below is decoded at a height of 497.
			RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) holder.mainLayout
					.getLayoutParams();
			par.height = LayoutUtils.getRate4px(510);
			holder.mainLayout.setLayoutParams(par);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With isClick false, row 0 hides the star checkbox and its count using GONE, and rows 1
		// and up show them.
		if (isClick) {
			holder.xingCheckBox.setVisibility(View.VISIBLE);
			holder.xingTextView.setVisibility(View.VISIBLE);
		}else {
			if (position == 0) {
				holder.xingCheckBox.setVisibility(View.GONE);
				holder.xingTextView.setVisibility(View.GONE);
			} else {
				holder.xingCheckBox.setVisibility(View.VISIBLE);
				holder.xingTextView.setVisibility(View.VISIBLE);
			}
		}

		// Bound on each bind so the listener carries the current position. A CheckBox toggles
		// before onClick runs, so when onCheck returns false the box is set back to unchecked.
		holder.xingCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!onChecked.onCheck(position)) {
					if (v instanceof CheckBox) {
						((CheckBox) v).setChecked(false);
					}
				}
			}
		});
		holder.radioSlipButtonView.SetOnChangedListener(new RadioSlipButtonView.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				onChecked.OnChanged(position, CheckState);
			}
		});
		// Star state comes from the bean: tagid 1 means checked and any other value unchecked.
		// Both branches set it, so a recycled row drops its old state.
		if (datas.get(position).getTagid() == 1) {
			holder.xingCheckBox.setChecked(true);
		}else {
			holder.xingCheckBox.setChecked(false);
		}
		if (slipBottonVisible) {
			holder.radioSlipButtonView.setVisibility(View.VISIBLE);
			// The switch state is read from the bean's isButton flag, and only while the switch is
			// shown.
			if (datas.get(position).isButton()) {
				holder.radioSlipButtonView.setCheck(true);
			}else {
				holder.radioSlipButtonView.setCheck(false);
			}
		}else {
			holder.radioSlipButtonView.setVisibility(View.GONE);
		}
		holder.msgTextView.setText(datas.get(position).getSignature());
		holder.xingTextView.setText(datas.get(position).getFavourcount());
		holder.nameTextView.setText(datas.get(position).getName());
		holder.titleTextView.setText(datas.get(position).getTitle() + "传承人");

		finalBitmap.display(holder.mainLayout, datas.get(position)
				.getBackgroundimage(), ScreenConfig.SCRREN_W,
				LayoutUtils.getRate4px(497));

		// The avatar falls back to touxiang when MyUtils.isNull is true for the path, so a
		// recycled row never keeps the previous person's picture.
		if (!MyUtils.isNull(datas.get(position).getImage())) {
			finalBitmap.display(holder.headImageView, datas.get(position)
					.getImage(), LayoutUtils.getRate4px(100),
					LayoutUtils.getRate4px(100));
		} else {
			holder.headImageView.setImageResource(R.drawable.touxiang);
		}

		return convertView;
	}

	public void setData(List<ChuanRenChild> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addData(List<ChuanRenChild> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<ChuanRenChild> getData() {
		return this.datas;
	}

	public void setSlipBottonVisible(boolean slipBottonVisible) {
		System.out.println("----chuan--slipBottonVisible----"+slipBottonVisible);
		this.slipBottonVisible = slipBottonVisible;
		notifyDataSetChanged();
	}

	/**
	 * Writes the switch state into the bean so it survives rebinding, then redraws; position must
	 * be a valid index.
	 */
	public void setSlipClickStatus(int position,boolean status) {
		datas.get(position).setButton(status);
		notifyDataSetChanged();
	}

	public void removeByPosition(int position){
		// Positions past the end are ignored: with 3 items, position 3 or more does nothing.
		if(datas != null && datas.size() > position){
			datas.remove(position);
			notifyDataSetChanged();
		}
	}

	public void removeAll(){
		if(datas != null && datas.size() > 0){
			// Empties the held list in place, so any other holder of the same list sees it empty
			// too.
			datas.clear();
			notifyDataSetChanged();
		}
	}

	public static interface OnChecked {
		boolean onCheck(int position);
		void OnChanged(int position,boolean CheckState);
	}

	public static class ViewHolder {
		public RelativeLayout mainLayout;
		public TextView nameTextView;
		public TextView titleTextView;
		public TextView msgTextView;
		public TextView xingTextView;
		public CheckBox xingCheckBox;
		public ImageView headImageView;
		public RadioSlipButtonView radioSlipButtonView;
	}
}
