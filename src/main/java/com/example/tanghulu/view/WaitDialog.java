/*
 * Dialog that takes the alert_dialog style and shows dialog_layout as soon as it is built; callers
 * only show or dismiss it.
 */
package com.example.tanghulu.view;

import android.app.Dialog;
import android.content.Context;

import com.example.tanghulu.R;

/**
 * 加载中对话框
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, R.style.alert_dialog);
		setContentView(R.layout.dialog_layout);
	}
}
