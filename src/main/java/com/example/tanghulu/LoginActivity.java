/*
 * Login screen that checks the entered phone number and password, sends them through HttpManager
 * and reacts to the result codes delivered to its handler. Code 1 saves the entered phone and
 * password to the "thl_user_remenber" preferences. It then either opens FristActivity or just
 * closes, depending on the stored userType and isLogin values. Code 2 only shows a toast. onCreate
 * must build manager and dialog before any tap, because the login branch uses both.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class LoginActivity extends Activity {

	// 监听事件
	@OnClick({ R.id.back, R.id.login, R.id.forget, R.id.register })
	public void click(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back:// 关闭
			finish();
			break;
		case R.id.register:// 注册
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login:// 登陆
			String phone = this.phone.getText().toString() + "";
			String pwd = this.pwd.getText().toString() + "";
			// Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more;
			// "13800000000" matches, while "12800000000" fails on the second digit and a 10-digit
			// entry fails on length.
			String telRege = "[1][34578]\\d{9}";
			// Checks run in order: empty phone, empty password, then format, so only the first
			// problem found is reported.
			if (phone.equals("")) {
				ToastUtil.toast(this, "请输入手机号！");
			} else if (pwd.equals("")) {
				ToastUtil.toast(this, "请输入密码！");
			} else if (phone.matches(telRege)) {
				// The dialog is shown before the request; the handler dismisses it whichever code
				// arrives.
				dialog.show();
				manager.login(phone, pwd);
			} else {
				ToastUtil.toast(this, "请输入正确的手机号！");
			}
			break;
		case R.id.forget:// 忘记密码
			intent = new Intent(this, ChangsPassword.class);
			intent.putExtra("title", "忘记密码");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@ViewInject(R.id.phone)
	private EditText phone;// 手机号
	@ViewInject(R.id.pwd)
	private EditText pwd;// 密码
	@ViewInject(R.id.back)
	private ImageView back;// 返回键
	@ViewInject(R.id.register)
	private TextView register;// 注册
	@ViewInject(R.id.login)
	private Button login;// 登陆
	@ViewInject(R.id.forget)
	private TextView forget;// 忘记密码

	private WaitDialog dialog;// 加载圆圈
	private HttpManager manager;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastUtil.toast(LoginActivity.this, "登陆成功");
				/************** 记住账号密码 ****************/
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"thl_user_remenber", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("thl", "1");
				// The fields are read again when the reply arrives, so what they hold at that
				// moment is what gets saved.
				editor.putString("phone", "" + phone.getText().toString());
				editor.putString("pwd", "" + pwd.getText().toString());
				editor.commit();
				/************* end ********************/

				// 用户类型为1且已登录时进入首页
				if (((String) SharedPreferencesUtils.getParam(
						LoginActivity.this, "userType", "")).equals("1")
						&& (Boolean) SharedPreferencesUtils.getParam(
								LoginActivity.this, "isLogin", false)) {
					// Reached only when the stored userType is "1" and isLogin is true; it also
					// stores type "1" before opening FristActivity.
					Intent intent1 = new Intent(LoginActivity.this,
							FristActivity.class);
					SharedPreferencesUtils.setParam(LoginActivity.this, "type",
							"1");
					startActivity(intent1);
					finish();
				} else {
					finish();
				}
				break;
			case 2:
				ToastUtil.toast(LoginActivity.this, "该手机号已经被注册！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		MyApplication.getInstance().addActivity(this);
		// Fills the @ViewInject fields and binds click() to the four @OnClick views; it needs
		// setContentView to have run first.
		ViewUtils.inject(this);
		ChanPinXiangQingActivity.isUpdate = true;
		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
	}

}
