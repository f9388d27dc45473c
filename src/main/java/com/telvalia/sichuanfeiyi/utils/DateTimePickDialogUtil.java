package com.telvalia.sichuanfeiyi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;

/**
 * 选日期的对话框，标题随所选日期变化，确定后把 yyyy-MM-dd 写进 TextView
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Activity activity;
	private Calendar calendar = Calendar.getInstance();
	private AlertDialog dialog;

	/** initDateTime 为空时从今天开始 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		if (!MyUtils.isNull(initDateTime)) {
			try {
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public AlertDialog dateTimePicKDialog(final TextView target) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		dialog = new AlertDialog.Builder(activity).setTitle(format.format(calendar.getTime())).setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						target.setText(format.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		calendar.set(year, monthOfYear, dayOfMonth);
		dialog.setTitle(format.format(calendar.getTime()));
	}
}
