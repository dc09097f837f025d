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
 * 一页文字：标题栏带返回键，内容按 infoType 从服务器取
 */
public abstract class InfoPageActivity extends Activity {
	private final int layout;
	private final String infoType;
	private WaitDialog dialog;

	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.content)
	TextView content;
	private HttpManager manager;

	protected InfoPageActivity(int layout, String infoType) {
		this.layout = layout;
		this.infoType = infoType;
	}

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
		setContentView(layout);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		dialog.show();
		manager.getInfoManager(infoType);
	}

	@OnClick({ R.id.back })
	public void click(View v) {
		finish();
	}
}
