/*
 * Shows a list of title-and-message rows from PersonMsgList beans, where a row whose bean reports
 * isButton shows a RadioSlipButtonView switch in place of its message text. The caller supplies
 * the list and an OnChecked callback; getView binds each recycled row through a ViewHolder and
 * forwards every switch change to that callback. refresh swaps in a new list and redraws, and
 * getData hands the current list back.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.PersonMsgList;
import com.telvalia.sichuanfeiyi.view.RadioSlipButtonView;

import java.util.List;

public class RenMsgAdapter extends BaseAdapter
{

	private Context context;
	private List<PersonMsgList> datas;
	/**
	 * Receives the new on/off state of any row's switch; the row's position is not passed along,
	 * and the boolean that onCheck returns is ignored here.
	 */
	private OnChecked onChecked;

	public RenMsgAdapter(Context context, List<PersonMsgList> datas, OnChecked onChecked)
	{
		super();
		this.context = context;
		this.datas = datas;
		this.onChecked = onChecked;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list can be built before data arrives.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the bean; callers that need the bean read it from
		// getData().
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
		// Views are inflated, sized and looked up only once per row view; recycled views reuse the
		// ViewHolder stored in the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.personmsg_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.item_msg);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.radioSlipButtonView = (RadioSlipButtonView) convertView.findViewById(R.id.splitbutton);
			LayoutUtils.setTextSize(viewHolder.titleTextView, 28);
			LayoutUtils.setTextSize(viewHolder.msgTextView, 26);
			LayoutUtils.rateScale(context, viewHolder.imageView, true);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.relativeLayout1), true);
			// The image is hidden at inflation and again on every bind, so no row of this adapter
			// ever shows it.
			viewHolder.imageView.setVisibility(View.GONE);
			LayoutUtils.rateScale(context, viewHolder.radioSlipButtonView, true);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, so a recycled switch is never left with a
		// previous row's listener.
		viewHolder.radioSlipButtonView.SetOnChangedListener(new RadioSlipButtonView.OnChangedListener()
		{
			@Override
			public void OnChanged(boolean CheckState)
			{
				onChecked.onCheck(CheckState);
			}
		});
		viewHolder.msgTextView.setText(datas.get(position).getMsg());
		viewHolder.msgTextView.setVisibility(View.VISIBLE);
		// For a button row the message text is hidden and only the switch shows; other rows do the
		// opposite. Both branches set both views, because recycled views keep their old
		// visibility.
		if (datas.get(position).isButton())
		{
			viewHolder.radioSlipButtonView.setVisibility(View.VISIBLE);
			viewHolder.msgTextView.setVisibility(View.GONE);

			// For button rows, the message string holds the switch state: "1" means on and
			// anything else means off. getMsg() must not be null here.
			if (datas.get(position).getMsg().equals("1"))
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
			viewHolder.msgTextView.setVisibility(View.VISIBLE);
		}

		viewHolder.imageView.setVisibility(View.GONE);
		viewHolder.titleTextView.setText(datas.get(position).getTitle());
		return convertView;
	}

	public static class ViewHolder
	{

		public TextView titleTextView;
		public TextView msgTextView;
		public ImageView imageView;
		public RadioSlipButtonView radioSlipButtonView;
	}

	public interface OnChecked
	{
		public boolean onCheck(boolean isOn);
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws all visible rows.
	 */
	public void refresh(List<PersonMsgList> datas)
	{
		this.datas = datas;
		notifyDataSetChanged();
	}

	public List<PersonMsgList> getData()
	{
		return datas;
	}
}
