package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 服务条款
 */
public class SeviceListActivity extends Activity {
	private WaitDialog dialog;

	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.content)
	TextView content;
	private HttpManager manager;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 1) {
				content.setText(msg.getData().getString("info"));
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sevice_list);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		dialog.show();
		manager.getInfoManager("3");
	}

	@OnClick({ R.id.back })
	public void click(View v) {
		finish();
	}
}
