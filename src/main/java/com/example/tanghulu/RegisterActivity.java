/*
 * Entry screen for registration that routes to the personal or merchant sign-up or to the about
 * page. onCreate shows a notice dialog built from item_tishi, which closes only through its quxiao
 * button. Both register buttons start RegisterOneActivity with a "param" and a "title" extra and
 * finish this screen. The about link leaves this screen on the back stack.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tanghulu.utils.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

// 注册界面的操作
public class RegisterActivity extends Activity {
	@ViewInject(R.id.personRegister)
	private Button personRegister;
	@ViewInject(R.id.companyRegister)
	private Button companyRegister;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.liaojie)
	private TextView liaojie;// 注册时的了解
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xuancezhuceactivity);
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		View view = this.getLayoutInflater().inflate(R.layout.item_tishi, null);
		// Declared final so the anonymous click listener below can capture and dismiss it.
		final Dialog dialog = new Dialog(this, R.style.alert_dialog);// 创建Dialog并设置样式主题
		dialog.setContentView(view);
		dialog.show();
		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@OnClick({ R.id.back, R.id.personRegister, R.id.companyRegister,
			R.id.liaojie })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back: // 若是点击的返回则退出该界面
			finish();
			break;
		case R.id.personRegister: // 若是点击个人注册，则跳转至个人注册页面
			Intent intent = new Intent(this, RegisterOneActivity.class);// 新建一个Intent页面对象
			// The "param" extra is the only difference RegisterOneActivity receives between the
			// two branches besides the title: "0" here and "1" for merchant.
			intent.putExtra("param", "0");
			intent.putExtra("title", "个人注册");
			startActivity(intent);
			finish();// 关闭当前页面
			break;
		case R.id.companyRegister:// 若是点击商户注册则跳转至商户注册页面
			Intent intent1 = new Intent(this, RegisterOneActivity.class);// 新建一个Intent页面对象
			intent1.putExtra("param", "1");
			intent1.putExtra("title", "商户注册");
			// Here finish comes before startActivity, the reverse of the personal branch; in both
			// branches the next screen is started and this one is finished.
			finish();// 关闭当前页面
			startActivity(intent1);
			break;
		case R.id.liaojie: // 若是点击了解，则跳转至了解的页面
			// No finish here, so going back from the about page returns to this screen.
			Intent about = new Intent(this, AboutUs1Activity.class);
			startActivity(about);
			break;
		}
	}

}
