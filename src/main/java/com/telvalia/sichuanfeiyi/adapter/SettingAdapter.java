/*
 * Renders settings rows that can carry a title, a message, an optional image and an optional
 * switch. Every switch displays the same push-enabled flag, which isPush reads from the first
 * PushDB record and creates as true if no record exists. The adapter is itself the switch
 * listener: a change is posted to a Handler as message 0 (on) or 1 (off). The Handler then stores
 * the new PushDB state through DbUtils and resumes or stops push delivery through JPushUtils.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.PersonMsgList;
import com.telvalia.sichuanfeiyi.bean.PushDB;
import com.telvalia.sichuanfeiyi.config.DbUtils;
import com.telvalia.sichuanfeiyi.push.JPushUtils;
import com.telvalia.sichuanfeiyi.view.RadioSlipButtonView;

import java.util.List;

public class SettingAdapter extends BaseAdapter implements RadioSlipButtonView.OnChangedListener
{
	private Context context;
	private DbUtils db;
	private List<PersonMsgList> datas;

	public SettingAdapter(Context context, List<PersonMsgList> datas)
	{
		super();
		this.context = context;
		this.datas = datas;
		this.db = new DbUtils(context);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.personmsg_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.item_msg);
			viewHolder.erweimaView = (ImageView) convertView.findViewById(R.id.erweima);
			viewHolder.radioSlipButtonView = (RadioSlipButtonView) convertView.findViewById(R.id.splitbutton);
			// The adapter registers itself once per inflated view, because the change handler
			// needs no row position and acts on one global setting.
			viewHolder.radioSlipButtonView.SetOnChangedListener(this);
			LayoutUtils.setTextSize(viewHolder.titleTextView, 28);
			LayoutUtils.setTextSize(viewHolder.msgTextView, 26);
			LayoutUtils.rateScale(context, convertView.findViewById(R.id.relativeLayout1), true);
			LayoutUtils.rateScale(context, viewHolder.erweimaView, true);
			LayoutUtils.rateScale(context, viewHolder.radioSlipButtonView, true);
			// The item_image view from the shared layout is hidden at inflation, since this
			// adapter does not use it.
			convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The erweima drawable is applied only to rows whose bean reports isImage.
		if (datas.get(position).isImage())
		{
			viewHolder.erweimaView.setBackgroundResource(R.drawable.erweima);
		}

		if (datas.get(position).isButton())
		{
			viewHolder.radioSlipButtonView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.radioSlipButtonView.setVisibility(View.GONE);
		}

		// Both null and empty messages fall back to an empty string, so a recycled row never keeps
		// a previous row's text.
		if (null != datas.get(position).getMsg() && datas.get(position).getMsg().length() != 0)
		{
			viewHolder.msgTextView.setText(datas.get(position).getMsg());
		}else{
			viewHolder.msgTextView.setText("");
		}
		
		// isPush runs once per bound row, so the database is queried on each bind. Every visible
		// switch shows the same stored value.
		viewHolder.radioSlipButtonView.setCheck(isPush());
		viewHolder.msgTextView.setVisibility(View.VISIBLE);
		viewHolder.titleTextView.setText(datas.get(position).getTitle());
		return convertView;
	}

	public static class ViewHolder
	{

		public TextView titleTextView;
		public TextView msgTextView;
		public ImageView erweimaView;
		public RadioSlipButtonView radioSlipButtonView;
	}

	public void refresh(List<PersonMsgList> datas)
	{
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Reads all PushDB records and uses only the first. When there are none, it saves a default
	 * record with push on and returns true, so the first bind creates the setting.
	 */
	private boolean isPush()
	{
		List<PushDB> dbs = db.getFinalDb().findAll(PushDB.class);
		boolean ispush;
		if (db != null && dbs.size() > 0)
		{
			ispush = dbs.get(0).isPush();
		}
		else
		{
			ispush = true;
			PushDB pushDB = new PushDB();
			pushDB.setPush(true);
			db.getFinalDb().save(pushDB);
		}
		return ispush;
	}

	@Override
	public void OnChanged(boolean CheckState)
	{
		// Encodes the state as the message code: on becomes 0 and off becomes 1. For example,
		// turning a switch off sends 1.
		handler.sendEmptyMessage(CheckState ? 0 : 1);
	}

	/**
	 * Built when the adapter is constructed, so it handles messages on that thread's looper.
	 * Saving the setting and starting or stopping push happen there, after OnChanged returns.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
			case 1:
				// Codes 0 and 1 share one case, and the state is recovered here: 0 gives true, 1
				// gives false. Other codes are ignored.
				boolean isOn = msg.what == 0;
				PushDB pushDB = new PushDB();
				pushDB.setPush(isOn);
				db.savePush(pushDB);
				if (isOn)
				{
					JPushUtils.resume(context);
				}
				else
				{
					JPushUtils.stop(context);
				}
				break;
			}
		};
	};

}
