/*
 * Runs the first registration screen, where the user enters a phone number, requests an SMS code
 * and then submits phone, password and code. The code button and the submit button both check the
 * phone against an 11-digit pattern. Submit also checks a 6 to 16 character password and that the
 * typed code equals the one the server returned. HttpManager replies reach the handler, which
 * hides the wait dialog, stores the returned code on what 3, and on what 1 opens the login screen
 * and closes this one. TimeCount locks the code button for about 60 seconds after each request.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.MyApplication;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册第一步
 */
public class RegisterOneActivity extends Activity {
	@ViewInject(R.id.back)
	ImageView back;
	@ViewInject(R.id.reg_zhuce)
	Button btn_zhuce;
	@ViewInject(R.id.reg_mima)
	EditText mima;
	@ViewInject(R.id.reg_phone)
	EditText phone;
	@ViewInject(R.id.reg_yanzheng)
	EditText yangzheng;
	@ViewInject(R.id.reg_btn_yanzheng)
	Button btn_yan;
	@ViewInject(R.id.yinsizhengce)
	private TextView yinsi;
	@ViewInject(R.id.reg_title)
	private TextView name;
	@ViewInject(R.id.service)
	private TextView service;
	/**
	 * Countdown started on each code request; onDestroy cancels it so later ticks stop updating
	 * the button.
	 */
	private TimeCount time;
	/**
	 * Extra from the launching Intent, passed unchanged as the third argument of register.
	 */
	private String param;
	private HttpManager manager;
	/**
	 * Code delivered by the handler on what 3. It stays null until one arrives, so submit fails
	 * the code check until then.
	 */
	private String info;
	private WaitDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reginactivty);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		this.param = intent.getStringExtra("param");
		String title = intent.getStringExtra("title");
		name.setText(title);
		// 60000 ms in total with 1000 ms ticks, so the button counts down about one second per
		// tick before it is enabled again.
		this.time = new TimeCount(60000, 1000);
		// Replies go to handler, which its field initializer sets during construction, before
		// onCreate runs.
		this.manager = new HttpManager(handler, RegisterOneActivity.this);
		dialog = new WaitDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

	@OnClick({ R.id.back, R.id.reg_zhuce, R.id.reg_btn_yanzheng,
			R.id.service, R.id.yinsizhengce })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reg_zhuce:
			String telephone = phone.getText().toString().trim();
			String pwd = mima.getText().toString().trim();
			String yanzheng = yangzheng.getText().toString().trim();
			// Matches exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. For
			// example, 13812345678 matches and 12812345678 does not.
			String telRege = "[1][34578]\\d{9}";
			if (telephone.equals("")) {
				ToastUtil.toast(getApplicationContext(), "手机号不能为空，请输入正确的手机号");
				return;
			}
			// The length bounds are inclusive, so 6 and 16 characters pass while 5 or 17 fail.
			if (pwd.equals("") || pwd.length() > 16 || pwd.length() < 6) {
				ToastUtil.toast(getApplicationContext(), "请输入6-16位密码");
				return;
			} else {
				// The code is checked before the phone format, so a malformed number typed with a
				// wrong code reports the code error.
				if (!yanzheng.equals(info)) {
					ToastUtil.toast(getApplicationContext(), "请输入正确的验证码");
					return;
				} else if (!telephone.matches(telRege)) {
					ToastUtil.toast(getApplicationContext(), "请填写正确的电话号码");
					return;
				} else {
					dialog.show();
					manager.register(telephone, pwd, param, yanzheng);
				}
			}
			break;
		case R.id.reg_btn_yanzheng:
			String telephone1 = phone.getText().toString().trim();
			String telRege1 = "[1][34578]\\d{9}";
			if (!telephone1.equals("")) {
				if (telephone1.matches(telRege1)) {
					// The countdown starts before the request is sent, so the button stays locked
					// even when the reply is a send failure (what 5).
					time.start();
					manager.getViery(telephone1);
				} else {
					ToastUtil.toast(this, "请输入正确的手机号");
				}
			} else {
				ToastUtil.toast(this, "亲！手机号不能为空..");
			}
			break;
		case R.id.service:// 服务条款
			Intent intent2 = new Intent(this, SeviceListActivity.class);
			startActivity(intent2);
			break;
		case R.id.yinsizhengce:// 隐私政策
			Intent intent1 = new Intent(this, YinSiZhengCeActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the wait dialog first, whatever its what value.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:// 成功
				ToastUtil.toast(RegisterOneActivity.this, "注册成功");
				Intent intent = new Intent(RegisterOneActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// Finishing here means Back from the login screen does not return to this form.
				finish();
				break;
			case 2:// 手机号已经注册
				ToastUtil.toast(getApplicationContext(), "当前手机号已经注册");
				break;
			case 3:// 短信验证码
				info = msg.getData().getString("info");
				ToastUtil.toast(getApplicationContext(), "验证码发送成功");
				break;
			case 5:
				ToastUtil.toast(RegisterOneActivity.this, "验证码发送失败");
				break;
			default:
				break;
			}
		};
	};

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs once the countdown ends and makes the button clickable again.
			btn_yan.setText("重新验证");
			btn_yan.setBackgroundColor(Color.parseColor("#666666"));
			btn_yan.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled again on each tick. The division truncates, so 45900 ms shows 45.
			btn_yan.setClickable(false);
			btn_yan.setBackgroundColor(Color.parseColor("#666666"));
			btn_yan.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}

}
