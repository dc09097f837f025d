package com.example.tanghulu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.R;

/**
 * 带帧动画的加载对话框
 */
public class CustomProgressDialog extends Dialog {
	private ImageView loadingIv;

	public CustomProgressDialog(Context context, String message, int animation) {
		super(context, R.style.alert_dialog);
		setContentView(R.layout.progress_dialog);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		loadingIv.setBackgroundResource(animation);
		((TextView) findViewById(R.id.loadingTv)).setText(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AnimationDrawable) loadingIv.getBackground()).start();
	}
}
