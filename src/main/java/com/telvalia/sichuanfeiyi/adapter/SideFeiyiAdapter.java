/*
 * Binds SideFeiyiDataChild items into rows with a title, content, distance, time, comment and
 * praise counts, a praise checkbox, an image loaded through ImageLoader, and an optional slide
 * switch. Clicks on the checkbox and changes of the switch go to the caller's OnChecked callback
 * with the row position. onCheck can veto a praise click, which unchecks the box again. The caller
 * controls the rows through the shared list: setData, addData, setSlipClickStatus and
 * removeByPosition each change it and then call notifyDataSetChanged. setSlipBottonVisible shows
 * or hides the switches on all rows at once.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.cd.libs.layout.ScreenConfig;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiDataChild;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.MyUtils;
import com.telvalia.sichuanfeiyi.view.RadioSlipButtonView;

import java.util.List;

/**
 * 传人侧边栏适配器
 * 
 */
public class SideFeiyiAdapter extends BaseAdapter
{

	private Context context;
	private List<SideFeiyiDataChild> datas;
	private OnChecked onChecked;
	private ImageLoader imageLoader;
	/**
	 * One flag for the whole list: when false, no row shows its switch, whatever the bean's button
	 * state.
	 */
	private boolean slipBottonVisible;

	public SideFeiyiAdapter(Context context, List<SideFeiyiDataChild> datas, OnChecked onChecked, boolean slipBottonVisible)
	{
		super();
		this.context = context;
		this.datas = datas;
		this.onChecked = onChecked;
		this.slipBottonVisible = slipBottonVisible;
		// A single loader is shared by all rows, so every image request goes through it.
		this.imageLoader = new ImageLoader(SDConfig.CHUANREN_SIDE);
	}

	@Override
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.sidefeiyi_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.distance_txt);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_txt);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.content_txt);
			viewHolder.commentTextView = (TextView) convertView.findViewById(R.id.pinglun_txt);
			viewHolder.priaiseTextView = (TextView) convertView.findViewById(R.id.zan_txt);
			viewHolder.zanCheckBox = (CheckBox) convertView.findViewById(R.id.zan_img);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.pinglunLayout = convertView.findViewById(R.id.pinglun_layout);
			viewHolder.radioSlipButtonView = (RadioSlipButtonView) convertView.findViewById(R.id.splitbutton);
			LayoutUtils.setTextSize(viewHolder.distanceTextView, 25);
			LayoutUtils.setTextSize(viewHolder.timeTextView, 25);
			LayoutUtils.setTextSize(viewHolder.msgTextView, 30);
			LayoutUtils.setTextSize(viewHolder.titleTextView, 35);
			LayoutUtils.setTextSize(viewHolder.commentTextView, 25);
			LayoutUtils.setTextSize(viewHolder.priaiseTextView, 25);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.layout), true);
			LayoutUtils.rateScale(context, viewHolder.imageView, true);
			LayoutUtils.rateScale(context, viewHolder.zanCheckBox, true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.pinglun_img), true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.line), true);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both listeners are set again on every bind so that they capture this call's position; a
		// recycled row would otherwise report the row it showed before.
		viewHolder.zanCheckBox.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// A false return from the callback rejects the click. The checkbox has already
				// toggled itself by then, so it is forced back to unchecked.
				if (!onChecked.onCheck(position))
				{
					if (view instanceof CheckBox)
					{
						((CheckBox) view).setChecked(false);
					}
				}
			}

		});
		viewHolder.radioSlipButtonView.SetOnChangedListener(new RadioSlipButtonView.OnChangedListener()
		{

			@Override
			public void OnChanged(boolean CheckState)
			{
				onChecked.OnChanged(position, CheckState);
			}
		});

		// A tagid of exactly 1 marks the item as already praised; any other value shows the box
		// unchecked.
		if (datas.get(position).getTagid() == 1)
		{
			viewHolder.zanCheckBox.setChecked(true);
		}
		else
		{
			viewHolder.zanCheckBox.setChecked(false);
		}

		// The switch's checked state comes from the bean's isButton, which setSlipClickStatus
		// updates.
		if (slipBottonVisible)
		{
			viewHolder.radioSlipButtonView.setVisibility(View.VISIBLE);
			if (datas.get(position).isButton())
			{
				viewHolder.radioSlipButtonView.setCheck(true);
			}
			else
			{
				viewHolder.radioSlipButtonView.setCheck(false);
			}
		}
		else
		{
			viewHolder.radioSlipButtonView.setVisibility(View.GONE);
		}

		viewHolder.timeTextView.setText(MyUtils.replaceTime(datas.get(position).getDate()));
		viewHolder.msgTextView.setText(datas.get(position).getContent());
		// The distance value is followed directly by "km", so a distance of 3.5 shows as "3.5km".
		viewHolder.distanceTextView.setText(datas.get(position).getDistance() + "km");
		viewHolder.titleTextView.setText(datas.get(position).getTitle());
		viewHolder.commentTextView.setText(datas.get(position).getCommentcount());
		viewHolder.priaiseTextView.setText(datas.get(position).getPraisecount());
		// The image is requested at full screen width and at a height scaled by LayoutUtils from
		// 260, with hor_moren as the fallback drawable.
		imageLoader.displayImage(datas.get(position).getImage(), viewHolder.imageView, ScreenConfig.SCRREN_W, LayoutUtils.getRate4px(260), R.drawable.hor_moren);
		return convertView;
	}

	public static class ViewHolder
	{
		public TextView distanceTextView;
		public TextView titleTextView;
		public TextView msgTextView;
		public TextView timeTextView;
		public CheckBox zanCheckBox;
		public TextView priaiseTextView;
		public TextView commentTextView;

		public ImageView imageView;
		public View pinglunLayout;

		public RadioSlipButtonView radioSlipButtonView;

	}

	public interface OnChecked
	{
		public boolean onCheck(int positon);

		public void OnChanged(int positon, boolean isOn);
	}

	public void setData(List<SideFeiyiDataChild> datas)
	{
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place. That list must be non-null and must allow addAll, and
	 * the caller's list held by getData sees the new items.
	 */
	public void addData(List<SideFeiyiDataChild> datas)
	{
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<SideFeiyiDataChild> getData()
	{
		return datas;
	}

	public void setSlipBottonVisible(boolean slipBottonVisible)
	{
		System.out.println("----side--slipBottonVisible----" + slipBottonVisible);
		this.slipBottonVisible = slipBottonVisible;
		notifyDataSetChanged();
	}

	/**
	 * Writes the switch state into the bean so that it survives recycling and redraws. The
	 * position must be a valid index.
	 */
	public void setSlipClickStatus(int position, boolean status)
	{
		datas.get(position).setButton(status);
		notifyDataSetChanged();
	}

	/**
	 * Positions at or beyond the list size are ignored, so nothing is removed and no redraw
	 * happens.
	 */
	public void removeByPosition(int position)
	{
		if (datas.size() > position)
		{
			datas.remove(position);
			notifyDataSetChanged();
		}
	}
}
