/*
 * Shows a note-editing screen whose back icon closes it. The save text gets the same listener, but
 * onClick acts only on the back icon's id, so a tap on save does nothing.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加备注界面
 */
public class RemarkActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.memark_fh)
	ImageView fh;
	@ViewInject(R.id.memark_baocun)
	TextView baocun;
	@ViewInject(R.id.memark_edit)
	EditText edit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bezhuactivity);
		ViewUtils.inject(this);
		setData();
	}

	private void setData() {
		fh.setOnClickListener(this);
		baocun.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memark_fh:// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
