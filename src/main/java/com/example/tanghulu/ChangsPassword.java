/*
 * Resets a password by phone number: the user asks for an SMS code, which starts a 60-second
 * countdown on the send button, and then submits phone, new password and code. HttpManager gets
 * the handler and reports back through it by message code. The code the server returns with what 3
 * is kept in infoma and compared locally before the change request is sent. On success, the
 * remembered password is replaced only when the remembered phone equals the one just changed.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改密码Activity 使用xutils
 */
public class ChangsPassword extends Activity implements View.OnClickListener {
	@ViewInject(R.id.changtitle)
	private TextView name;
	@ViewInject(R.id.chang_fh)
	ImageView fh;
	@ViewInject(R.id.chang_pass)
	EditText pass;
	@ViewInject(R.id.chang_dianhua)
	EditText phone;
	@ViewInject(R.id.chang_yan)
	EditText yangzheng;
	@ViewInject(R.id.chang_tiaojiao)
	Button chang_tijiao;
	@ViewInject(R.id.chang_btn)
	Button chang_btn;
	@ViewInject(R.id.title)
	TextView title;
	private TimeCount time;
	private HttpManager manager;
	/**
	 * Holds the code from the last what 3 reply and stays null until then, so a submit before any
	 * code arrives fails the code check.
	 */
	private String infoma;

	/**
	 * Set on submit and read by the handler on success, so it holds the number that was actually
	 * sent.
	 */
	private String telephone;

	private WaitDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaimimaactivity);
		ViewUtils.inject(this);// 初始化
		setData();
		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its callbacks stop touching the button once the screen is
		// destroyed.
		time.cancel();
	}

	/**
	 * 展示数据
	 */
	private void setData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		name.setText(title);
		// 60000 ms in 1000 ms steps. The label shows millisUntilFinished/1000, so 45500 ms left
		// shows 45.
		time = new TimeCount(60000, 1000);
		fh.setOnClickListener(this);
		chang_btn.setOnClickListener(this);
		chang_tijiao.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chang_fh:
			finish();
			break;
		case R.id.chang_btn:
			// 先判断手机号是否正确并发送短信验证码
			String telNumber = phone.getText().toString().trim();
			// Accepts exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits. An
			// 11-digit number starting 13 passes; one starting 12, or one of 10 digits, does not.
			String telRege = "[1][34578]\\d{9}";
			if (!telNumber.equals("")) {
				if (telNumber.matches(telRege)) {
					time.start();
					manager.getViery(telNumber);
				} else {
					ToastUtil.toast(this, "请输入正确电话号码");
				}
			} else {
				ToastUtil.toast(this, "手机号不能为空..");
			}
			break;
		case R.id.chang_tiaojiao:
			// 进行修改密码操作
			telephone = phone.getText().toString().trim();
			String pwd = pass.getText().toString().trim();
			String verCode = yangzheng.getText().toString().trim();
			String telRegex = "[1][34578]\\d{9}";
			if (!telephone.equals("")) {
				if (!pwd.equals("")) {
					// The checks run in this order: empty phone, empty password, code mismatch,
					// phone format. Only the first failure is shown, and the request goes out only
					// when all four pass.
					if (verCode.equals(infoma)) {
						if (telephone.matches(telRegex)) {
							dialog.show();
							manager.changPwd(telephone, pwd, verCode);
						} else {
							ToastUtil.toast(getApplicationContext(), "请输入正确手机号");
						}
					} else {
						ToastUtil.toast(getApplicationContext(), "您输入的验证码错误");
					}
				} else {
					ToastUtil.toast(getApplicationContext(), "请确认新密码");
				}
			} else {
				ToastUtil.toast(getApplicationContext(), "请输入手机号");
			}
			break;
		}
	}

	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, including replies about sending codes, closes the wait dialog if it is
			// open.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastUtil.toast(ChangsPassword.this, "密码修改成功");
				// 记住的是这个手机号时，记住的密码也换成新密码
				SharedPreferences remember = getSharedPreferences("thl_user_remenber", MODE_PRIVATE);
				if (telephone.equals(remember.getString("phone", ""))) {
					remember.edit().putString("pwd", pass.getText().toString().trim()).commit();
				}
				finish();
				break;
			case 2:
				ToastUtil.toast(ChangsPassword.this, "密码修改失败");
				break;
			case 3:
				// Keeps the code from the reply's "info" extra for the local comparison at submit
				// time.
				infoma = msg.getData().getString("info");
				ToastUtil.toast(ChangsPassword.this, "验证码发送成功");
				break;
			case 4:
				ToastUtil.toast(ChangsPassword.this, "该手机号不存在请重新输入");
				break;
			case 5:
				ToastUtil.toast(ChangsPassword.this, "验证码发送失败");
				break;
			}
		};
	};

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			chang_btn.setText("重新验证");
			chang_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			chang_btn.setClickable(false);
			chang_btn.setBackgroundColor(Color.parseColor("#666666"));
			chang_btn.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}

}
