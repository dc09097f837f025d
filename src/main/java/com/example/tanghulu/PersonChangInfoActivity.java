/*
 * Lets the user change their nickname. onCreate fills the field with the nickname stored in shared
 * preferences and reads the stored user id. A click sends the trimmed name and that id through an
 * HttpManager built with this activity's handler. When the handler gets code 1, it writes the
 * nickname field back to preferences and closes the screen. The nickname field is shared state:
 * the click sets it before the request, and the handler later saves whatever it holds at that
 * moment.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人资料修改界面
 * 
 */
public class PersonChangInfoActivity extends Activity {

	@ViewInject(R.id.xiugai_btn)
	Button xiugai_btn;
	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.edit_nicheng)
	EditText nickName;

	/**
	 * Last nickname read from preferences or typed by the user; the success branch saves this
	 * value, so it must be assigned before changeName is called.
	 */
	private String nickname = "";
	private String userId = "";
	private HttpManager manager;
	private WaitDialog dialog;

	// 事件通知
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch so the wait dialog is cleared on success, on error and on any
			// unknown code; dialog is assigned in onCreate before any request starts.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Saves the name that was sent, so later reads of "nickname" from preferences see
				// the new value.
				SharedPreferencesUtils.setParam(PersonChangInfoActivity.this,
						"nickname", nickname);
				ToastUtil.toast(getApplicationContext(), "修改成功");
				finish();
				break;
			case 2:
				ToastUtil.toast(getApplicationContext(),"用户信息不完整");
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ziliiaoxiuge);
		ViewUtils.inject(this);

		MyApplication.getInstance().addActivity(this);

		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		nickname = (String) SharedPreferencesUtils.getParam(
				PersonChangInfoActivity.this, "nickname", "");
		userId = (String) SharedPreferencesUtils.getParam(
				PersonChangInfoActivity.this, "userId", "");
		if (nickname != null) {
			nickName.setText(nickname);
		}

	}

	@OnClick({ R.id.back, R.id.xiugai_btn })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.xiugai_btn:
			// Trimming turns blank input such as "   " into "", which the check below rejects
			// without any request.
			nickname = nickName.getText().toString().trim();

			if (nickname != null && !nickname.isEmpty()) {
				// The dialog is shown first so the handler has something to dismiss when the reply
				// arrives.
				dialog.show();
				manager.changeName(userId, nickname);
			} else {
				ToastUtil.toast(getApplicationContext(),"请将信息填写完整");
			}
			break;

		}
	}

}
