/*
 * Dialog that takes the alert_dialog1 style and shows dialog_layout1 as soon as it is built;
 * callers only show or dismiss it.
 */
package com.example.tanghulu.view;

import android.app.Dialog;
import android.content.Context;

import com.example.tanghulu.R;

/**
 * 加载中对话框
 */
public class WaitDialog1 extends Dialog {

	public WaitDialog1(Context context) {
		super(context, R.style.alert_dialog1);
		setContentView(R.layout.dialog_layout1);
	}
}
