package com.example.tanghulu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import com.example.tanghulu.R;

/**
 * 选择时间的对话框
 */
public class Common {

	public interface OnSelectListener {
		void onClickYes(String str);
	}

	public static void showTimeDialog(Context context, final OnSelectListener listener) {
		final Dialog dialog = new Dialog(context, R.style.alert_dialog);
		dialog.setContentView(R.layout.timepicker);
		final TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		picker.setIs24HourView(true);
		dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClickYes(String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute()));
			}
		});
		dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
