/*
 * Changes the logged-in user's password. The phone number comes from the "telephone" preference
 * rather than from input, and the SMS code it receives is checked locally before the old and new
 * passwords are sent. It follows the countdown and handler-code layout of ChangsPassword but
 * handles only codes 1, 2, 3 and 5. On success it overwrites the remembered password with no phone
 * comparison.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.utils.ToastUtil;
import com.example.tanghulu.view.WaitDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码Activity
 */
public class ChangsPassword1Activity extends Activity{
	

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

	private TimeCount time;
	private HttpManager manager;


	private WaitDialog dialog;
	private String infoma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changpassword);
		ViewUtils.inject(this);// 初始化

		manager = new HttpManager(handler, this);
		dialog = new WaitDialog(this);
		// The timer is created here rather than on click, so onDestroy can cancel it even when no
		// code was ever requested.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}


	@OnClick({
		R.id.chang_fh,
		R.id.chang_btn,
		R.id.chang_tiaojiao
		})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chang_fh:
			finish();
			break;
		case R.id.chang_btn:
			// The countdown starts before the request and runs whether the send succeeds or not,
			// so after a failed send (what 5) the button stays unclickable until the minute ends.
			time.start();
			// When no phone is stored, the empty-string default is what gets sent.
			manager.getViery(((String)SharedPreferencesUtils.getParam(this, "telephone", "")));
	
			break;
		case R.id.chang_tiaojiao:
			// 进行修改密码操作
			String oldpassword = phone.getText().toString().trim();
			String password = pass.getText().toString().trim();
			String yangzhengma = yangzheng.getText().toString().trim();
			if (!oldpassword.equals("")) {
				if (!password.equals("")) {
					// infoma is null until a code arrives, so submitting before that shows the
					// wrong-code message.
					if (yangzhengma.equals(infoma)) {
						dialog.show();
						manager.changPass((String)SharedPreferencesUtils.getParam(this, "telephone", ""),oldpassword,password);
					} else {
						ToastUtil.toast(this, "请输入正确的验证码");
					}
				} else {
					ToastUtil.toast(this, "新密码不能为空");
				}
			} else {
				ToastUtil.toast(this, "原密码不能为空");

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
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastUtil.toast(ChangsPassword1Activity.this, "密码修改成功");
				// 记住的密码换成新密码，下次启动才能自动登录
				getSharedPreferences("thl_user_remenber", MODE_PRIVATE).edit()
						.putString("pwd", pass.getText().toString().trim()).commit();
				finish();
				break;
			case 2:
				// Code 2 is reported as the old password not matching the account.
				ToastUtil.toast(ChangsPassword1Activity.this, "您输入的密码与账号不符，请重新输入");
				break;
			case 3:
				infoma = msg.getData().getString("info");
				Log.i("123", "-----verification code received");
				ToastUtil.toast(ChangsPassword1Activity.this, "验证码发送成功");
				break;
			case 5:
				ToastUtil.toast(ChangsPassword1Activity.this, "验证码发送失败");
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
