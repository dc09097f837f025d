/*
 * Sends user feedback. The content must be non-empty and the contact must be a phone number or an
 * email address, and the request goes out only when a userId is stored. HttpManager reports
 * through the handler, and code 1 shows success and closes the screen.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 *
 */
public class IdeaBackActivity extends Activity {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.save)
	private TextView save;

	@ViewInject(R.id.contact)
	private EditText contact;

	@ViewInject(R.id.content)
	private EditText content;

	private String userId;

	private HttpManager manager;

	private WaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfakuiactivity);
		ViewUtils.inject(this);
		manager = new HttpManager(handler, this);
		// Read once at creation. If it is empty, a save tap passes validation but sends nothing
		// and shows no message.
		userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
		MyApplication.getInstance().addActivity(this);

	}

	@OnClick({ R.id.back, R.id.save })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();

			break;
		//发送反馈信息
		case R.id.save:
		
			// Appending "" turns the Editable into a String. No trimming is done here, so text of
			// only spaces counts as content.
			String text = content.getText() + "";
			String contactText = contact.getText() + "";
			String telRege = "[1][34578]\\d{9}";
			Pattern p = Pattern
					.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
			Matcher m = p.matcher(contactText);
			boolean b = m.matches();
			System.out.print(b);
			if (!text.equals("")) {
				if (contactText.matches(telRege) || b) {
					if (userId != null && !userId.equals("")) {
						// A new dialog is made for each send, and the handler dismisses whichever
						// one was made last.
						dialog = new WaitDialog(this);
						dialog.show();
						manager.ideaBack(userId, text, contactText);
					}
				} else {
					ToastUtil.toast(this, "请输入正确手机号或邮箱");
				}
			} else {
				ToastUtil.toast(this, "请输入反馈内容");
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastUtil.toast(IdeaBackActivity.this, "发送成功！");
				finish();
				break;

			}
		};
	};
}
